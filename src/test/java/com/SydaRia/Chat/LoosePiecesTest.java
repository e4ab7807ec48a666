/*
 * Exercises assorted app pieces under Robolectric against the server records that account() seeds:
 * channel lists kept in the database, a cache table, the saved-address list, login with profile
 * refresh and avatar upload, the hot user lists with their sex filter, fragment recreation and the
 * enlarged image screen. Each test builds its own activities or helpers and drives them through
 * clicks or direct calls. Network work finishes on other threads, so results are awaited with
 * waitFor or waitForToast rather than read at once. server.requests records what the app sent, and
 * server.account reads a seeded record back.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SydaRia.Chat.activity.ImageShowActivity;
import com.SydaRia.Chat.activity.ImageShowBigActivity;
import com.SydaRia.Chat.activity.ShaixuanActivity;
import com.SydaRia.Chat.bean.ChannelItem;
import com.SydaRia.Chat.bean.ChannelManage;
import com.SydaRia.Chat.db.DBAdapter;
import com.SydaRia.Chat.db.DBSQLHelper;
import com.SydaRia.Chat.fragment.HotFragment;
import com.SydaRia.Chat.fragment.HotOfYaoqingFragment;
import com.SydaRia.Chat.fragment.adapter.UserListAdapter;
import com.SydaRia.Chat.util.CacheDao;
import com.SydaRia.Chat.util.LoginTaskUtil;
import com.SydaRia.Chat.util.SQLHelper;
import com.SydaRia.Chat.util.UpdateHeadImageTask;
import com.SydaRia.Chat.util.UserInfo;
import com.SydaRia.Chat.widget.DropDownListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoosePiecesTest extends AppTestBase {

	/**
	 * Joins the channel names with single spaces so a whole list compares as one string; trim
	 * drops the space after the last name, and an empty list gives an empty string.
	 */
	private static String names(List<ChannelItem> items) {
		StringBuilder out = new StringBuilder();
		for (ChannelItem item : items) {
			out.append(item.getName()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void channelManageGivesDefaultsThenTheSavedOrder() {
		// Clears the static channelManages so the next getManage call starts from the database
		// rather than from state another test left behind.
		ChannelManage.channelManages = null;
		DBSQLHelper helper = new DBSQLHelper(AppContext.getAppContext());
		ChannelManage manage = ChannelManage.getManage(helper, "Channel2");
		assertEquals("全部 推荐 视频 图片 美女 帅哥", names(manage.getUserChannel()));
		// Asked a second time to show that repeated reads return the same six defaults without
		// duplicating them.
		assertEquals("全部 推荐 视频 图片 美女 帅哥", names(manage.getUserChannel()));
		assertTrue(manage.getOtherChannel().isEmpty());

		// Channel1: the first other channel moves to the end of the user's, the user's first goes to the others
		manage = ChannelManage.getManage(helper, "Channel1");
		List<ChannelItem> user = manage.getUserChannel(), other = manage.getOtherChannel();
		assertEquals("体育", other.get(0).getName());
		// Worked through with the asserts below: the user list starts with the recommended channel
		// followed by six others and the other list starts with sports. After these two moves,
		// sports is last among the user's channels and the recommended channel is first among the
		// others.
		user.add(other.remove(0));
		other.add(0, user.remove(0));
		// Old rows are deleted first, then both lists are written back in their new order.
		manage.deleteAllChannel();
		manage.saveUserChannel(user);
		manage.saveOtherChannel(other);
		// Cleared again so the reload must read what was just saved instead of the lists already
		// in memory.
		ChannelManage.channelManages = null;
		manage = ChannelManage.getManage(helper, "Channel1");
		assertEquals("国内 国际 军事 娱乐 科技 财经 体育", names(manage.getUserChannel()));
		// Each name is two characters, so substring(0, 8) covers exactly the first three names and
		// the two spaces between them; the rest of the list is not checked.
		assertEquals("推荐 段子 搞笑", names(manage.getOtherChannel()).substring(0, 8));
	}

	@Test
	public void cacheDaoClearsItsTableOnANewDatabase() {
		CacheDao cache = new CacheDao(AppContext.getAppContext());
		// put reports success by returning true; clearFeedTable must then leave getAllValue with
		// an empty result.
		assertTrue(cache.put(SQLHelper.TABLE_CACHEDATA, "k", "v"));
		cache.clearFeedTable(SQLHelper.TABLE_CACHEDATA);
		assertTrue(cache.getAllValue(SQLHelper.TABLE_CACHEDATA).isEmpty());
	}

	@Test
	public void dbAdapterListsTheLatestThreeAddressesFirstSelected() {
		// reset is given the class and static field that hold the DBAdapter singleton, so
		// getInstance builds a new adapter for this test.
		reset("com.SydaRia.Chat.db.DBAdapter", "adapterInstance");
		DBAdapter db = DBAdapter.getInstance(AppContext.getAppContext());
		db.openWriteable();
		// Four new addresses are inserted with id -1, then id 3 is inserted again with another
		// city. The expected list has ids 4, 3 and 2: newest first, capped at three, id 1 dropped,
		// and the repeated id edits its record instead of adding one. Only the first entry is
		// selected.
		for (int i = 1; i <= 4; i++) {
			db.insertAddress(address(-1, "城市" + i));
		}
		db.insertAddress(address(3, "新城"));
		List<HashMap<String, Object>> list = db.getAddress();
		assertEquals(3, list.size());
		assertEquals(4, list.get(0).get("addressId"));
		assertEquals("新城", list.get(1).get("addressCity"));
		assertEquals(2, list.get(2).get("addressId"));
		assertEquals(true, list.get(0).get("isSelect"));
		assertEquals(false, list.get(1).get("isSelect"));
		db.close();
	}

	/**
	 * Builds one address record under the keys DBAdapter reads; in these tests -1 asks for a new
	 * record and an existing id edits that one.
	 */
	private static HashMap<String, Object> address(int id, String city) {
		HashMap<String, Object> address = new HashMap<String, Object>();
		address.put("addressId", id);
		address.put("addressOwner", "张三");
		address.put("addressPhone", "13800000000");
		address.put("addressCity", city);
		address.put("addressStreet", "一路1号");
		return address;
	}

	@Test
	public void loginTaskUtilLogsInAndRefurbishKeepsTheUser() {
		// account returns the server's own record for this user, so later puts change what the
		// server answers.
		Map<String, Object> account = account("13800000021", "secret", "小明");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences sp = activity.getSharedPreferences("info", 0);
		String url = activity.getString(R.string.url);
		// The login runs as an async task given the server url; the token reaches the preferences
		// only when it completes, hence the wait.
		new LoginTaskUtil(AppContext.getAppContext(), activity, sp, sp.edit(), "13800000021", "secret").execute(url);
		waitFor(() -> sp.contains("token"));
		assertEquals(account.get("token"), sp.getString("token", ""));
		// The password must not be kept in the preferences after login.
		assertFalse(sp.contains("user_pass"));
		assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		UserInfo userInfo = new UserInfo(activity);
		assertEquals("小明", userInfo.get_info().get("user_nickname"));

		// Changing the nickname on the server and calling refurbish shows that UserInfo reloads
		// it, while the user name and token stay the same.
		account.put("nickname", "大明");
		userInfo.refurbish();
		waitFor(() -> "大明".equals(userInfo.get_info().get("user_nickname")));
		assertEquals("13800000021", userInfo.get_info().get("user_name"));
		assertEquals(account.get("token"), userInfo.get_info().get("user_token"));

		// The avatar task sends the image data given as a string; success is reported only by the
		// toast, after which the server stores the avatar path under headurl.
		new UpdateHeadImageTask((String) account.get("token"), "13800000021", "89504e47", activity).execute(url);
		waitForToast("头像修改成功");
		assertTrue(((String) account.get("headurl")).startsWith("uploads/"));
	}

	@Test
	public void hotFragmentAndUserListAdapterListTheServersUsers() {
		// Each row of the hot list holds two users, so four accounts give two rows; names are
		// shown behind three leading spaces.
		account("13800000031", "p", "阿强");
		account("13800000032", "p", "阿美").put("sex", "女");
		account("13800000033", "p", "阿刚");
		account("13800000034", "p", "阿丽").put("sex", "女");
		ListAdapter rows = hotRows();
		waitFor(() -> rows.getCount() == 2);
		assertEquals("   阿强", text(rows, 0, R.id.hot_item_name1));
		assertEquals("   阿美", text(rows, 0, R.id.hot_item_name2));

		// the filter screen's choice is what the next list asks for
		ShaixuanActivity shaixuan = Robolectric.buildActivity(ShaixuanActivity.class).setup().get();
		// The filter choice outlives its screen: the HotFragment built next asks the server for
		// women only, so the two women fill a single row.
		shaixuan.findViewById(R.id.tv_shaixuan_girl).performClick();
		assertEquals(Main.class.getName(), shadowOf(shaixuan).getNextStartedActivity().getComponent().getClassName());
		ListAdapter women = hotRows();
		waitFor(() -> women.getCount() == 1);
		assertEquals("   阿丽", text(women, 0, R.id.hot_item_name2));
		assertEquals("女", server.requests.get(server.requests.size() - 1).param("select_sex"));

		// a user whose record lacks the sex key is listed with the rest
		server.account("13800000033").remove("sex");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The adapter starts loading users itself once built; the test only waits for its count.
		UserListAdapter adapter = new UserListAdapter(activity, R.layout.search_list_item, new DropDownListView(activity, null));
		waitFor(() -> adapter.getCount() == 4);
		assertTrue(text(adapter, 1, R.id.search_tv_sexage).startsWith("♀"));
		// a row bound again reads the same: a man stays ♂
		assertTrue(text(adapter, 0, R.id.search_tv_sexage).startsWith("♂"));
		assertTrue(text(adapter, 0, R.id.search_tv_sexage).startsWith("♂"));
	}

	@Test
	public void hotFragmentsComeBackWhenTheSystemRecreatesThem() {
		// Both fragments are given the activity in their constructors.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HotFragment(controller.get()))
				.add(android.R.id.content, new HotOfYaoqingFragment(controller.get())).commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys the activity and restores its fragments from saved state, so both must
		// be rebuilt and produce views again without the constructor argument.
		controller.recreate();
		List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
		assertEquals(2, restored.size());
		assertTrue(restored.get(0).getView() != null && restored.get(1).getView() != null);
	}

	/**
	 * Hosts a new HotFragment in a fresh activity and returns the adapter behind its
	 * pull-to-refresh list.
	 */
	private static ListAdapter hotRows() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HotFragment fragment = new HotFragment(activity);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.hotlstView_one)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// ListView wraps the adapter in a HeaderViewListAdapter when headers or footers exist;
		// unwrapping it makes position 0 the first row of users.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(ListAdapter adapter, int position, int id) {
		// Binds the row with no recycled view and no parent, so every call gets a freshly filled
		// view.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void imageShowPassesTheBitmapOnThreeTimesAsLarge() {
		// A 20 by 10 bitmap goes in as an extra; the enlarged screen must show it at 60 by 30,
		// three times each side.
		Intent intent = new Intent().putExtra("bitmap", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
		show.findViewById(R.id.iv_sm_imageView).performClick();
		ImageShowBigActivity big = next(show, ImageShowBigActivity.class);
		Bitmap shown = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_sm_imageViewBig)).getDrawable()).getBitmap();
		assertEquals(60, shown.getWidth());
		assertEquals(30, shown.getHeight());
	}
}
