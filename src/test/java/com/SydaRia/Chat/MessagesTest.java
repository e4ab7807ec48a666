/*
 * Covers the messages tab and the social screens around it: sending a chat message and seeing its
 * session listed, adding and blocking friends, searching users by tag with paging, the follows and
 * fans lists with their text decoding, and the person detail page. messagesTab logs in, starts the
 * IM service from the intent Main requested and switches to the tab; page() reaches a fragment's
 * view among the tab's child fragments. shown() flattens any view tree into its visible text, so
 * whole screens compare as strings. comeBack pauses and resumes an activity, which is how these
 * tests make a screen reload after another was used.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.SydaRia.Chat.activity.FensiActivity;
import com.SydaRia.Chat.activity.GrzlActivity;
import com.SydaRia.Chat.activity.GuanzhuActivity;
import com.SydaRia.Chat.activity.PersonDetailsActivity;
import com.SydaRia.Chat.fragment.ContactsFragment;
import com.SydaRia.Chat.fragment.SearchFragment;
import com.SydaRia.Chat.main.MessFragment;
import com.SydaRia.Chat.stub.WallActions;
import com.gotye.api.GotyeUser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {

	/** Logs in, does the system's part in the IM sign-in Main starts, and opens the messages tab. */
	private Main messagesTab(String phone) {
		Main main = login(phone, "pw");
		// Robolectric records started services without running them, so the service Main asked for
		// is built from that intent and given one start command.
		Robolectric.buildService(GotyeService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		main.findViewById(R.id.rb4).performClick();
		return main;
	}

	/** The view of the page of that class in the messages tab (the pager wraps it in a frame). */
	private static View page(Main main, Class<? extends Fragment> cls) {
		// The tab's fragment holds the pages as child fragments; the first one of the given class
		// is used.
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_message);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return ((ViewGroup) f.getView()).getChildAt(0);
			}
		}
		// Failing with the class in the message shows which page was missing.
		throw new AssertionError(cls + " not shown");
	}

	/** The user comes back to this screen from another. */
	private static void comeBack(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
	}

	/** All the text a view shows, lists item by item. */
	private static String shown(View view) {
		StringBuilder text = new StringBuilder();
		// TextViews add their text and a newline; adapter views bind every item afresh, including
		// rows off screen; other groups are walked in child order; any other view adds nothing.
		// Example: one row with two text views gives "name\nmessage\n".
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				text.append(shown(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in key, value pairs, so the count must be even.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void chatMessageShowsInChatAndItsSessionInMessages() {
		account("13800000001", "pw", "Ann");
		account("13800000002", "pw", "Bea");
		Main main = messagesTab("13800000001");
		PersonDetailsActivity person = open(PersonDetailsActivity.class, "username", "13800000002", "nickName", "Bea");
		person.findViewById(R.id.tv_liaotian).performClick();
		ChatPage chat = next(person, ChatPage.class);
		assertEquals("Bea", text(chat, R.id.chat_tv_title));
		// Sending with an empty input adds nothing: the list below holds only the later message.
		chat.send(null);
		((EditText) chat.findViewById(R.id.chat_et_input)).setText("你好");
		chat.send(null);
		assertEquals("我: 你好\n", shown(chat.findViewById(R.id.chat_listview)));
		// A sent message clears the input.
		assertEquals("", text(chat, R.id.chat_et_input));
		chat.finish();

		comeBack(main);
		ListView sessions = (ListView) page(main, MessFragment.class);
		// The session row shows the contact's nickname and the last message once the tab reloads.
		waitFor(() -> shown(sessions).equals("Bea\n你好\n"));
		sessions.performItemClick(null, 0, 0);
		ChatPage again = next(main, ChatPage.class);
		assertEquals("13800000002", again.getIntent().getStringExtra("username"));
		// Reopening from the session shows the same history.
		assertEquals("我: 你好\n", shown(again.findViewById(R.id.chat_listview)));
	}

	/**
	 * Opens the friend screen with the name, nickname and the user object as extras.
	 */
	private static GrzlActivity grzl(Activity from, GotyeUser user) {
		Intent intent = new Intent(from, GrzlActivity.class).putExtra("friendName", user.getName())
				.putExtra("nickName", user.getNickname()).putExtra("user", user);
		return Robolectric.buildActivity(GrzlActivity.class, intent).setup().get();
	}

	@Test
	public void friendAddedInGrzlShowsInContactsButNotOneself() {
		account("13800000001", "pw", "Ann");
		account("13800000002", "pw", "Bea");
		Main main = messagesTab("13800000001");
		main.findViewById(R.id.msg_haoyou).performClick();
		GotyeUser bea = new GotyeUser("13800000002");
		bea.setNickname("Bea");
		// Adding one's own account is refused with a toast and sends nothing.
		grzl(main, new GotyeUser("13800000001")).findViewById(R.id.tv_addfriend).performClick();
		waitForToast("不能添加自己");
		grzl(main, bea).findViewById(R.id.tv_addfriend).performClick();
		waitForToast("正在添加好友...");
		comeBack(main);
		ListView contacts = (ListView) page(main, ContactsFragment.class);
		// The contact list shows the friend's nickname followed by the letter B.
		waitFor(() -> shown(contacts).equals("Bea\nB\n"));

		// an item opens the contact menu; blocking there reaches the server
		contacts.performItemClick(null, 0, 0);
		GrzlActivity menu = next(main, GrzlActivity.class);
		menu.findViewById(R.id.tv_lahei).performClick();
		waitForToast("拉黑成功");
		assertEquals(Arrays.asList("13800000002"), server.account("13800000001").get("blocks"));

		// Bea signs in on the same phone: her own friends, none yet
		Main other = messagesTab("13800000002");
		other.findViewById(R.id.msg_haoyou).performClick();
		// Runs the pending main-thread work before the reload, so the list reflects the second
		// account.
		shadowOf(Looper.getMainLooper()).idle();
		comeBack(other);
		// An empty string means the page shows no text at all.
		assertEquals("", shown(page(other, ContactsFragment.class)));
	}

	@Test
	public void searchNeedsLoginThenListsUsersForATag() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = controller.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment(host)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitForToast("该操作需要登录后才能继续");
		// the system builds the screen and the fragment again, through its no-arg constructor
		ShadowToast.reset();
		controller.recreate();
		waitForToast("该操作需要登录后才能继续");
		// Without a login the fragment must send no request, before and after recreation.
		assertTrue(server.requests.isEmpty());

		account("13800000001", "pw", "Ann");
		// born today n years ago, in a leap year: every screen shows n
		int n = 28;
		// n starts at 28 and rises until the current year minus n is a leap year.
		while (!Year.isLeap(LocalDate.now().getYear() - n)) {
			n++;
		}
		String age = String.valueOf(n);
		// The second account is a woman born on today's date n years back; ten more women follow,
		// eleven in all.
		account("13800000002", "pw", "Bea").putAll(Map.of("sex", "女", "birthday", LocalDate.now().minusYears(n).toString(), "sign", "hi"));
		account("13800000003", "pw", "Cal");
		for (int i = 10; i < 20; i++) {
			account("138000000" + i, "pw", "U" + i).put("sex", "女");
		}
		Main main = messagesTab("13800000001");
		main.findViewById(R.id.msg_search).performClick();
		waitFor(() -> shown(main.findViewById(R.id.msg_al_view)).contains("Cal"));
		PullToRefreshListView list = (PullToRefreshListView) page(main, SearchFragment.class).findViewById(R.id.search_rlv);
		// A search row shows nickname, age and sign, each on its own line.
		assertTrue(shown(list).contains("Bea\n" + age + "\nhi\n"));
		PersonDetailsActivity person = open(PersonDetailsActivity.class, "username", "13800000002", "nickName", "Bea");
		waitFor(() -> age.equals(text(person, R.id.person_data_tv_age)));

		// The row at position 1 holds the tag buttons; tag3 must ask the server for women only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		View grid = rows.getView(1, null, list.getRefreshableView());
		grid.findViewById(R.id.tag3).performClick();
		waitFor(() -> shown(list).contains("Bea") && !shown(list).contains("Cal"));
		assertEquals("female", server.requests.get(server.requests.size() - 1).param("tag"));
		// the next page of that tag comes below the first: 11 women, the ad and the tags
		pullUp(list);
		// Thirteen rows: the eleven women plus the ad and the tag rows, the second page appended
		// below the first.
		waitFor(() -> rows(list.getRefreshableView()) == 13);
	}

	@Test
	public void followsAndFansFollowSubMyfriend() {
		// The first account follows the third, and the third follows the second; following the
		// second below gives the first account two follows and the second two fans.
		account("13800000001", "pw", "Ann").put("follows", new ArrayList<Object>(List.of("13800000003")));
		account("13800000002", "pw", "Bea");
		account("13800000003", "pw", "Cal").put("follows", new ArrayList<Object>(List.of("13800000002")));
		// each list's reply passes its first 1024 bytes inside a signature
		for (Map<String, Object> each : server.accounts.values()) {
			each.put("sign", "大家好，喜欢旅行、摄影和美食，周末常去公园散步或者爬山，平时在家看书听音乐，欢迎志同道合的朋友来聊天~~");
		}
		login("13800000001", "pw");
		PersonDetailsActivity person = open(PersonDetailsActivity.class, "username", "13800000002", "nickName", "Bea");
		waitFor(() -> text(person, R.id.person_data_tv_nichen).equals("Bea"));
		person.findViewById(R.id.tv_guanzhu).performClick();
		waitForToast("关注成功");

		GuanzhuActivity follows = open(GuanzhuActivity.class);
		ListView rows = ((PullToRefreshListView) follows.findViewById(R.id.guanzhu_listview)).getRefreshableView();
		waitFor(() -> shown(rows).contains("Bea") && shown(rows).contains("Cal"));
		// U+FFFD is what UTF-8 decoding produces from a split multi-byte sequence, so its absence
		// shows no character was cut at the 1024-byte boundary.
		assertFalse("no broken characters", shown(rows).contains("\uFFFD"));
		TextView label = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.guanzhu_tv_sexage);
		// The sex and age label must have a solid background whose colour differs from its text
		// colour.
		assertTrue("a readable label", label.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) label.getBackground()).getColor() != label.getCurrentTextColor());
		rows.performItemClick(null, 1, 0);
		// A row click opens the chat with that user.
		assertEquals("13800000002", next(follows, ChatPage.class).getIntent().getStringExtra("username"));

		login("13800000002", "pw");
		FensiActivity fans = open(FensiActivity.class);
		waitFor(() -> shown(fans.findViewById(R.id.fensi_listview)).contains("Ann\n"));
		assertTrue(shown(fans.findViewById(R.id.fensi_listview)).contains("Cal\n"));
		assertFalse(shown(fans.findViewById(R.id.fensi_listview)).contains("\uFFFD"));

		// blocking from the person's more popup ends the follow
		login("13800000001", "pw");
		PersonDetailsActivity again = open(PersonDetailsActivity.class, "username", "13800000002", "nickName", "Bea");
		// Blocking from the more popup must remove that user from the follows list while the other
		// follow stays.
		again.more(null);
		ViewGroup buttons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.alert_dialog_pop_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((Button) buttons.getChildAt(i)).getText().equals("拉黑")) {
				buttons.getChildAt(i).performClick();
			}
		}
		waitForToast("拉黑成功");
		View after = open(GuanzhuActivity.class).findViewById(R.id.guanzhu_listview);
		waitFor(() -> shown(after).contains("Cal"));
		assertFalse(shown(after).contains("Bea"));
	}

	@Test
	public void personPageShowsTheServersData() {
		account("13800000001", "pw", "Ann");
		Map<String, Object> bea = account("13800000002", "pw", "Bea");
		bea.putAll(Map.of("sign", "你好呀", "job", "教师", "car", "有车"));
		((List<Object>) bea.get("photoarray")).addAll(Arrays.asList("uploads/a.jpg", "uploads/b.jpg"));
		WallActions.addPost(server, bea, "周末", "去爬山", 0, "", "");
		login("13800000001", "pw");
		PersonDetailsActivity person = open(PersonDetailsActivity.class, "username", "13800000002", "nickName", "Bea");
		// The post title arriving shows the whole profile reply has been applied.
		waitFor(() -> text(person, R.id.tv_dontai_title).equals("周末"));
		assertEquals("Bea", text(person, R.id.person_data_tv_nichen));
		assertEquals("你好呀", text(person, R.id.tv_sign_details));
		assertEquals("教师", text(person, R.id.person_data_tv_job));
		assertEquals("有车", text(person, R.id.person_data_tv_car));
		assertEquals("未填写", text(person, R.id.person_data_tv_house));
		assertEquals("去爬山", text(person, R.id.tv_donttai_content));
		GridView photos = person.findViewById(R.id.gv_personxc);
		// Both photos from the server record appear in the person's grid.
		assertEquals(2, photos.getAdapter().getCount());
		// a cell the grid hands back for the other photo shows that photo
		ImageView cell = (ImageView) photos.getAdapter().getView(0, null, photos);
		photos.getAdapter().getView(1, cell, photos);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(cell).contains("uploads/b.jpg"));

		person.findViewById(R.id.ll_person_details_dongtai).performClick();
		// The posts area opens a screen given the person's user name.
		assertEquals("13800000002", shadowOf(person).getNextStartedActivity().getStringExtra("userName"));
	}
}
