// Stand-in for the ad SDK's banner view, which no reachable registry serves: an empty View that
// the settings layout inflates. It loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing: no ad service is reached. */
	public void loadAd(AdRequest request) {
	}
}
