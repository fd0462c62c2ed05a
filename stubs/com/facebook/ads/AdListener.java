// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	/** The ad loaded: the app shows a loaded interstitial here. */
	void a(Ad ad);

	/** b and c are other ad events, which no load here reaches. */
	void b(Ad ad);

	void c(Ad ad);
}
