// Stand-in for the Facebook Audience Network SDK (no ad server here): its load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Loads the interstitial. */
	public void a() {
		Log.i("FacebookAdsStandIn", "interstitial " + placementId + " load: no ad server, an error follows");
		AdError.answerLater(this, () -> listener);
	}

	/** Shows the loaded interstitial. */
	public void b() {
		// Only logs; the real SDK displays a full-screen ad.
		Log.i("FacebookAdsStandIn", "interstitial " + placementId + " shown");
	}
}
