// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

public class AdSize {
	/** The standard banner. */
	public static final AdSize a = new AdSize();
}
