// Stand-in for the AdMob SDK's banner AdView, named by its shrunk name. There is no ad server here:
// it shows an "Ad" placeholder, and every load answers "no fill" (error code 3) through the
// listener, posted to the main thread after the load call returns.
package com;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ux extends TextView {
    public static final int ERROR_CODE_NO_FILL = 3;

    private ut listener;
    private uw adSize;
    private String adUnitId;

    public ux(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void setAdSize(uw size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(ut adListener) {
        listener = adListener;
    }

    public void a(uv request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
