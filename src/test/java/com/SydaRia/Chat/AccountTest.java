/*
 * Drives the account screens end to end under Robolectric against the stub server. It covers a
 * good login, a wrong password, a new phone completing its profile, the phone entry screen,
 * refusals of empty fields, and the ways a session ends. Each test builds real activities and
 * clicks their views. The base class's waitFor runs the main looper, and its next launches the
 * screens the app asks for.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.SydaRia.Chat.activity.MobileActivity;
import com.SydaRia.Chat.activity.RegisterBaseinfoActivity;
import com.SydaRia.Chat.activity.TaskDetailsActivity;
import com.SydaRia.Chat.fragment.adapter.TaskAdapter;
import com.SydaRia.Chat.stub.TaskActions;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

	/**
	 * Sets an EditText's text by view id, as a user's typing would.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Opens a fresh login page, fills both fields and taps login, leaving any follow-up to the
	 * caller.
	 */
	private LoginPage tryLogin(String phone, String pass) {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		type(page, R.id.input_accout, phone);
		type(page, R.id.input_psw, pass);
		page.findViewById(R.id.btn_login).performClick();
		return page;
	}

	@Test
	public void goodLoginSavesSessionAndOpensMain() {
		Map<String, Object> account = account("13800000001", "secret", "Tom");
		login("13800000001", "secret");
		AppContext app = AppContext.getAppContext();
		assertTrue(app.isLogin());
		assertEquals(account.get("token"), AppConfig.getAppConfig().get("login_token"));
		assertEquals(account.get("token"), app.getSharedPreferences("info", 0).getString("token", ""));
		assertEquals("Tom", new UserInfo(app).get_info().get("user_nickname"));
		// the name shows again on the next login page
		LoginPage again = Robolectric.buildActivity(LoginPage.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.input_accout)).getText().toString());
	}

	@Test
	public void wrongPasswordGivesFailureToast() {
		account("13800000002", "secret", "Ann");
		LoginPage page = tryLogin("13800000002", "wrong");
		waitForToast("手机号/滴滴号或者密码错误或者网络连接错误");
		// A wrong password must neither start a screen nor store a token.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(AppConfig.getAppConfig().get("login_token"));
	}

	@Test
	public void newPhoneCompletesProfileThenLogsIn() throws Exception {
		// No account exists for this phone, so the login should raise the dialog asking for a
		// profile instead of opening Main.
		LoginPage page = tryLogin("13900000003", "pw3");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "请去注册填写个人资料".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog must hand the phone to registration through the phone_str extra.
		RegisterBaseinfoActivity reg = next(page, RegisterBaseinfoActivity.class);
		assertEquals("13900000003", reg.getIntent().getStringExtra("phone_str"));

		// avatar from the gallery
		reg.findViewById(R.id.iv_register_add).performClick();
		Intent pick = shadowOf(reg).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG is registered as the content behind a gallery Uri. When the pick result comes
		// back, the screen can then decode it into the avatar's BitmapDrawable.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(reg.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(((ImageView) reg.findViewById(R.id.iv_register_touxiang)).getDrawable() instanceof BitmapDrawable);

		type(reg, R.id.et_register_nichen, "Newbie");
		reg.findViewById(R.id.rb_register_nv).performClick();
		reg.findViewById(R.id.et_register_birthday).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2000-02-1".equals(((EditText) reg.findViewById(R.id.et_register_birthday)).getText().toString()));
		reg.findViewById(R.id.register_next).performClick();
		next(reg, LoginPage.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The server's stored account shows what the registration request sent.
		Map<String, Object> account = server.account("13900000003");
		assertEquals("Newbie", account.get("nickname"));
		assertEquals("女", account.get("sex"));

		// The same phone and password then log in normally, which shows that the password typed on
		// the login page reached the server.
		login("13900000003", "pw3");
		assertTrue(AppContext.getAppContext().isLogin());
	}

	@Test
	public void phoneEntryHandsTheNumberOn() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		page.findViewById(R.id.lg_back).performClick();
		MobileActivity mobile = next(page, MobileActivity.class);
		type(mobile, R.id.et_mobile_phone, "13700000004");
		mobile.findViewById(R.id.btn_mobile_next).performClick();
		RegisterBaseinfoActivity reg = next(mobile, RegisterBaseinfoActivity.class);
		assertEquals("13700000004", reg.getIntent().getStringExtra("phone_str"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		// the first screen of the process to open "info"
		Intent intent = new Intent().putExtra("phone_str", "13800000005");
		RegisterBaseinfoActivity reg = Robolectric.buildActivity(RegisterBaseinfoActivity.class, intent).setup().get();
		// Each tap here adds one field, so every refusal toast in turn is checked: nickname, then
		// sex, then birthday.
		reg.findViewById(R.id.register_next).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_nichen, "Zed");
		reg.findViewById(R.id.register_next).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.rb_register_nan).performClick();
		reg.findViewById(R.id.register_next).performClick();
		assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());

		LoginPage page = tryLogin("", "");
		// The registration screen showed three toasts, so an empty login page adds exactly two,
		// one for the user name and one for the password.
		assertEquals(5, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("请输入用户名") && ShadowToast.showedToast("请输入密码"));
		type(page, R.id.input_accout, "13800000005");
		// With a user name but no password, only the password toast should come.
		page.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class).setup().get();
		// An empty phone number is refused with a toast and no next screen.
		mobile.findViewById(R.id.btn_mobile_next).performClick();
		assertEquals("手机号码非法,请重新填写", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mobile).getNextStartedActivity());

		// Every refusal in this test must happen before any request reaches the stub server.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void sessionEndsOnUnloginAndLogout() {
		Map<String, Object> sue = account("13800000006", "secret", "Sue");
		Main main = login("13800000006", "secret");
		AppContext app = AppContext.getAppContext();
		// Sets a new token in AppConfig, then sends message 2 to the un-login handler. This should
		// load the token into AppContext and keep the session.
		AppConfig.getAppConfig().set("login_token", "t2");
		app.getUnLoginHandler().sendEmptyMessage(2);
		waitFor(() -> "t2".equals(app.getLogin_token()) && app.isLogin());
		// the server answered 尚未登入
		app.getUnLoginHandler().sendEmptyMessage(1);
		waitFor(() -> !app.isLogin());
		// The login page is started from the application, so it is read from the app's shadow
		// rather than an activity's.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginPage.class.getName(), started.getComponent().getClassName());

		// logout from the me tab: the me tab and her own task then ask for a login again
		TaskActions.addTask(server, sue, "task 1", "content 1", "男", 1, 1);
		main = login("13800000006", "secret");
		main.findViewById(R.id.rb5).performClick();
		main.findViewById(R.id.iv_logout_geren).performClick();
		next(main, LoginPage.class);
		assertEquals("成功注销登陆!", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLogin());
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		// A new Main after logout; page 1 is the hot list, which should hold only the task just
		// added.
		TaskAdapter hot = page(again, 1);
		waitFor(() -> hot.getCount() == 1);
		// getView without a recycled view builds a row whose click opens the details screen, where
		// the app refuses with 请先登陆！.
		hot.getView(0, null, null).performClick();
		next(again, TaskDetailsActivity.class);
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
		// While logged out, the me tab should start LoginPage instead of showing the profile.
		again.findViewById(R.id.rb5).performClick();
		next(again, LoginPage.class);
	}
}
