package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the old AdMob SDK's AdView (an ad service, not rebuilt here): it fetches no ad
 * and shows the keywords of the request it loaded, so the banner's place is seen.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText((request.testing ? "Test ad: " : "Ad: ") + request.keywords);
	}

	public void destroy() {
		setText("");
	}
}
