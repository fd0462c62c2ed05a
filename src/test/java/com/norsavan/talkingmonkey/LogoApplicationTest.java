/*
 * Robolectric tests of the Application start-up and of the OneSignal opened-notification handler
 * that it registers. The first test reads the SDK log tags to check that Facebook and StartApp
 * received the AdKeys ids and that the launch intent resolves to HomeActivityTM. The other tests
 * push hand-built open results through OneSignal.notificationOpened and compare what the handler
 * logs under the OneSignalExample tag. The other test classes reuse messages to read one tag's log
 * lines.
 */
package com.norsavan.talkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogoApplicationTest {

	@Test
	public void appStartsWithItsSdksAndTheLauncherActivity() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric creates the Application named in the manifest before each test, so its
		// start-up has already logged by this point.
		assertTrue(app instanceof LogoApplication);
		assertTrue(messages("FacebookStandIn").contains("SDK initialised with app id " + AdKeys.facebookAppId));
		assertTrue(messages("StartAppStandIn").contains("initialised with developer id "
				+ AdKeys.startAppDeveloperId + " and app id " + AdKeys.startAppAppId));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivityTM.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(HomeActivityTM.class, launch).setup().get();
		assertNotNull(home.findViewById(R.id.starttm));
		assertNotNull(home.findViewById(R.id.btnMoretm));
	}

	@Test
	public void openedNotificationLogsItsCustomKeyAndPressedButton() throws Exception {
		OneSignal.notificationOpened(opened(new JSONObject().put("customkey", "V"),
				OSNotificationAction.ActionType.ActionTaken, "button1"));

		// One line for the customkey value and one for the ActionTaken button id, in that order.
		assertEquals(List.of("customkey set with value: V", "Button pressed with id: button1"),
				messages("OneSignalExample"));
	}

	@Test
	public void openedNotificationWithoutCustomKeyOrButtonLogsNothing() throws Exception {
		// A payload without customkey and an Opened action with no button both log nothing; the
		// second call also covers null additional data.
		OneSignal.notificationOpened(opened(new JSONObject().put("other", "V"),
				OSNotificationAction.ActionType.Opened, null));
		OneSignal.notificationOpened(opened(null, OSNotificationAction.ActionType.Opened, null));

		assertEquals(List.of(), messages("OneSignalExample"));
	}

	private static OSNotificationOpenResult opened(JSONObject data, OSNotificationAction.ActionType type,
			String buttonId) {
		// Sets the public fields directly, following the field comments: a.d.f holds the
		// additional data, b.a the action type and b.b the button id.
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.a = new OSNotification();
		result.a.d = new OSNotificationPayload();
		result.a.d.f = data;
		result.b = new OSNotificationAction();
		result.b.a = type;
		result.b.b = buttonId;
		return result;
	}

	static List<String> messages(String tag) {
		// Returns only the message texts for one tag, in the order they were logged.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
