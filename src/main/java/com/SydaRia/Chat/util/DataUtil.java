/*
 * postJsonData writes and postJsonDataOnlyCache reads the same cache row, both finding it through
 * cacheKey. Only the writer touches the network, and both report failure as null.
 */
package com.SydaRia.Chat.util;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * API calls made on the calling thread (the same request as ApiHttpUtil). Each OK reply is kept in
 * the cache table under its action and parameters.
 */
public class DataUtil {

	/**
	 * 30 days in milliseconds, 2,592,000,000; the L keeps the product in long, because it exceeds
	 * Integer.MAX_VALUE.
	 */
	private static final long CACHE_TIME_OUT = 30L * 24 * 60 * 60 * 1000;

	/** The whole reply, or null when the request or its parsing fails. */
	public static JSONObject postJsonData(String action, Map<String, String> map) {
		RequestParams pm = new RequestParams();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pm.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		AppContext app = AppContext.getAppContext();
		// Token and user are added only when logged in; andriodup, the handset string, goes with
		// every request.
		if (app.isLogin()) {
			pm.addBodyParameter("token", app.getLogin_token());
			pm.addBodyParameter("user", app.getLogin_username());
		}
		pm.addBodyParameter("andriodup", app.getHandSetInfo());
		try {
			String reply = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
					new ApiHttpUtil(action, app).getActionUrl(), pm);
			JSONObject json = new JSONObject(reply);
			if ("OK".equals(json.optString("status"))) {
				CacheDao dao = new CacheDao(app);
				// put runs only when update returns false for this key.
				if (!dao.update(SQLHelper.TABLE_CACHEDATA, cacheKey(action, map), reply)) {
					dao.put(SQLHelper.TABLE_CACHEDATA, cacheKey(action, map), reply);
				}
			}
			// A non-OK reply is still returned, just not cached; network or JSON errors return
			// null.
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The last OK reply kept for this action and these parameters, or null. */
	public static JSONObject postJsonDataOnlyCache(String action, Map<String, String> map) {
		String cache = new CacheDao(AppContext.getAppContext()).get(SQLHelper.TABLE_CACHEDATA,
				cacheKey(action, map), CACHE_TIME_OUT);
		try {
			// An empty string from the cache, like text that is not JSON, yields null.
			return "".equals(cache) ? null : new JSONObject(cache);
		} catch (Exception e) {
			return null;
		}
	}

	private static String cacheKey(String action, Map<String, String> map) {
		// Built from the caller's map only, without token, user or andriodup. TreeMap sorts the
		// keys, so for action x the map {b=2, a=1} gives x{a=1, b=2} in any insertion order; a
		// null map gives x alone, and an empty map gives x{}.
		return action + (map == null ? "" : new TreeMap<String, String>(map).toString());
	}
}
