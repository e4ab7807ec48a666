/*
 * Runs an API call off the main thread. The first execute argument names the API method, and the
 * rest become string parameters, given either as a ready Map or as key, value pairs. When the page
 * parameter is "1" or "0", a cached reply is handed to onSuccess first, and the live reply from
 * DataUtil.postJsonData follows through onPostExecute. Subclasses therefore implement only
 * onSuccess and must expect it twice for a first page.
 */
package com.SydaRia.Chat.util.AsyncTask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.SydaRia.Chat.util.DataUtil;
import com.SydaRia.Chat.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AsyncTaskUtil extends AsyncTask<Object, Integer, JSONObject> {
	String action;// api方法

	/**
	 * Files are kept as they are; an Integer 5 becomes "5", a Double 2.5 becomes "2.5", and
	 * anything else goes through String.valueOf.
	 */
	public Object strValue(Object value) {
		if (value instanceof File) {
			// 文件保持原样
		} else if (value instanceof String) {
			value = (String) value;
		} else if (value instanceof Integer) {
			value = Integer.toString((Integer) value);
		} else if (value instanceof Double) {
			value = Double.toString((Double) value);
		} else {
			value = String.valueOf(value);
		}
		return value;
	}
	
	public Map<String, String> getMap(Object... objs) {
		Map<String, String> map = null;
		// The method name is stored for doInBackground, so with only this argument the map stays
		// null.
		action = (String) objs[0];//获得方法
		
		if (objs.length < 2) {
			return map;
		}
		if (objs[1] instanceof Map) {
			map = (Map<String, String>) objs[1];
		} else {
			// 按 key,value 成对解析参数
			map = new HashMap<String, String>();
			// Pairs start at index 1, so an odd number of values after the action adds nothing;
			// ("getlist","page",1,"uid","") yields page=1, and uid is dropped for being empty.
			if ((objs.length - 1) % 2 == 0) {
				for (int i = 1; i < objs.length; i = i + 2) {
					try {
						String key = (String) strValue(objs[i]);
						Object value = null;
						if (objs.length > i + 1) {
							value = strValue(objs[i + 1]);
						}else{
							continue;
						}
						if (value instanceof String) {
							String str_value = (String) value;
							if (!StringUtils.isEmpty(str_value)&&!StringUtils.isEmpty(key)) {
								map.put(key,str_value);
							}
						}

					} catch (Exception e) {
					}
				}
			}
		}
		return map;
	}

	@Override
	protected JSONObject doInBackground(Object... params) {
		Map<String, String> map = getMap(params);
		if (map != null && map.containsKey("page")) {
			// The cache is posted to the main looper before the network call, so it normally
			// reaches onSuccess before the live reply.
			if(map.get("page").equals("1")||map.get("page").equals("0")){
				final JSONObject cache = DataUtil.postJsonDataOnlyCache(action, map);
				// the cached page reaches onSuccess on the main thread, as the reply does
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onSuccess(cache);
					}
				});
			}
		}
		return DataUtil.postJsonData(action, map);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onSuccess(result);
	}


	@Override
	protected void onProgressUpdate(Integer... values) {
		System.out.println(values[0]);
	}

	public abstract void onSuccess(JSONObject results);
}
