/*
 * Logs a user in on a background thread. doInBackground POSTs the form-encoded user name and
 * password to the URL given as the first execute argument, reads the whole reply as UTF-8 and
 * hands it to JsonLoginUtil.jsonLogin. onPostExecute then runs on the UI thread with the parsed
 * map. When the status is "OK" it stores the user record through UserInfo, saves the token and
 * profile values to AppConfig and the preferences editor, signals the application's unlogin
 * handler and opens the home screen. Any other status, a null map or a missing money value shows a
 * failure toast instead.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.Mine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

 /**
  * 登陆是的加载
  * 
  *
  */
public class LoginTaskUtil extends AsyncTask<Object, Object, Map<String, Object>> {

	private AppContext myApplication;
	private Context context;
	private SharedPreferences sp ;
	private SharedPreferences.Editor editor ;
	/**
	 * Holds the raw reply text; it is rebuilt on each doInBackground call.
	 */
	private StringBuffer sbuffer;
	private String userName;
	private String passWord;
	
	public LoginTaskUtil( AppContext myApplication, Context context,
			SharedPreferences sp, SharedPreferences.Editor editor,
			String userName, String passWord) {
		super();
		this.myApplication = myApplication;
		this.context = context;
		this.sp = sp;
		this.editor = editor;
		this.userName = userName;
		this.passWord = passWord;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		try {
			
			// params[0] must be the login URL. A missing or null argument throws, is caught below,
			// and the task yields null.
			URL url = new URL(params[0].toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5*1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			StringBuffer sb = new StringBuffer();
			// The body becomes a=login&user=...&pass=..., with each value UTF-8 URL-encoded.
			// String.valueOf turns a null name or password into the text "null" instead of
			// failing.
			sb.append("a=login").append("&user="+URLEncoder.encode(String.valueOf(userName), "UTF-8")
					+"&pass="+URLEncoder.encode(String.valueOf(passWord), "UTF-8"));
			
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length counts the bytes from getBytes() in the default charset, the same
			// call used for writing, so the declared and written lengths match.
			conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes());
			
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			sbuffer = new StringBuffer();
			// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
			// across two 1024-byte reads stays whole.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				bytes.write(buffer, 0, len);
			}
			sbuffer.append(new String(bytes.toByteArray(), "UTF-8"));
			return JsonLoginUtil.jsonLogin(sbuffer.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This null reaches onPostExecute, where map.get throws and the failure toast is shown.
		return null;
	}
	
	@Override
	protected void onPostExecute(Map<String, Object> map) {
		super.onPostExecute(map);
		try {
			String status = (String) map.get("status");
			String token = (String) map.get("token");
			
			editor.putString("loginStatus", status);
			String username = (String) map.get("userName");
			String user_mineName =  (String) map.get("user_mineName");
			String user_nickName = (String) map.get("user_nickName");
			String user_headurl = (String) map.get("user_headurl");
			// The value is cast to Double and unboxed before the status check, so a missing
			// mine_money entry throws here and also ends in the failure toast.
			double mine_money = (Double) map.get("mine_money");
			
			if ("OK".equals(status)) {
				//表示登陆成功
				
				Mine mine = (Mine) map.get("mime");
				UserInfo userInfo = new UserInfo(context);
				userInfo.user_login(mine);
				
				AppConfig.getAppConfig().set("login_token", token);
				AppConfig.getAppConfig().set("logain_username", username);
				editor.putString("token", token);
				editor.putString("userName", username);
				editor.putString("user_mineName", user_mineName);
				editor.putString("user_nickName", user_nickName);
				editor.putString("user_headurl", user_headurl);
				// Stored as an int, so the fraction is dropped: 12.75 becomes 12.
				editor.putInt("mine_money", (int) mine_money);
				// user_name gets the name this task was built with, while userName above gets the
				// name from the reply. The stored password is removed.
				editor.putString("user_name", userName);
				editor.remove("user_pass");
				// Only this branch commits, so this code never saves the loginStatus put earlier
				// when login fails.
				editor.commit();
				
				myApplication.getUnLoginHandler().sendEmptyMessage(2);
				
				//进入主页
				UIHelper.showHome(context);
			}else {
				Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
			}
		
		} catch (Exception e) {
			Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
		}
	}
}
