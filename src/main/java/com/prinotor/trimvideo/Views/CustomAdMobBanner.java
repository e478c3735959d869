/*
 * Inflated from XML, this layout builds an AdMob smart banner with the ad unit id from a string
 * resource, adds it as its only child and starts loading it at once. A listener on the banner
 * brings it back to VISIBLE when an ad arrives and sets it GONE when a load fails, so a failed
 * banner takes no space in the layout.
 */
package com.prinotor.trimvideo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prinotor.trimvideo.R;

public class CustomAdMobBanner extends LinearLayout
{
    /**
     * Field initializers run after the super call, so getContext() already returns the context
     * given to the constructor.
     */
    private AdView adView = new AdView(getContext());
    
    public CustomAdMobBanner(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	adView.setAdSize(AdSize.SMART_BANNER);
	adView.setAdUnitId(getResources().getString(R.string.Banner));
	addView(adView);
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
	adView.setAdListener(new AdListener()
	{
	    // Ad loaded: show the banner again
	    @Override
	    public void onAdLoaded()
	    {
		if (adView.getVisibility() == View.GONE)
		{
		    adView.setVisibility(View.VISIBLE);
		}
	    }
	    
	    @Override
	    public void onAdOpened()
	    {
		
	    }
	    
	    @Override
	    public void onAdClosed()
	    {
		
	    }
	    
	    // Ad failed with an error code: hide the banner
	    @Override
	    public void onAdFailedToLoad(int errorCode)
	    {
		if (adView.getVisibility() == View.VISIBLE)
		{
		    adView.setVisibility(View.GONE);
		}
	    }
	    
	    @Override
	    public void onAdLeftApplication()
	    {
		
	    }
	    
	});
	
    }
}
