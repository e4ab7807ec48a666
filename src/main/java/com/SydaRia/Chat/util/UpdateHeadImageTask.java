/*
 * Uploads the user's head image on a background thread. doInBackground POSTs an update_head form
 * with the user name, token and image to the URL passed as the first execute argument, and
 * jsonHeadImage flattens the reply into a map. onPostExecute shows the reply's msg as a toast and
 * returns early when the request failed and null came back. The no-argument constructor leaves
 * every field null, so a request made with it sends the text "null" for each value.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传人物头像到服务器
 */
public class UpdateHeadImageTask extends AsyncTask {

	private String token;
	private String userName;
	private String image;
	private Context context;
	private StringBuffer sbuffer;

	public UpdateHeadImageTask() {
		super();
	}

	public UpdateHeadImageTask( String token,
			String userName, String image, Context context) {
		super();
		this.token = token;
		this.userName = userName;
		this.image = image;
		this.context = context;
	}

	/**
	 * The reply is read as {status, result}, where result is itself a JSON string holding msg and
	 * imageurl. All three puts come after the parsing, so any parse error returns an empty map
	 * instead of null.
	 */
	private Map<String, String> jsonHeadImage(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject reply = new JSONObject(json);
			
			String status = reply.optString("status");
			String result = reply.optString("result");

			JSONObject resultJson = new JSONObject(result);

			String msg = resultJson.optString("msg");
			String imageurl = resultJson.optString("imageurl");
			
			map.put("updateHead_status", status);
			map.put("updateHead_msg", msg);
			map.put("updateHead_imageurl", imageurl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {

			URL url = new URL(params[0].toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			StringBuffer sb = new StringBuffer();

			// The body becomes a=update_head&user=...&token=...&image=..., with each value UTF-8
			// URL-encoded.
			sb.append("a=update_head").append(
					"&user=" + URLEncoder.encode(String.valueOf(userName), "UTF-8")
					+ "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")
					+ "&image=" + URLEncoder.encode(String.valueOf(image), "UTF-8"));
			
			Log.i("test", "url:"+url);

			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",
					String.valueOf(sb.toString().getBytes().length));
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes());

			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			sbuffer =  new StringBuffer();
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				sbuffer.append(new String(buffer,0,len));
			}
			return jsonHeadImage(sbuffer.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null return means no connection or no reply, and onPostExecute then shows nothing.
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// 请求失败时没有结果
		if (result == null) {
			return;
		}
		// The unchecked cast relies on doInBackground returning only the map from jsonHeadImage or
		// null. With an empty map from a parse error, msg is null.
		String msg = ((Map<String,String>)result).get("updateHead_msg");
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
