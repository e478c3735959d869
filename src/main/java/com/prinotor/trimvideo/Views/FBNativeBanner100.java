/*
 * Inflated from XML, this layout first shows a centered "Loading Ad" text, then requests a
 * Facebook native banner ad whose placement id comes from a string resource. The text view, the
 * attributes object and the ad are final locals captured by the anonymous listener. When the ad
 * loads, the text is hidden and the ad is rendered with the 100-height template in white, black
 * and red, then added as a second child. On an error the text is only hidden, which leaves the
 * layout with no visible content.
 */
package com.prinotor.trimvideo.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.prinotor.trimvideo.R;

public class FBNativeBanner100 extends LinearLayout
{
    public FBNativeBanner100(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	
	final TextView statusView = new TextView(getContext());
	statusView.setGravity(Gravity.CENTER);
	statusView.setText("Loading Ad");
	// Layout params take pixels, so the placeholder is 200 px tall whatever the screen density.
	statusView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 200));
	addView(statusView);
	
	// Created empty here and styled only in onAdLoaded, just before rendering.
	final NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
	
	final NativeBannerAd nativeBannerAd = new NativeBannerAd(getContext(), getResources().getString(R.string.fb_native_banner));
	// Set a listener to get notified on changes or when the user interact
	// with the ad.
	nativeBannerAd.setAdListener(new NativeAdListener()
	{
	    
	    @Override
	    public void onMediaDownloaded(Ad ad)
	    {
		
	    }
	    
	    @Override
	    public void onLoggingImpression(Ad ad)
	    {
		
	    }
	    
	    @Override
	    public void onError(Ad ad, AdError error)
	    {
		statusView.setVisibility(View.GONE);
	    }
	    
	    @Override
	    public void onAdLoaded(Ad ad)
	    {
		statusView.setVisibility(View.GONE);
		adViewAttributes.setBackgroundColor(Color.WHITE);
		adViewAttributes.setTitleTextColor(Color.BLACK);
		adViewAttributes.setDescriptionTextColor(Color.BLACK);
		adViewAttributes.setButtonBorderColor(Color.RED);
		adViewAttributes.setButtonTextColor(Color.RED);
		
		View adView = NativeBannerAdView.render(getContext(), nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, adViewAttributes);
		// Appended after the status text; that text is already GONE, so the ad takes the top of
		// the layout.
		addView(adView);
		
	    }
	    
	    @Override
	    public void onAdClicked(Ad ad)
	    {
		
	    }
	});
	
	// Called after the listener is set, so the load and error callbacks reach it.
	nativeBannerAd.loadAd();
	
    }
}
