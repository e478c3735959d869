// Stand-in for the Facebook Audience Network SDK's InterstitialAd. There is no ad server here: every
// load answers "no fill" through onError, posted to the main thread after loadAd returns, and no ad
// is shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    /**
     * The context is ignored, and the placement id is kept but never read, unlike the SDK, which
     * requests ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    /**
     * The cache flags are ignored, and no request is made.
     */
    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when loadAd is called, so one set
                // in between still gets the error.
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    // After destroy, a pending load calls back no one.
    public void destroy() {
        // Only drops the listener, unlike the SDK's destroy, which also frees the ad's resources.
        listener = null;
    }

    // Only called after onAdLoaded, which never comes here.
    public boolean show() {
        return false;
    }
}
