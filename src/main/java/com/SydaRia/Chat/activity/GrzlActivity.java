/*
 * Offers actions on another user opened from the caller: view their profile, send a friend request
 * through GotyeAPI, or run LaheiTask against the app server. onCreate reads friendName, nickName
 * and a GotyeUser from the launching Intent, and selectTiaojian dispatches on the clicked view's
 * id. LaheiTask posts the request in the background, jsonLahei turns the reply into a status and a
 * message, and onPostExecute shows that message as a toast.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.SydaRia.Chat.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class GrzlActivity extends BaseActivity {
	private SharedPreferences sp;
	private String friendName;
	private String nickName;
	private GotyeUser user;
	GotyeAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzl);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		friendName = getIntent().getStringExtra("friendName");// 背景点击这个条目，获取到的好友的用户名
		nickName = getIntent().getStringExtra("nickName");// 背景点击这个条目，获取到的昵称

		// The extras must exist and "user" must hold a GotyeUser, because the tv_addfriend branch
		// calls user.getName().
		user = (GotyeUser) getIntent().getExtras().get("user");
		 api = GotyeAPI.getInstance();
		
	}
	public void selectTiaojian(View view) {
		switch (view.getId()) {
		case R.id.tv_grzl:
			Intent intent = new Intent(this, PersonDetailsActivity.class);
			intent.putExtra("username", friendName);
			intent.putExtra("nickName", nickName);


			startActivity(intent);
			finish();
			break;
		case R.id.tv_addfriend:
			GotyeUser userLogin = GotyeAPI.getInstance().getLoginUser();
			// Names are compared to refuse a request to the logged-in user; break skips the
			// request and keeps the activity open.
			if(user.getName().equals(userLogin.getName())){
				Toast.makeText(this, "不能添加自己", Toast.LENGTH_SHORT).show();
				 break;
			}
			Toast.makeText(this, "正在添加好友...", Toast.LENGTH_SHORT).show();
			api.reqAddFriend(user);
			finish();
			break;
		case R.id.tv_lahei:
			// The task keeps running after finish(), and its onPostExecute still shows the toast
			// through GrzlActivity.this.
			new LaheiTask().execute();
			finish();
			break;
		case R.id.tv_quxiao:
			finish();
			break;
		}
	}
	private class LaheiTask extends AsyncTask {
		private URL url;
		private StringBuffer sbuffer;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				url = new URL(getResources().getString(R.string.url));
				// 得到请求的连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				// 设置可用HttpUrlConnection做输入
				conn.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				// The body sends subMyfriend with the stored token and user name, name set to
				// friendName, and operate=2.
				sb.append("a=subMyfriend").append("&token=" + sp.getString("token", "")+"&user=" + sp.getString("userName", "") + "&name=" + friendName + "&operate=2");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				sbuffer = new StringBuffer();
				while ((len = is.read(buffer)) != -1) {
					sbuffer.append(new String(buffer, 0, len));
				}
				// Parsing is done off the UI thread, and the map comes back empty if parsing
				// fails.
				return jsonLahei(sbuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A network failure gives null, and then no toast is shown.
			if (result != null) {
				Map<String, String> map = (Map<String, String>) result;
				String lahei_status = map.get("lahei_status");
				String lahei_msg = map.get("lahei_msg");
				// Both branches show the server's msg, so the status does not change what the user
				// sees.
				if ("OK".equals(lahei_status)) {
					Toast.makeText(GrzlActivity.this, lahei_msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GrzlActivity.this, lahei_msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Expects an object with "status" and "result", where result parses as JSON holding "msg". For
	 * example, {"status":"OK","result":{"msg":"x"}} gives lahei_status=OK and lahei_msg=x. Both
	 * puts come after all parsing, so any error leaves the map empty.
	 */
	private static Map<String, String> jsonLahei(String str) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(str);
			String status = json.getString("status");
			String result = json.getString("result");
			JSONObject resultJson = new JSONObject(result);
			String msg = resultJson.getString("msg");
			map.put("lahei_status", status);
			map.put("lahei_msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
