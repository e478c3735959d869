// Stand-in for the Facebook Audience Network SDK's NativeBannerAdView: render() gives a plain view
// of the type's height in the given background colour. No ad loads here, so nothing calls it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        View view = new View(context);
        view.setBackgroundColor(attributes.backgroundColor);
        // LayoutParams takes pixels, so this view is 100 or 120 px tall with no dp scaling.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, type.height));
        return view;
    }
}
