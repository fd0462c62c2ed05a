// Stand-in for the StartApp SDK (no ad server here): only the calls that the app makes.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	public static void init(Context context, String developerId, String appId) {
		Log.i("StartAppStandIn", "initialised with developer id " + developerId + " and app id " + appId);
	}

	public static void showAd(Context context) {
		// Only logs; the real SDK displays an ad.
		Log.i("StartAppStandIn", "interstitial shown");
	}
}
