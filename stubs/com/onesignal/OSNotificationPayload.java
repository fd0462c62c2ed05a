// Stand-in for the OneSignal push SDK (no push service here).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	/** The additional data sent with the notification, or null. */
	public JSONObject f;
}
