/* The stub server's account actions: login and register1 (see StubServer). */
package com.SydaRia.Chat.stub;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import static com.SydaRia.Chat.stub.StubServer.fail;
import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class AccountActions {

	static void register(final StubServer server) {
		server.actions.put("login", r -> {
			// LoginPage sends the phone, LoginTaskUtil the user name: both are the phone number here
			String phone = r.params.containsKey("phone") ? r.param("phone") : r.param("user");
			Map<String, Object> account = server.accounts.containsKey(phone) ? server.account(phone)
					: newAccount(server, phone);
			if ("".equals(account.get("pass"))) {
				account.put("pass", r.param("pass"));
			} else if (!account.get("pass").equals(r.param("pass"))) {
				return fail("密码错误");
			}
			if ("".equals(account.get("nickname"))) {
				return ok(map("code", "register1", "msg", "请完善个人资料"));
			}
			account.put("token", UUID.randomUUID().toString().replace("-", ""));
			account.put("lastlogin", String.valueOf(System.currentTimeMillis() / 1000));
			Map<String, Object> result = map("code", "", "user", phone, "userdata", profile(account));
			result.putAll(profile(account));
			result.put("token", account.get("token"));
			result.put("qjpass", account.get("qjpass"));
			return ok(result);
		});
		server.actions.put("register1", r -> {
			String phone = r.param("phone");
			Map<String, Object> account = server.accounts.containsKey(phone) ? server.account(phone)
					: newAccount(server, phone);
			account.put("nickname", r.param("nickname"));
			account.put("sex", r.param("sex"));
			account.put("birthday", r.param("birthday"));
			return ok(map("msg", "注册成功"));
		});
	}

	/** A new account of that phone number, with no password and no profile yet. */
	public static Map<String, Object> newAccount(StubServer server, String phone) {
		Map<String, Object> account = map("id", 10000 + server.accounts.size(), "ddid", String.valueOf(10000 + server.accounts.size()), "username", phone,
				"phone", phone, "pass", "", "nickname", "", "sex", "", "birthday", "", "headurl", "",
				"phonestatus", "1", "money", 0, "feelings", "", "occupation", "", "sign", "", "area", "",
				"property", 0, "rank", "1", "visitorarray", new ArrayList<Object>(),
				"photoarray", new ArrayList<Object>(), "job", "", "salary", "", "house", "", "car", "",
				"faith", "", "education", "", "lastlogin", "", "jifen", 0, "wallnum", 0, "const", "",
				"credit", 0, "regtime", String.valueOf(System.currentTimeMillis() / 1000 + server.accounts.size()),
				"qjpass", UUID.randomUUID().toString().substring(0, 8), "token", "");
		server.accounts.put(phone, account);
		return account;
	}

	/** What the app may read of an account: all but its password and token. */
	public static Map<String, Object> profile(Map<String, Object> account) {
		Map<String, Object> profile = map();
		profile.putAll(account);
		profile.remove("pass");
		profile.remove("token");
		return profile;
	}
}
