/*
 * Keeps app settings as key/value strings in a Properties file named config inside the app's
 * private config directory, reached through one shared AppConfig instance. Every read loads the
 * whole file again, and every write reads it, changes it and rewrites all of it, so values survive
 * restarts but each call costs file I/O. Static helpers store login and profile values under fixed
 * keys, and separate helpers open SharedPreferences files by name.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.SydaRia.Chat.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 读取和保存应用的配置
 */
public class AppConfig {

	/**
	 * 配置文件名
	 */
	private final static String APP_CONFIG = "config";
	
	private static AppConfig appConfig;
	public final static String DEFAULT_SAVE_IMAGE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "SampleChat"
			+ File.separator + "chat_img" + File.separator;
	/**
	 * 文件下载路径
	 */
	public final static String DEFAULT_SAVE_FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "SampleChat"
			+ File.separator + "download" + File.separator;

	private Context mContext;

	/**
	 * Only the first call creates the instance and fixes its context, and later contexts are
	 * ignored. A null context is only printed, after which reads return empty properties and
	 * writes fail with a printed stack trace.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			if (context == null) {
				System.out.println("context == null");
			}
			appConfig.mContext = context;
		}
		return appConfig;
	}

	public static AppConfig getAppConfig() {
		if (appConfig == null) {
			return getAppConfig(AppContext.getAppContext());
		}
		return appConfig;
	}

	/**
	 * Each remove rewrites the file, and login_phone is left in place.
	 */
	public static void removeUserPass() {
		getAppConfig().remove("login_token");
		getAppConfig().remove("logain_username");
		getAppConfig().remove("login_qjpass");
	}

	/**
	 * Null arguments leave any stored value untouched. These helpers use the static instance
	 * directly, so getAppConfig must have created it first.
	 */
	public static void saveUserPass(String username, String token,
			String qjpass, String phone) {
		if(phone!=null)
			appConfig.set("login_phone",phone);
		if(username!=null)
			appConfig.set("logain_username",username);
		if(token!=null)
			appConfig.set("login_token",token);
		if(qjpass!=null)
			appConfig.set("login_qjpass",qjpass);
	}

	public static void saveUserPass(String username, String token,
			String qjpass) {
		saveUserPass(username, token, qjpass, null);
	}

	public static void saveUserInfo(String nickname,String headurl) {
		if(nickname!=null)
			appConfig.set("user_nickname", nickname);
		if(headurl!=null)
			appConfig.set("user_headurl",headurl);
	}
	
	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getInfoEditor(Context context) {
		return getInfoPreferences(context).edit();
	}

	public static SharedPreferences getInfoPreferences(Context context) {
		return getPreferences(context, "info");
	}

	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS
				| Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		Properties props = get();
		String value = (props != null) ? props.getProperty(key) : null;
		if (value == null)
			value = defValue;
		return value;
	}

	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Always returns a Properties object, which is empty if the file is absent or unreadable. The
	 * inner catch absorbs the close when the stream was never opened.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Replaces the file's whole contents with p, so callers pass the full merged set.
	 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Keys not present are ignored, and the file is rewritten even when no keys are given.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

}
