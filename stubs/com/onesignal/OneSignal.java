// Stand-in for the OneSignal push SDK (no push service here): it keeps the opened handler that its
// builder is given, and notificationOpened hands that handler an opened notification.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
	private static final String TAG = "OneSignalStandIn";
	private static NotificationOpenedHandler openedHandler;

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	/** Starts the init builder. */
	public static Builder b(Context context) {
		Log.i(TAG, "init started");
		return new Builder();
	}

	/** Where the push service comes in: a notification that the user opened. */
	public static void notificationOpened(OSNotificationOpenResult result) {
		Log.i(TAG, "notification opened");
		if (openedHandler != null) {
			openedHandler.notificationOpened(result);
		}
	}

	public static class Builder {
		private NotificationOpenedHandler handler;

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			Log.i(TAG, "opened handler set");
			this.handler = handler;
			return this;
		}

		/** An init option, only logged here. */
		public Builder a(boolean enabled) {
			Log.i(TAG, "option set to " + enabled);
			return this;
		}

		/** Ends the init. */
		public void a() {
			Log.i(TAG, "initialised");
			// Only keeps the handler; the real SDK also registers the device with OneSignal's push
			// service.
			openedHandler = handler;
		}
	}
}
