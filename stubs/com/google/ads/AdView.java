// Stand-in for the ad network's AdView: an empty view that shows nothing of an
// ad network and contacts none. It counts the ad requests it was given and
// whether it was destroyed, for tests to read.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public int ad_requests = 0;
	public boolean destroyed = false;

	/**
	 * The library's AdView reads its ad size and unit from attrs; this stub ignores them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		ad_requests++;
	}

	public void destroy() {
		destroyed = true;
	}
}
