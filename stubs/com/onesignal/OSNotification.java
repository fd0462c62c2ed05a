// Stand-in for the OneSignal push SDK (no push service here).
package com.onesignal;

public class OSNotification {
	/** The payload. */
	public OSNotificationPayload d;
}
