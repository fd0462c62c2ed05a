/*
 * Constant id strings for the ad and push setup; LogoApplicationTest expects the Facebook and
 * StartApp ones to appear word for word in those SDKs' start-up log lines.
 */
package com.norsavan.talkingmonkey;

/**
 * The app's own ad and SDK ids. Plain placeholders: put the real ids here before a release.
 */
public class AdKeys {
	public static final String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
	public static final String interstitialPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
	public static final String facebookAppId = "YOUR_FACEBOOK_APP_ID";
	public static final String startAppDeveloperId = "YOUR_STARTAPP_DEVELOPER_ID";
	public static final String startAppAppId = "YOUR_STARTAPP_APP_ID";
}
