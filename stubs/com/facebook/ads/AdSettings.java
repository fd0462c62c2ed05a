// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
	/** Marks a test device. */
	public static void a(String deviceId) {
		Log.i("FacebookAdsStandIn", "test device " + deviceId);
	}
}
