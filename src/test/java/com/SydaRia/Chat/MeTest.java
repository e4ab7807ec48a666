/*
 * Drives the me tab of a logged-in Main and the screens it opens, against server records seeded
 * with account(). It checks the profile figures and avatar upload, logout, a profile reply
 * arriving after the screen is gone, editing and saving personal data, adding album photos, the
 * paged and sex-filtered ranking, and the web, red packet, about and withdrawal screens. Server
 * calls finish off the main thread, so results are awaited with waitFor and waitForToast, while
 * server.requests and server.uploads show what the app sent. Media is a content provider
 * registered under the authority media, so the photo selector finds exactly one picture at the
 * path each pick sets.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.SydaRia.Chat.activity.AboutActivity;
import com.SydaRia.Chat.activity.MyDataActivity;
import com.SydaRia.Chat.activity.PaihangActivity;
import com.SydaRia.Chat.activity.PayActivity;
import com.SydaRia.Chat.activity.RedlistActivity;
import com.SydaRia.Chat.activity.TixianActivity;
import com.SydaRia.Chat.activity.WebActivity;
import com.SydaRia.Chat.activity.XiangceActivity;
import com.SydaRia.Chat.entity.Ranklist;
import com.SydaRia.Chat.stub.TaskActions;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.widget.PickerView;
import com.SydaRia.ImageSelector.PhotoSelectorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

	/** The me tab of a logged-in Main, once it shows the profile. */
	private Main meTab(String phone) {
		Main main = login(phone, "pw");
		main.findViewById(R.id.rb5).performClick();
		// The nickname label matching the server shows the profile reply has been applied, so
		// callers can then read the other profile fields.
		waitFor(() -> text(main, R.id.geren_tv_nichen).startsWith("昵称:" + server.account(phone).get("nickname")));
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks an entry and returns the activity it started, as next builds it.
	 */
	private static <T extends Activity> T open(Main main, int entry, Class<T> screen) {
		main.findViewById(entry).performClick();
		return next(main, screen);
	}

	/**
	 * Writes a 16 by 16 image filled with one colour as a quality-90 JPEG in the cache directory;
	 * the same file serves as the picked image and as the bytes an upload is compared with.
	 */
	private static File jpeg(String name, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Fetches a page and decodes it as UTF-8, used to read what the web views were pointed at.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void profileShowsTheServersDataAndTakesANewAvatar() throws Exception {
		Map<String, Object> me = account("13800000001", "pw", "Tom");
		me.put("jifen", 35);
		me.put("money", 12.5);
		me.put("rank", "3");
		Main main = meTab("13800000001");
		assertEquals("等级:3", text(main, R.id.geren_tv_level));
		// The figures appear under their labels after a line break; the money value keeps its
		// decimal form.
		assertEquals("积分\n35", text(main, R.id.geren_tv_jifen));
		assertEquals("资产\n12.5", text(main, R.id.geren_tv_money));

		main.findViewById(R.id.btn_editimg).performClick();
		// The avatar button asks for a picture with ACTION_PICK; the result handed back carries a
		// file URI.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = jpeg("head.jpg", Color.BLUE);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForToast("头像修改成功");
		String headurl = (String) me.get("headurl");
		// The uploaded bytes must equal the file's bytes exactly, so the picture is sent
		// unchanged; the stored path then reaches AppConfig.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.uploads.get(headurl));
		waitFor(() -> headurl.equals(AppConfig.getAppConfig().get("user_headurl")));

		// entries and screens pair up by index; the points and pay record entries both open
		// WebActivity.
		int[] entries = { R.id.geren_tv_data, R.id.geren_tv_xiangce, R.id.geren_tv_paihang, R.id.geren_tv_about,
				R.id.geren_ib_redlist, R.id.geren_tv_jifen, R.id.geren_tv_payrechart, R.id.geren_tv_chongzhi };
		Class<?>[] screens = { MyDataActivity.class, XiangceActivity.class, PaihangActivity.class,
				AboutActivity.class, RedlistActivity.class, WebActivity.class, WebActivity.class, PayActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each check sees only what
			// that click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logoutEndsTheSessionAndOpensLoginPage() {
		account("13800000001", "pw", "Tom");
		Main main = meTab("13800000001");
		main.findViewById(R.id.iv_logout_geren).performClick();
		next(main, LoginPage.class);
		assertTrue(main.isFinishing());
		assertEquals("成功注销登陆!", ShadowToast.getTextOfLatestToast());
		// The default x tells a missing key apart from one stored as empty: logout must leave the
		// token stored as an empty string.
		assertEquals("", main.getSharedPreferences("info", 0).getString("token", "x"));
	}

	@Test
	public void leavingBeforeTheProfileArrivesKeepsTheApp() throws Exception {
		Map<String, Object> me = account("13800000001", "pw", "Tom");
		// The first login's Main sends one getMyInterface request; the nickname is changed on the
		// server only afterwards.
		meTab("13800000001");
		me.put("nickname", "Tim");
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).create().start().resume();
		// Polls every 10 ms until the second Main has sent its own getMyInterface request, so the
		// screen is torn down while that reply is still pending.
		while (server.requests.stream().filter(r -> "getMyInterface".equals(r.action)).count() < 2) {
			Thread.sleep(10);
		}
		// the user leaves before getMyInterface has answered
		main.pause().stop().destroy();
		// The late reply must still be applied to AppConfig after the activity is destroyed, and
		// without bringing the app down.
		waitFor(() -> "Tim".equals(AppConfig.getAppConfig().get("user_nickname")));
	}

	@Test
	public void myDataEditsAreSaved() {
		Map<String, Object> me = account("13800000001", "pw", "Tom");
		me.put("job", "教师");
		me.put("photoarray", "");
		MyDataActivity data = open(meTab("13800000001"), R.id.geren_tv_data, MyDataActivity.class);
		waitFor(() -> "教师".equals(text(data, R.id.mydata_tv_job)));
		// A field with no value on the server shows the not-filled placeholder.
		assertEquals("未填写", text(data, R.id.mydata_tv_sign));

		data.findViewById(R.id.rl_mydata_sign).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_editsign)).setText("天天向上");
		// The sign is typed into the dialog's field and confirmed with the positive button, after
		// which the label updates.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "天天向上".equals(text(data, R.id.mydata_tv_sign)));

		data.findViewById(R.id.rl_mydata_salary).performClick();
		PickerView picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.manyc_pv);
		// One picker row is 40 dp, converted here to pixels. The touch goes down three rows from
		// the top and is dragged up to two rows, a move of exactly one row, which must select the
		// neighbouring salary entry and update the label without any confirm button.
		float row = 40 * data.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2 * row, 0));
		assertEquals("5万以上/月", text(data, R.id.mydata_tv_salary));

		data.findViewById(R.id.rl_mydata_area).performClick();
		Intent cities = shadowOf(data).getNextStartedActivity();
		// Pausing before the result and resuming after it matches the order the platform uses when
		// a screen gets a result on return.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(data);
		shadowOf(data).receiveResult(cities, Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(data);
		// With unsaved edits, back asks for confirmation and leaves the screen open.
		data.back(null);
		assertEquals("您修改的信息尚未保存,确认退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(data.isFinishing());

		// Submit sends every field together: the three edits and the unchanged job all reach the
		// server record.
		data.submit(null);
		waitForToast("修改成功");
		assertTrue(data.isFinishing());
		assertEquals("天天向上", me.get("sign"));
		assertEquals("5万以上/月", me.get("salary"));
		assertEquals("杭州", me.get("area"));
		assertEquals("教师", me.get("job"));
	}

	/** The device's media store, with one picture. */
	public static class Media extends ContentProvider {
		/**
		 * Set by pick before each selection so the selector lists that one file.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * The provider is only read: type, insert, delete and update return null or zero.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Picks that picture in the album's photo selector. */
	private static void pick(XiangceActivity album, File picture) {
		Media.path = picture.getPath();
		album.addpt(null);
		// peek leaves the request in place so next can still build the selector; the request is
		// kept to pair with the selector's result.
		Intent selecting = shadowOf(album).peekNextStartedActivity();
		PhotoSelectorActivity selector = next(album, PhotoSelectorActivity.class);
		GridView photos = selector.findViewById(R.id.gv_photos_ar);
		// The media provider returns one row, so the grid must hold exactly one photo.
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		selector.ok(null);
		// The selector's result code and intent are handed back to the album together with the
		// original request intent, as the album's result handling expects.
		shadowOf(album).receiveResult(selecting, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	/** Whether the grid's cell at that position shows a picture of that colour. */
	private static boolean shows(GridView grid, int position, int color) {
		// Only an ImageView holding a bitmap can match; anything else counts as not showing the
		// colour.
		View cell = grid.getChildAt(position);
		if (!(cell instanceof ImageView) || !(((ImageView) cell).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap();
		// The centre pixel is compared by the sum of channel differences, under 60 to allow for
		// JPEG changes. Example: pure red against a pixel of 240, 10, 5 gives 15 + 10 + 5 = 30, a
		// match.
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
				+ Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@SuppressWarnings("unchecked")
	public void picksInARowShowInTheAlbumEachOnce() throws Exception {
		Map<String, Object> me = account("13800000001", "pw", "Tom");
		Robolectric.buildContentProvider(Media.class).create("media");
		XiangceActivity album = open(meTab("13800000001"), R.id.geren_tv_xiangce, XiangceActivity.class);
		GridView grid = album.findViewById(R.id.xiangce_gv);
		// The server's photoarray list grows as uploads land, so it is read live in the waits
		// below.
		List<Object> added = (List<Object>) me.get("photoarray");
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		// The three-byte file cannot be decoded, so the first red pick must be the only photo
		// added, and the grid must show the same entry the server stored.
		pick(album, broken);
		pick(album, jpeg("red.jpg", Color.RED));
		waitFor(() -> added.size() == 1 && grid.getAdapter().getCount() == 1 && added.get(0).equals(grid.getAdapter().getItem(0)));
		assertTrue(server.uploads.containsKey(added.get(0)));
		pick(album, jpeg("green.jpg", Color.GREEN));
		waitFor(() -> added.size() >= 2 && grid.getAdapter().getCount() == added.size());
		// Exactly two photos: every pick is added once, the broken one not at all, and the order
		// is red then green.
		assertEquals(2, added.size());
		waitFor(() -> shows(grid, 0, Color.RED) && shows(grid, 1, Color.GREEN));
	}

	/**
	 * Counts only data rows and offsets each position by the headers. Example: one header, ten
	 * rows and one footer give getCount 12, ten names read from positions 1 to 10.
	 */
	private static String[] nicknames(ListView list) {
		String[] names = new String[list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Ranklist) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getNickname();
		}
		return names;
	}

	@Test
	public void rankingPagesAndFiltersBySex() {
		// Eleven other accounts get 100 down to 90 points and this user 5. The first page shows
		// ten, led by the highest; pulling up loads the other two, with this user last at index
		// 11. Only the fifth other account is a woman, so the women filter leaves one row.
		account("13800000001", "pw", "Tom").put("jifen", 5);
		for (int i = 0; i < 11; i++) {
			Map<String, Object> other = account("1390000" + (1000 + i), "pw", "U" + i);
			other.put("jifen", 100 - i);
			other.put("sex", i == 4 ? "女" : "男");
		}
		PaihangActivity rank = open(meTab("13800000001"), R.id.geren_tv_paihang, PaihangActivity.class);
		PullToRefreshListView pages = rank.findViewById(R.id.paihang_listview);
		ListView list = pages.getRefreshableView();
		waitFor(() -> nicknames(list).length == 10);
		assertEquals("排行(全部)", text(rank, R.id.tv_sex_shaixuan));
		assertEquals("U0", nicknames(list)[0]);
		pullUp(pages);
		waitFor(() -> nicknames(list).length == 12);
		assertEquals("Tom", nicknames(list)[11]);

		rank.findViewById(R.id.tv_sex_shaixuan).performClick();
		// The sex menu is a popup; its buttons are found by their text.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.alert_dialog_pop_layout);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if ("女".equals(((Button) menu.getChildAt(i)).getText().toString())) {
				menu.getChildAt(i).performClick();
			}
		}
		assertEquals("排行(女)", text(rank, R.id.tv_sex_shaixuan));
		waitFor(() -> nicknames(list).length == 1);
		assertEquals("U4", nicknames(list)[0]);

		rank.back(null);
		// Back starts another screen with the paihang extra instead of simply closing.
		assertEquals("paihang", shadowOf(rank).getNextStartedActivity().getStringExtra("paihang"));
	}

	@Test
	public void theWebScreensAboutAndWithdrawal() throws Exception {
		// The count of 3 passed here is the figure the red packet page must report for this task.
		TaskActions.addTask(server, account("13800000001", "pw", "Tom"), "帮忙搬家", "周六", "", 3, 2.0);
		Main main = meTab("13800000001");
		WebActivity jifen = open(main, R.id.geren_tv_jifen, WebActivity.class);
		WebView web = jifen.findViewById(R.id.webv_webname);
		assertEquals("积分规则", text(jifen, R.id.tv_wevname));
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("积分规则"));

		// WebActivity chooses its page from the webname extra.
		WebActivity fangke = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("webname", "fangke")).setup().get();
		assertTrue(get(shadowOf((WebView) fangke.findViewById(R.id.webv_webname)).getLastLoadedUrl()).contains("访客记录"));

		RedlistActivity reds = open(main, R.id.geren_ib_redlist, RedlistActivity.class);
		WebView redWeb = reds.findViewById(R.id.webv_redlist);
		String page = shadowOf(redWeb).getLastLoadedUrl();
		assertTrue(get(page).contains("发出 帮忙搬家: 3 个"));
		// The page URL carries the token; with an altered token the server page no longer shows
		// the user's red packets.
		assertFalse(get(page.replace("token=", "token=x")).contains("我的红包"));

		// With two entries in its history, back must step the web view back once, report the key
		// as handled and keep the screen open.
		shadowOf(redWeb).pushEntryToHistory(page);
		shadowOf(redWeb).pushEntryToHistory("http://www.messenger.example/other.html");
		assertTrue(reds.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(redWeb).getGoBackInvocations());
		assertFalse(reds.isFinishing());

		AboutActivity about = open(main, R.id.geren_tv_about, AboutActivity.class);
		assertEquals("版本 1.0", text(about, R.id.tv_about_version));
		main.findViewById(R.id.geren_tv_tixian).performClick();
		// Withdrawal asks for confirmation first; only the positive button opens its screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, TixianActivity.class);
	}
}
