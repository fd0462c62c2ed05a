// Stand-in for the Facebook Audience Network SDK (no ad server here): an empty view whose load
// reports an error.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads the banner. */
	public void a() {
		Log.i("FacebookAdsStandIn", "banner " + placementId + " load: no ad server, an error follows");
		// Always an error here; the real SDK requests an ad from its server.
		AdError.answerLater(this, () -> listener);
	}

	/** With no ad to show, it takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
