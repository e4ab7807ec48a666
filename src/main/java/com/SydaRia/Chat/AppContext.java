/*
 * Keeps the process-wide login state: onCreate stores the instance for getAppContext, starts the
 * image loader and reads the saved token and username. initLoginInfo runs again whenever
 * unLoginHandler gets message 1 or 2. DataUtil reads isLogin and the two getters to add token and
 * user to each request.
 */
package com.SydaRia.Chat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate, so getAppContext returns null until the Application has been created.
	 */
	private static AppContext appContext;

	private boolean login = false; // 登录状态
	private String login_token;
	private String login_username;
	private boolean initComplete = false; // 主页是否已初始化

	/**
	 * Message 1: the server answered 尚未登入, so the saved session ends and LoginPage opens.
	 * Message 2: a login was saved, so the login info is read again.
	 */
	private final Handler unLoginHandler = new Handler(Looper.getMainLooper()) {
		// The Handler is bound to the main looper, so callers on any thread can send these
		// messages and the work here still runs on the main thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AppConfig.removeUserPass();
				initLoginInfo();
				Intent intent = new Intent(AppContext.this, LoginPage.class);
				// The Application context is not an Activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (msg.what == 2) {
				initLoginInfo();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initLoginInfo();
	}

	public static AppContext getAppContext() {
		return appContext;
	}

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo() {
		login_token = AppConfig.getAppConfig(this).get("login_token");
		login_username = AppConfig.getAppConfig(this).get("logain_username");
		// True only when StringUtils.isEmpty is false for both values; the username is read under
		// the key logain_username, so a value saved under any other key leaves login false.
		login = !StringUtils.isEmpty(login_token) && !StringUtils.isEmpty(login_username);
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * 检查用户是否登录
	 */
	public boolean checkLogin(Context context) {
		return isLogin();
	}

	public String getLogin_token() {
		return login_token;
	}

	public String getLogin_username() {
		return login_username;
	}

	public Handler getUnLoginHandler() {
		return unLoginHandler;
	}

	/** Main reports that it has started; nothing here needs to know. */
	public void setInitComplete(boolean initComplete) {
		this.initComplete = initComplete;
	}

	/**
	 * 手机型号和系统版本
	 */
	public String getHandSetInfo() {
		return Build.MODEL + ",Android " + Build.VERSION.RELEASE;
	}
}
