/*
 * Hosts the five-tab main screen. Four fragments go into four child containers of
 * main_frame_layout, and the tab radio buttons switch between them by toggling visibility through
 * snapToScreen and setCurPoint. The third tab opens DialogActivity instead of a page, and the
 * fourth and fifth tabs first require a login. onCreate must call setUpMenu before setUpFragment,
 * and it also registers push, adds the Gotye listener, starts the Gotye login service and clears
 * notification 0. Pressing Back twice within two seconds exits the app.
 */
package com.SydaRia.Chat;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.SydaRia.Chat.activity.CityListActivity;
import com.SydaRia.Chat.activity.DialogActivity;
import com.SydaRia.Chat.activity.FiltrateActivity;
import com.SydaRia.Chat.fragment.DongtaiFragnemt;
import com.SydaRia.Chat.fragment.GerenFragment;
import com.SydaRia.Chat.fragment.MessageFragment;
import com.SydaRia.Chat.fragment.YaoqingFragment;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Main extends FragmentActivity {
	/**
	 * Set by the first Back press and cleared by mHandler 2000 ms later.
	 */
	boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 四个页面放进 main_frame_layout 的四个子布局
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_dongtai, new DongtaiFragnemt(this))
					.add(R.id.main_fragment_message, new MessageFragment())
					.add(R.id.main_fragment_geren, new GerenFragment())
					.add(R.id.main_fragment_yaoqing, new YaoqingFragment()).commit();
		}
		sp = AppConfig.getInfoPreferences(this);

		// Binds the @OnClick methods below to their buttons.
		ViewUtils.inject(this);

		// setUpMenu must run first: setUpFragment checks mRadioButtons[0], which is null until
		// setUpMenu fills the array.
		setUpMenu();

		setUpFragment();

		initPageScroll();

		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {

					}

					@Override
					public void onFail(Object data, int errCode, String msg) {

					}
				});

		AppContext.getAppContext().setInitComplete(true);

		// Paired with removeListener in onDestroy.
		GotyeAPI.getInstance().addListener(mDelegate);
		loginGotye();

		// 清除通知栏
		clearNotify();
	}

	private void clearNotify() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 选择条目
	public void snapToScreen(int whichScreen) {
		// Index 2 is never shown as a page. Tab rb3 opens DialogActivity instead, and pages[2]
		// is left null.
		if (whichScreen == 2) {
			return;
		}
		setCurPoint(whichScreen);
	}

	// 初始化界面滑动
	private void initPageScroll() {

	}

	// 接受通知信息
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppContext.getAppContext().initLoginInfo();
		if (AppContext.getAppContext().isLogin()) {
			// notify == 1 moves MessageFragment to its message view and shows tab 3. Otherwise the
			// tab whose button is checked is shown again, and a user who is not logged in is sent
			// back to tab 0.
			int notify = intent.getIntExtra("notify", 0);
			if (notify == 1) {
				List<Fragment> fragments = getSupportFragmentManager()
						.getFragments();
				for (Fragment f : fragments) {
					if (f.getClass().equals(MessageFragment.class)) {
						MessageFragment messageFragment = (MessageFragment) f;
						messageFragment.snapTomessage();
					}
				}
				snapToScreen(3);
			} else {
				for (int i = 0; i < mRadioButtons.length; i++) {
					if (mRadioButtons[i].isChecked()) {
						snapToScreen(i);
						break;
					}
				}
			}

		} else {
			snapToScreen(0);

		}

		// 清除通知栏
		clearNotify();
	}

	// 设置滑动点
	private void setCurPoint(int index) {
		// Valid indices are 0 to 4, since mViewCount is 5.
		if (index < 0 || index > mViewCount - 1) {
			return;
		}

		// 若选择相同位置
		if (mCurSel == index) {
			// icon 转化
			for (int i = 0; i < mRadioButtons.length; i++) {
				if (mRadioButtons[i].isSelected()) {
					mRadioButtons[i].setSelected(false);
				}
			}
			pages[mCurSel].setVisibility(View.VISIBLE);
			mRadioButtons[mCurSel].setChecked(true);
		} else {
			// Moving from tab 0 to tab 3 hides pages[0], shows pages[3], moves the check mark and
			// sets mCurSel to 3.
			pages[mCurSel].setVisibility(View.GONE);
			pages[index].setVisibility(View.VISIBLE);
			mRadioButtons[mCurSel].setChecked(false);
			mRadioButtons[index].setChecked(true);
			mCurSel = index;
		}
	}

	private RadioButton[] mRadioButtons;

	View[] pages;

	// 设置fragments
	private void setUpFragment() {
		// Five slots match the five buttons. Tab 0 shows frame child 3, tab 1 child 0, tab 3 child
		// 1 and tab 4 child 2, and slot 2 stays null.
		pages = new View[5];

		FrameLayout main_frame_layout = (FrameLayout) findViewById(R.id.main_frame_layout);

		pages[0] = main_frame_layout.getChildAt(3);
		pages[1] = main_frame_layout.getChildAt(0);
		pages[3] = main_frame_layout.getChildAt(1);
		pages[4] = main_frame_layout.getChildAt(2);

		// Starts at 1 so pages[0] stays visible as the first screen, and skips the null slot 2.
		for (int i = 1; i < pages.length; i++) {
			if (i != 2) {
				pages[i].setVisibility(View.GONE);
			}
		}
		mCurSel = 0;
		mRadioButtons[mCurSel].setChecked(true);
	}

	private int mViewCount;

	private int mCurSel;

	// 设置menu
	private void setUpMenu() {

		mViewCount = 5;

		mRadioButtons = new RadioButton[mViewCount];
		mRadioButtons[0] = (RadioButton) findViewById(R.id.rb1);
		mRadioButtons[1] = (RadioButton) findViewById(R.id.rb2);
		mRadioButtons[2] = (RadioButton) findViewById(R.id.rb3);
		mRadioButtons[3] = (RadioButton) findViewById(R.id.rb4);
		mRadioButtons[4] = (RadioButton) findViewById(R.id.rb5);

	}

	// 点击radiobutton,切换页面
	@OnClick(R.id.rb1)
	public void onClickRb1(View view) {
		snapToScreen(0);
	}

	@OnClick(R.id.rb2)
	public void onClickRb2(View view) {
		snapToScreen(1);
	}

	@OnClick(R.id.rb3)
	public void onClickRb3(View view) {
		// The third tab never becomes a page; it opens DialogActivity, and the button is passed
		// only as the view argument.
		on_rb_overClick(mRadioButtons[2]);
	}

	@OnClick(R.id.rb4)
	public void onClickRb4(View view) {
		// The user is sent to LoginPage and Main is finished when checkLogin fails or no token is
		// stored; otherwise tab 3 is shown.
		if (!AppContext.getAppContext().checkLogin(this)
				|| "".equals(sp.getString("token", ""))) {
			Intent intent = new Intent(Main.this, LoginPage.class);
			startActivity(intent);// 启动Activity
			finish();
		} else {
			snapToScreen(3);
		}
	}

	@OnClick(R.id.rb5)
	public void onClickRb5(View view) {
		// The same login guard as the fourth tab, leading to tab 4.
		if (!AppContext.getAppContext().checkLogin(this)
				|| "".equals(sp.getString("token", ""))) {
			Intent intent = new Intent(Main.this, LoginPage.class);
			startActivity(intent);// 启动Activity
			finish();
		} else {
			snapToScreen(4);
		}
	}

	@OnClick(R.id.rb_over)
	public void on_rb_overClick(View view) {//互动则进入对话界面
		Intent intent = new Intent(Main.this, DialogActivity.class);
		startActivity(intent);
	}

	private SharedPreferences sp;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GotyeAPI.getInstance().removeListener(mDelegate);
	}

	/****************** 退出应用 ********************/

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// super is not called for Back, so the key only reaches exit() and never closes the
			// activity directly.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// A second press 1.5 s later exits, while one 2.5 s later finds isExit cleared and
			// shows the toast again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	/*************** end *****************/

	private GotyeDelegate mDelegate = new GotyeDelegate() {
		public void onLogin(int code, final GotyeUser user) {
			ProgressDialogUtil.dismiss();
			// Codes 0, 5 and 6 are not failures: 6 shows the offline toast, 0 shows success and 5
			// shows nothing. Any other code shows a failure toast with its number.
			if (code == 0 || code == 5 || code == 6) {
				if (code == 6) {
					Toast.makeText(Main.this, "您当前处于离线状态",
							Toast.LENGTH_SHORT).show();
				} else if (code == 0) {
					Toast.makeText(Main.this, "登录成功", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(Main.this, "登录失败 code=" + code,
						Toast.LENGTH_SHORT).show();
			}
		}

		public void onReconnecting(int code, GotyeUser currentLoginUser) {

		}

		@Override
		public void onLogout(int code) {

		}
	};

	public void SelectCity(View view) {
		Intent intent = new Intent(this, CityListActivity.class);
		startActivity(intent);
	}

	public void loginGotye() {
		// Credentials come from AppConfig keys "logain_username" and "login_qjpass" and reach
		// GotyeService as extras "name" and "pwd" under action "gotyeim.login".
		final String userName = AppConfig.getAppConfig().get("logain_username");
		final String passWord = AppConfig.getAppConfig().get("login_qjpass");
		Intent login = new Intent(this, GotyeService.class);
		login.setAction("gotyeim.login");
		login.putExtra("name", userName);
		login.putExtra("pwd", passWord);
		startService(login);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		startActivityAnim();
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		super.startActivityFromFragment(fragment, intent, requestCode);
		startActivityAnim();
	}

	public void startActivityAnim() {
	}

	public void filtrate(View view) {
		Intent intent = new Intent(this, FiltrateActivity.class);
		startActivity(intent);
	}
}
