/*
 * Signs a user in by phone or ID and password, then stores the returned profile and opens the home
 * screen. initView fills the name field from AppConfig, and a click on the login button runs
 * checkUser and then Login, which posts to the "login" API. On an empty response code, jsonLogin
 * turns the JSON into a map and execute saves it to SharedPreferences and AppConfig. It then
 * signals the app's unlogin handler, shows home and finishes. Code "register1" offers the
 * registration screen instead, and any other code shows the failure toast.
 */
package com.SydaRia.Chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.SydaRia.Chat.activity.BaseActivity;
import com.SydaRia.Chat.activity.MobileActivity;
import com.SydaRia.Chat.activity.RegisterBaseinfoActivity;
import com.SydaRia.Chat.entity.Mine;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.UserInfo;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPage extends BaseActivity implements View.OnClickListener {

	Button mButBack, mButLogin;

	EditText mEdtName, mEdtPsd;

	/**
	 * mUsername is refreshed from the name field by checkUser, and that value is both sent by
	 * Login and passed as the last argument to AppConfig.saveUserPass in execute.
	 */
	String mUsername, mPassword;

	/**
	 * Set in onCreate after initView, so initView must not read it; execute writes every saved
	 * login field here.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();
		sp = AppConfig.getInfoPreferences(this);
	}

	public void initView() {
		mButBack = (Button) findViewById(R.id.lg_back);
		mButLogin = (Button) findViewById(R.id.btn_login);
		mEdtName = (EditText) findViewById(R.id.input_accout);
		mEdtPsd = (EditText) findViewById(R.id.input_psw);
		// 读取已保存的用户名和密码
		final String user[] = getUser(LoginPage.this);
		final String savedUserName = user[0];
		final String savedPassWord = user[1];
		mUsername = savedUserName;
		mPassword = savedPassWord;
		// Only the name is restored into its field; the password field starts empty, and the
		// cursor is moved to the end of the restored name.
		if (mUsername != null) {
			mEdtName.setText(savedUserName);
			mEdtName.setSelection(mEdtName.getText().length());
		}
		mButBack.setOnClickListener(this);
		mButLogin.setOnClickListener(this);
	}

	/**
	 * Both fields are checked before returning, so two toasts can appear at once. The name is not
	 * trimmed but the password is, so a password of "   " counts as empty while a name of "   "
	 * passes.
	 */
	private boolean checkUser() {
		mUsername = mEdtName.getText().toString();
		boolean flag = true;
		if (mUsername == null || mUsername.length() == 0) {
			Toast.makeText(LoginPage.this, "请输入用户名", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		String pwd = mEdtPsd.getText().toString().trim();
		if (pwd == null || pwd.length() == 0) {
			Toast.makeText(LoginPage.this, "请输入密码", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	/**
	 * Writes only when the name is non-empty, passing null as AppConfig.saveUserPass's second
	 * argument.
	 */
	public void saveUser(String userName, String passWord) {
		if (!TextUtils.isEmpty(userName)) {
			AppConfig.saveUserPass(userName, null, passWord);
		}
	}

	/**
	 * 读取已保存的用户名和密码
	 */
	public static String[] getUser(Context context) {
		String userName = AppConfig.getAppConfig().get("login_phone");
		String pwd = AppConfig.getAppConfig().get("login_qjpass");
		return new String[] { userName, pwd };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to MobileActivity and finishes this screen so it is not left on the back stack.
		case R.id.lg_back:
			Intent intent = new Intent(this, MobileActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login:// 登录
			if (checkUser()) {
				// The password is trimmed here exactly as checkUser trimmed it, so the value sent
				// is the one that passed validation.
				Login(mUsername, mEdtPsd.getText().toString().trim());
				ProgressDialogUtil
						.showProgress(LoginPage.this, "正在登录...");

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	public void Login(String userName, String passWord) {
		ApiHttpUtil api = new ApiHttpUtil("login", new HttpApiCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception {
				// JSONObject.optString returns "" when the key is absent, so a response with no
				// "code" at all also takes the success path.
				String code = jsonObject.optString("code");
				// An empty "code" is the success path. "register1" opens the registration prompt;
				// any other code is a failed login.
				if (!"".equals(code)) {
					if (code.equals("register1")) {
						// The progress dialog is closed before the prompt. Confirming opens
						// registration with the typed name as "phone_str", and cancelling ends the
						// process through System.exit(0).
						ProgressDialogUtil.dismiss();
						new AlertDialog.Builder(LoginPage.this)
								.setTitle("滴滴聊天")
								.setMessage("请去注册填写个人资料")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														LoginPage.this,
														RegisterBaseinfoActivity.class);
												intent.putExtra(
														"phone_str",
														mEdtName.getText()
																.toString());
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												System.exit(0);
											}
										}).show();
					} else {
						// Reuses this callback's own onFailure with a null exception, so a
						// rejected login shows the same toast as a network error.
						onFailure(null, code);
					}
				} else {
					// execute calls finish itself; if jsonLogin returned an empty map, execute
					// does nothing and the user stays here with the dialog dismissed.
					execute(jsonLogin(jsonObject));
					ProgressDialogUtil.dismiss();
				}
			}

			@Override
			public void onFailure(Exception e, String s) {
				ProgressDialogUtil.dismiss();
				Toast.makeText(LoginPage.this, "手机号/滴滴号或者密码错误或者网络连接错误",
						Toast.LENGTH_SHORT).show();
			}
		}, LoginPage.this);
		// The typed name is sent as "phone" and the trimmed password as "pass".
		api.PostObjs("phone", userName, "pass", passWord);
	}

	/**
	 * Does nothing on an empty map. Otherwise it reads every key jsonLogin writes, so both methods
	 * must keep the same key names.
	 */
	public void execute(Map<String, Object> map) {
		if (!map.isEmpty()) {
			final String qjpass = (String) map.get("qjpass");
			final String username = (String) map.get("userName");
			final String user_mineName = (String) map.get("user_mineName");
			final String user_nickName = (String) map.get("user_nickName");
			final String user_headurl = (String) map.get("user_headurl");
			// jsonLogin stores money as a boxed Double; a missing "money" gives NaN from
			// optDouble, and the int cast below turns NaN into 0.
			final double mine_money = (Double) map.get("mine_money");

			sp.edit().putString("loginStatus", "OK")
					.commit();
			// The key is "mime", matching the put in jsonLogin.
			final Mine mine = (Mine) map.get("mime");
			UserInfo userInfo = new UserInfo(this);
			userInfo.user_login(mine);
			final String token = (String) map.get("token");
			// Arguments are the server's username, token, qjpass and the name the user typed,
			// which may differ from the server's username.
			AppConfig.saveUserPass(username, token, qjpass, mUsername);
			AppConfig.saveUserInfo(user_nickName, user_headurl);
			// Each value is committed in its own synchronous commit, so every write is on disk
			// before the next starts.
			sp.edit().putString("qjpass", qjpass)
					.commit();
			sp.edit().putString("token", token)
					.commit();
			sp.edit().putString("userName", username)
					.commit();
			sp.edit().putString("user_mineName", user_mineName)
					.commit();
			sp.edit().putString("user_nickName", user_nickName)
					.commit();
			sp.edit().putString("user_headurl", user_headurl)
					.commit();
			// Stored truncated to int, so 12.9 becomes 12.
			sp.edit().putInt("mine_money", (int) mine_money).commit();
			Log.i("test",
					"zichan:" + mine_money + "    "
							+ sp.getInt("mine_money", 0));
			// Sends message 2 to the app's unlogin handler before opening home and finishing this
			// screen.
			AppContext.getAppContext().getUnLoginHandler()
					.sendEmptyMessage(2);
			UIHelper.showHome(LoginPage.this);
			finish();
		}
	}

	/**
	 * Missing keys fall back to the optX defaults: "" for strings, 0 for ints and NaN for money.
	 * map.put cannot throw, so the returned map is either empty, when an exception came before the
	 * puts, or holds all ten keys.
	 */
	public Map<String, Object> jsonLogin(JSONObject jsonObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String code = jsonObject.optString("code");
			String id = jsonObject.optString("ddid");
			String username = jsonObject.optString("username");
			String nickname = jsonObject.optString("nickname");
			String sex = jsonObject.optString("sex");
			String headurl = jsonObject.optString("headurl");
			String phonestatus = jsonObject.optString("phonestatus");
			double money = jsonObject.optDouble("money");
			String feelings = jsonObject.optString("feelings");
			String occupation = jsonObject.optString("occupation");
			String sign = jsonObject.optString("sign");
			String birthday = jsonObject.optString("birthday");
			String area = jsonObject.optString("area");
			int property = jsonObject.optInt("property");
			String rank = jsonObject.optString("rank");
			String visitorarray = jsonObject.optString("visitorarray");
			String photoarray = jsonObject.optString("photoarray");
			String job = jsonObject.optString("job");
			String salary = jsonObject.optString("salary");
			String house = jsonObject.optString("house");
			String car = jsonObject.optString("car");
			String faith = jsonObject.optString("faith");
			String education = jsonObject.optString("education");
			String lastlogin = jsonObject.optString("lastlogin");
			int jifen = jsonObject.optInt("jifen");
			int wallnum = jsonObject.optInt("wallnum");
			String consts = jsonObject.optString("const");
			int credit = jsonObject.optInt("credit");
			String token = jsonObject.optString("token");
			String qjpass = jsonObject.optString("qjpass");
			String result = jsonObject.optString("result");

			Mine mine = new Mine(id, username, nickname, sex, headurl,
					phonestatus, money, feelings, occupation, sign, birthday,
					area, property, rank, visitorarray, photoarray, job,
					salary, house, car, faith, education, lastlogin, jifen,
					wallnum, consts, credit, token, qjpass);
			map.put("code", code);
			map.put("qjpass", qjpass);
			map.put("result", result);
			map.put("mime", mine);
			map.put("token", token);
			map.put("userName", username);
			map.put("user_nickName", nickname);
			// user_mineName is the same server username as userName.
			map.put("user_mineName", username);
			// The image path is appended to a fixed host prefix, so an empty headurl yields just
			// the prefix.
			map.put("user_headurl", "http://img.chat.example/" + headurl);
			map.put("mine_money", money);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
