package com.prinotor.trimvideo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prinotor.trimvideo.R;
import com.ut;
import com.uv;
import com.uw;
import com.ux;

/**
 * Only the XML-inflation constructor exists, so this view is declared in layouts. All setup,
 * including the first request, happens inside that constructor.
 */
public class CustomAdMobBanner extends LinearLayout
{
    /**
     * Field initializers run after super(context, attrs) returns, so getContext() here already
     * gives the inflating context.
     */
    private ux adView = new ux(getContext());
    
    public CustomAdMobBanner(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	adView.setAdSize(uw.g);
	adView.setAdUnitId(getResources().getString(R.string.Banner));
	addView(adView);
	uv adRequest = new uv.a().a();
	adView.a(adRequest);
	adView.setAdListener(new ut()
	{
	    // Ad loaded: show the banner again
	    @Override
	    public void a()
	    {
		if (adView.getVisibility() == View.GONE)
		{
		    adView.setVisibility(View.VISIBLE);
		}
	    }
	    
	    @Override
	    public void b()
	    {
		
	    }
	    
	    @Override
	    public void c()
	    {
		
	    }
	    
	    // Ad failed with an error code: hide the banner
	    @Override
	    public void a(int i)
	    {
		if (adView.getVisibility() == View.VISIBLE)
		{
		    adView.setVisibility(View.GONE);
		}
	    }
	    
	    @Override
	    public void d()
	    {
		
	    }
	    
	});
	
    }
}
