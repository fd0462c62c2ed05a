// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	/** The ad loaded. */
	void a(Ad ad);

	/** The ad was clicked. */
	void b(Ad ad);

	/** The ad logged an impression. */
	void c(Ad ad);
}
