/*
 * Sends POST requests to the API through xUtils HttpUtils. Parameters are passed as a map of
 * strings and files, and the login token, user and handset info are added to them. Without a
 * callback the request is sent synchronously on the calling thread. With a callback it is sent
 * asynchronously, and the JSON reply is unwrapped: status OK hands the result object to onSuccess,
 * and anything else passes result.msg to onFailure. If no network is connected, one shared
 * settings dialog is shown first.
 */
package com.SydaRia.Chat.util.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiHttpUtil {

	public static final String base_url_api = "http://api.chatservice.example/ddlt.php";

	/**
	 * The dialog is static so that every instance shares it and at most one is created; its
	 * dismiss listener resets it to null.
	 */
	public static AlertDialog dialog_networkSettings = null;
	private String action;// api方法名
	HttpApiCallBack callBack;
	Map<String, String> paramsMap ;
	Context context;

	public ApiHttpUtil() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 自定义API方法
	 * 
	 * @param action
	 *            api方法名
	 */
	public ApiHttpUtil(String action, Context context) {
		this.action = action;
		this.context = context;
	}

	/**
	 * 访问API
	 * 
	 * @param action
	 *            API方法名
	 * @param callBack
	 *            异步回调
	 */
	public ApiHttpUtil(String action, HttpApiCallBack callBack,
			Context context) {
		this.action = action;
		this.callBack = callBack;
		this.context = context;
	}

	/**
	 * 获取当前接口URL
	 * 
	 * @return url
	 */
	public String getActionUrl() {
		// An action that starts with "http" is used as the full URL; "getpersonmessage" instead
		// becomes the base address plus "?a=getpersonmessage".
		if (action.startsWith("http")) {
			return action;
		}
		return base_url_api + "?a=" + action;
	}

	/**
	 * 获取字符串内容
	 * 
	 * @param value
	 * @return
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

	/**
	 * 利用逗号创建 {"key","value","key","value"}
	 * */
	public void PostObjs(Object... objs) {

		Map<String, Object> map = new HashMap<String, Object>();
		// The arguments are read as key, value pairs; an odd count adds nothing and an empty map
		// is posted. ("user","tom","page",2) yields user=tom and page=2.
		if (objs.length % 2 == 0) {
			for (int i = 0; i < objs.length; i = i + 2) {

				try {

					String key = (String) strValue(objs[i]);
					Object value = null;
					if (objs.length > i + 1) {
						value = strValue(objs[i + 1]);
					} else {
						continue;
					}
					if (value instanceof String) {
						String str_value = (String) value;
						// A pair with an empty key or an empty value is left out. Files are always
						// added under their key.
						if (!StringUtils.isEmpty(str_value)
								&& !StringUtils.isEmpty(key)) {
							map.put(key, str_value);
						}
					} else if (value instanceof File) {
						map.put(key, value);
					}

				} catch (Exception e) {
				}
			}
		}

		Post(map);
	}

	public void Post() {
		Post(null);
	}

	public void Post(Map<String, Object> params) {
		if (context != null) {
			try {
				// The dialog only prompts the user; the request is still built and sent.
				if (!ApiHttpUtil.isNetworkAvailable(context)) {
					openNetworkSettings(context);
				}
			} catch (Exception e) {
			}
		}
		RequestParams pm = new RequestParams();
		if (params != null) {
			// 如果没设置action从传入参数map中获取
			if (StringUtils.isEmpty(action)) {
				action = (String) params.get("a");
				if (StringUtils.isEmpty(action)) {
					action = (String) params.get("action");
				}
			}
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() instanceof String) {
					pm.addBodyParameter(entry.getKey(), (String) entry.getValue());
				} else if (entry.getValue() instanceof File) {
					pm.addBodyParameter(entry.getKey(), (File) entry.getValue());
				}
			}
		}
		// 添加登录令牌
		if (AppContext.getAppContext().isLogin()) {
			pm.addBodyParameter("token",
					AppContext.getAppContext().getLogin_token());
			pm.addBodyParameter("user",
					AppContext.getAppContext().getLogin_username());
		}
		pm.addBodyParameter("andriodup", AppContext.getAppContext()
				.getHandSetInfo());
		HttpUtils http = new HttpUtils();
		if (callBack == null) {
			try {
				// This blocks the calling thread until the server answers; the reply is not read.
				http.sendSync(HttpRequest.HttpMethod.POST, getActionUrl(), pm);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		} else {
			http.send(HttpRequest.HttpMethod.POST, getActionUrl(), pm,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							if (callBack != null) {
								callBack.onStart();
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (callBack != null) {
								callBack.onLoading(total, current, isUploading);
							}
						}

						@Override
						public void onCancelled() {
							if (callBack != null) {
								callBack.onCancelled();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A callback whose onSuccess(String) returns true has handled the raw
							// text itself, so the JSON parsing below is skipped.
							if (callBack != null
									&& !callBack.onSuccess(responseInfo.result)) {
								try {
									JSONObject jsonResults = new JSONObject(
											responseInfo.result);
									String status = jsonResults
											.optString("status");

									if ("OK".equals(status)) {
										JSONObject results = jsonResults
												.optJSONObject("result");
										callBack.onSuccess(results);
									} else {
										// When result is missing, optJSONObject returns null and
										// the call fails; the catch below then reports a parse
										// error.
										String  msg = jsonResults.optJSONObject("result").getString("msg");
										callBack.onFailure(null,msg );
										// After onFailure has run, the not-logged-in message is
										// also shown as a toast, and message 1 is sent to the
										// application's unlogin handler.
										if ("尚未登入".equals(msg)) {
											UIHelper.ToastMessage(context, msg);
											AppContext
													.getAppContext()
													.getUnLoginHandler()
													.sendEmptyMessage(1);
										}
									}
								} catch (Exception e) {
									callBack.onFailure(e,
											"JSONObject 解析错误");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (callBack != null) {
								callBack.onFailure(error, msg);
							}
						}
					});
		}
	}

	/**
	 * 判断手机是否连接网络
	 * */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.i("NetWorkState", "Unavailabel");
			return false;
		} else {
			// Any network in the CONNECTED state counts as available.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i("NetWorkState", "Availabel");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 显示设置网络对话框
	 * */
	public static void openNetworkSettings(final Context context) {
		if (dialog_networkSettings == null) {
			dialog_networkSettings = new AlertDialog.Builder(context)
					.setTitle("开启网络服务")
					.setMessage("本软件需要使用网络资源，是否开启网络？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = null;
									// 判断手机系统的版本 即API大于13 就是4.0或以上版本
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
										intent = new Intent(
												Settings.ACTION_SETTINGS);
										context.startActivity(intent);
									} else {
										intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
										context.startActivity(intent);
									}
									dialog.cancel();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
			dialog_networkSettings.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog_networkSettings = null;
				}
			});
		} else {
			// An existing dialog is shown again rather than rebuilt, so it keeps the context it
			// was first created with.
			if (!dialog_networkSettings.isShowing()) {
				dialog_networkSettings.show();
			}
		}

	}

	/**
	 * The callback is told of the cancellation and then dropped; the async handlers check for
	 * null, so nothing more is delivered to it.
	 */
	public void onCancel() {

		if (callBack != null) {
			callBack.onCancelled();
			callBack = null;
		}
	}
}
