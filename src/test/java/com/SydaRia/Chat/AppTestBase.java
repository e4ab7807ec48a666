/*
 * Base for the Robolectric tests. Before each test it starts a new stub server, clears static
 * singletons that would carry the last test's state, and reloads the login info. Its helpers drive
 * the app as a user and the system would. waitFor runs the main looper until a condition holds,
 * next launches the activity a screen asked for, and account, login, page and pullUp set up
 * accounts, sessions, list pages and gestures.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.SydaRia.Chat.fragment.UserListFragment;
import com.SydaRia.Chat.fragment.YaoqingFragment;
import com.SydaRia.Chat.fragment.adapter.TaskAdapter;
import com.SydaRia.Chat.stub.AccountActions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.SydaRia.Chat.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh stub server, the app's singletons reset, and the system's part in starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * A new stub server for each test, started in startServer; tests add accounts to it and read
	 * its requests.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// singletons that keep the context or state of an earlier test's application
		reset("com.SydaRia.Chat.util.AppConfig", "appConfig");
		reset("com.gotye.api.GotyeAPI", "instance");
		// the Application was created before the reset, with the last test's config
		AppContext.getAppContext().initLoginInfo();
	}

	/** Sets a static field back to null, if the class and field exist. */
	protected static void reset(String className, String field) {
		try {
			// setAccessible lets a private field be written, and a null target is valid because
			// the field is static.
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Runs the main looper (handlers, animations, AsyncTask results, HTTP callbacks) until the condition holds, 10 s
	 * at most; the looper's clock goes on 100 ms each round.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// The 10 s limit is wall-clock time, while each round advances the looper's own clock by
		// 100 ms. For example, a message delayed 500 ms runs in the fifth round.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			// The timeout is checked after the condition, so a condition that becomes true in the
			// last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short real sleep gives background threads, such as HTTP work, time to post
				// their results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity that this one starts and launches it, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] intent = new Intent[1];
		// The array lets the lambda keep the intent it found, since a lambda may only read
		// effectively final locals.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue("started " + intent[0].getComponent(), intent[0].getComponent().getClassName().equals(expected.getName()));
		// Robolectric does not start activities on its own, so the intent is built into a new
		// activity and taken through setup.
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Scrolls the list to its end and drags it up, as a finger does for the next page. */
	protected static void pullUp(PullToRefreshListView view) {
		// Twenty scrolls of one view height each, with the looper idled in between, bring the list
		// to its end for lists up to twenty screens long.
		for (int i = 0; i < 20; i++) {
			view.getRefreshableView().scrollListBy(view.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each move goes up by a fifth of the half height, so ten moves take the finger from y to
		// -y. For an 800 px view that is 80 px steps from 400 to -400, a full-height drag upward.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - y * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, -y, 0));
	}

	/** The rows of a list, without its header and footer views. */
	protected static int rows(ListView list) {
		// The adapter a ListView returns includes its header and footer views in the count, so
		// they are subtracted; e.g. a DropDownListView with 3 rows reports 5.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list of that page of the task tab: type 1 hot, 2 nearby. */
	protected static TaskAdapter page(Main main, int type) {
		return pageFragment(main, type).taskAdapter;
	}

	protected static UserListFragment pageFragment(Main main, int type) {
		UserListFragment[] found = new UserListFragment[1];
		// Searches Main's fragments for a YaoqingFragment, whose child fragments are the tab's
		// pages. The wait ends once the page of the given type has its adapter.
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof YaoqingFragment && f.getChildFragmentManager().getFragments() != null) {
					for (Fragment c : f.getChildFragmentManager().getFragments()) {
						// A page's adapter appears after the fragment itself, so a page without
						// one yet is passed over until a later round.
						if (c instanceof UserListFragment && ((UserListFragment) c).taskAdapter != null
								&& ((UserListFragment) c).taskAdapter.type == type) {
							found[0] = (UserListFragment) c;
						}
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** An account on the server with a finished profile. */
	protected Map<String, Object> account(String phone, String pass, String nickname) {
		// The map from AccountActions is filled in place and returned, so tests can read its
		// generated values, such as the token.
		Map<String, Object> account = AccountActions.newAccount(server, phone);
		account.put("pass", pass);
		account.put("nickname", nickname);
		account.put("sex", "男");
		account.put("birthday", "1990-01-01");
		return account;
	}

	/** Logs in through the app's own LoginPage and gives the Main it opens. */
	protected Main login(String phone, String pass) {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		((EditText) page.findViewById(R.id.input_accout)).setText(phone);
		((EditText) page.findViewById(R.id.input_psw)).setText(pass);
		page.findViewById(R.id.btn_login).performClick();
		// Returns only once LoginPage has asked for Main, so a login that fails times out inside
		// waitFor.
		return next(page, Main.class);
	}
}
