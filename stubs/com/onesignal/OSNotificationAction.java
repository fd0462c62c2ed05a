// Stand-in for the OneSignal push SDK (no push service here).
package com.onesignal;

public class OSNotificationAction {
	/** How the notification was opened. */
	public ActionType a;
	/** The id of the pressed button, for ActionTaken. */
	public String b;

	public enum ActionType {
		Opened, ActionTaken
	}
}
