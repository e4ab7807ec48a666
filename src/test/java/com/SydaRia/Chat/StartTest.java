/*
 * Checks the app's entry flow and Main's tab frame under Robolectric. The splash leads through
 * WelcomePage to Main, and the tabs swap which child of the main frame is visible. The message and
 * profile tabs send a logged-out user to LoginPage, and a double back press exits. A notification
 * intent, the IM sign-in and a system recreation are checked after an account is made with account
 * and signed in with login. Each test builds activities directly and follows the intents they
 * start with next.
 */
package com.SydaRia.Chat;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.SydaRia.Chat.activity.DialogActivity;
import com.SydaRia.Chat.activity.StartActivity;
import com.SydaRia.Chat.fragment.DongtaiFragnemt;
import com.SydaRia.Chat.fragment.YaoqingFragment;
import com.gotye.api.GotyeAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void launchGoesFromTheSplashThroughWelcomePageToMainWithItsTabs() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		WelcomePage welcome = next(splash, WelcomePage.class);
		assertTrue(splash.isFinishing());
		Main main = next(welcome, Main.class);
		FrameLayout frame = main.findViewById(R.id.main_frame_layout);
		// At launch child 3 of the frame is the visible page and child 0 is hidden; the rb2 click
		// below reverses this.
		assertEquals(View.VISIBLE, frame.getChildAt(3).getVisibility());
		assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_yaoqing) instanceof YaoqingFragment);

		main.findViewById(R.id.rb2).performClick();
		assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
		assertEquals(View.GONE, frame.getChildAt(3).getVisibility());
		assertTrue(((RadioButton) main.findViewById(R.id.rb2)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_dongtai) instanceof DongtaiFragnemt);

		// rb_over does not switch pages in the frame; it starts DialogActivity.
		main.findViewById(R.id.rb_over).performClick();
		next(main, DialogActivity.class);
	}

	@Test
	public void messageAndMeTabsNeedALogin() {
		// Each tab gets a fresh Main, because the click that leads to LoginPage finishes the
		// activity it ran on.
		for (int tab : new int[] { R.id.rb4, R.id.rb5 }) {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			main.findViewById(tab).performClick();
			next(main, LoginPage.class);
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Idling 2100 ms passes the two-second window, so the next press counts as a first press
		// again and only shows the toast; the third press comes right after it and finishes Main.
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("the first press has timed out", main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNotificationIntentShowsTheMessagesPageOnceLoggedIn() {
		Intent notify = new Intent().putExtra("notify", 1);
		// newIntent delivers the notify extra to a running Main. While logged out the frame stays
		// on child 3; after login it switches to child 1 and checks rb4.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup().newIntent(notify);
		FrameLayout frame = controller.get().findViewById(R.id.main_frame_layout);
		assertEquals("not logged in: the first page", View.VISIBLE, frame.getChildAt(3).getVisibility());

		account("13800000001", "secret", "Ann");
		login("13800000001", "secret");
		controller = Robolectric.buildActivity(Main.class).setup().newIntent(notify);
		frame = controller.get().findViewById(R.id.main_frame_layout);
		assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
		assertTrue(((RadioButton) controller.get().findViewById(R.id.rb4)).isChecked());
	}

	@Test
	public void theImSignsInWithTheSavedLoginAtStart() {
		account("13800000001", "secret", "Ann");
		Main main = login("13800000001", "secret");
		// The service is built from the intent that Main started, and startCommand runs its start
		// handling with flags 0 and start id 1.
		Robolectric.buildService(GotyeService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		waitForToast("登录成功");
		assertEquals("13800000001", GotyeAPI.getInstance().getLoginUser().getName());
	}

	@Test
	public void mainRecreatedByTheSystemBuildsItsPagesAgain() {
		account("13800000001", "secret", "Ann");
		login("13800000001", "secret");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.get().findViewById(R.id.rb4).performClick();
		// recreate destroys and rebuilds Main as the system would. The click after it asserts
		// nothing; the test passes as long as that click does not throw on the rebuilt pages.
		controller.recreate();
		Main main = controller.get();
		main.findViewById(R.id.rb2).performClick();
	}
}
