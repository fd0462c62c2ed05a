/*
 * Robolectric tests of the launcher screen HomeActivityTM. They cover layout sizing from the
 * display, the offline branch, the Start and More buttons, the back-key exit dialog, the early
 * finish when the activity is not the task root, and the ad fallback. Each test builds a fresh,
 * fully set-up activity through start(). goOffline has to run before start, because the test
 * expects the web view to be hidden right after setup. pressBack drives the back key and returns
 * the dialog it opened, and HomeTMTest reuses assertFallback for its own screen.
 */
package com.norsavan.talkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTMTest {
	/**
	 * The market: URI that both the More button and the exit dialog's Yes button are expected to
	 * open.
	 */
	private static final String STORE_SEARCH = "market://search?q=pub:ExampleStudio";

	private HomeActivityTM start() {
		return Robolectric.buildActivity(HomeActivityTM.class).setup().get();
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the default network inactive in the shadow ConnectivityManager, so the activity
		// sees no connection when it is created next.
		shadowOf(cm).setDefaultNetworkActive(false);
	}

	@Test
	public void onlineHomeScreenSizesTheWebViewAndPadsTheButtons() {
		HomeActivityTM home = start();

		View webView = home.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, webView.getVisibility());
		// The height is 66 percent of the display width, in integer arithmetic: a 480-pixel-wide
		// display gives 66*480/100 = 316. Multiplying first matters, because 480/100*66 would give
		// 264.
		assertEquals(66 * home.display.getWidth() / 100, webView.getLayoutParams().height);
		// The top padding is a fifth of the display height, truncated: 800 gives 160, and 803
		// gives 160 too.
		assertEquals(home.display.getHeight() / 5, home.findViewById(R.id.tmstartbuttonlayout).getPaddingTop());
	}

	@Test
	public void offlineHomeScreenHidesTheWebViewAndMoreShowsAToast() {
		goOffline();
		HomeActivityTM home = start();

		assertEquals(View.GONE, home.findViewById(R.id.webView).getVisibility());
		home.findViewById(R.id.btnMoretm).performClick();
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
		// When offline, the toast replaces the store intent, so no activity is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void startButtonOpensTheTalkingScreen() {
		HomeActivityTM home = start();

		home.findViewById(R.id.starttm).performClick();
		assertEquals(HomeTM.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreButtonOpensTheStoreSearch() {
		HomeActivityTM home = start();

		home.findViewById(R.id.btnMoretm).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE_SEARCH, intent.getDataString());
	}

	@Test
	public void backAsksToExitAndNoClosesTheHomeScreen() {
		HomeActivityTM home = start();

		Dialog dialog = pressBack(home);
		assertEquals("Would you like to try moretm?",
				((TextView) dialog.findViewById(R.id.pic_resettm_confirm)).getText().toString());
		// The ids are crossed: pic_dialogtm_yes carries the No label and pic_dialogtm_no carries
		// Yes. The tests therefore find each button by id and then check its text.
		TextView no = dialog.findViewById(R.id.pic_dialogtm_yes);
		assertEquals("No", no.getText().toString());
		no.performClick();
		// No finishes the home screen without opening the store.
		assertTrue(home.isFinishing());
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void exitDialogYesOpensTheStoreSearchAndClosesTheHomeScreen() {
		HomeActivityTM home = start();

		TextView yes = pressBack(home).findViewById(R.id.pic_dialogtm_no);
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		assertEquals(STORE_SEARCH, shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(home.isFinishing());
	}

	private static Dialog pressBack(HomeActivityTM home) {
		// A full press, key down and then key up, as a device sends it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// getLatestDialog returns the most recently shown dialog, so this relies on the exit
		// dialog being the last one opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(home.isFinishing());
		return dialog;
	}

	@Test
	public void anInstanceThatIsNotTheTaskRootFinishesAtOnce() {
		ActivityController<HomeActivityTM> controller = Robolectric.buildActivity(HomeActivityTM.class);
		// The flag is set on the shadow before setup, so the activity already sees itself as not
		// the task root while it is being created.
		shadowOf(controller.get()).setIsTaskRoot(false);

		assertTrue(controller.setup().get().isFinishing());
	}

	@Test
	public void failedFacebookAdsFallBackToStartApp() {
		HomeActivityTM home = start();
		// Runs the callbacks posted to the main looper during setup, including the error answers
		// to the Facebook loads that trigger the StartApp fallback.
		shadowOf(Looper.getMainLooper()).idle();

		assertFallback(home.findViewById(R.id.fbadViewContainer));
		// The home screen also gets a StartApp Banner as the first child of its startapp layout.
		assertTrue(((RelativeLayout) home.findViewById(R.id.startapp)).getChildAt(0) instanceof Banner);
	}

	/** The Facebook banner is in the container with a StartApp banner after it, and StartApp's interstitial was shown. */
	static void assertFallback(RelativeLayout container) {
		// Exactly two children, in order: the failed Facebook AdView stays in place and the
		// StartApp Banner is appended after it.
		assertEquals(2, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertTrue(container.getChildAt(1) instanceof Banner);
		// Reads the StartAppStandIn log lines; StartAppAd.showAd writes the "interstitial shown"
		// line.
		assertTrue(LogoApplicationTest.messages("StartAppStandIn").contains("interstitial shown"));
	}
}
