// Stand-in for the Facebook SDK's start-up class (no real SDK here): only the call that the app makes.
package com.facebook;

import android.util.Log;

public class j {
	/** Initialises the SDK with the app id. */
	public static void a(String appId) {
		Log.i("FacebookStandIn", "SDK initialised with app id " + appId);
	}
}
