// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	/** d and e are interstitial events, which no load here reaches. */
	void d(Ad ad);

	void e(Ad ad);
}
