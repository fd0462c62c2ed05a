// Stand-in for the OneSignal push SDK (no push service here).
package com.onesignal;

public class OSNotificationOpenResult {
	/** The notification. */
	public OSNotification a;
	/** What the user did with it. */
	public OSNotificationAction b;
}
