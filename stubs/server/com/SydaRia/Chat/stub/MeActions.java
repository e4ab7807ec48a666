/* The stub server's actions for the me tab: profile, avatar, album, ranking, its web pages, and the billing stand-in (see StubServer). */
package com.SydaRia.Chat.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.SydaRia.Chat.stub.StubServer.fail;
import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class MeActions {

	static final String[] EDITABLE = { "job", "sign", "nickname", "area", "birthday", "faith", "salary", "house",
			"car" };

	static void register(final StubServer server) {
		server.actions.put("getMyInterface", r -> ok(AccountActions.profile(server.loggedIn(r))));
		server.actions.put("editMyInterface", r -> {
			Map<String, Object> account = server.loggedIn(r);
			for (String key : EDITABLE) {
				if (r.params.containsKey(key)) {
					account.put(key, r.param(key));
				}
			}
			return ok(map("msg", "修改成功"));
		});
		server.actions.put("update_head", r -> {
			Map<String, Object> account = server.loggedIn(r);
			String path = r.files.containsKey("image") ? server.keepFile(r.files.get("image"), r.fileNames.get("image"))
					: server.keepFile(image(r.param("image")), "head.jpg");
			account.put("headurl", path);
			return ok(map("msg", "头像修改成功", "imageurl", path));
		});
		server.actions.put("post_photo", r -> {
			Map<String, Object> account = server.loggedIn(r);
			if (r.param("image").isEmpty()) {
				return fail("没有图片");
			}
			String path = server.keepFile(image(r.param("image")), "photo.jpg");
			WallActions.list(account, "photoarray").add(path);
			return ok(map("photo", path));
		});
		server.actions.put("getRankMessage", r -> {
			String sex = "male".equals(r.param("sex")) ? "男" : "female".equals(r.param("sex")) ? "女" : null;
			List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> account : server.accounts.values()) {
				if (!"".equals(account.get("nickname")) && (sex == null || sex.equals(account.get("sex")))) {
					ranked.add(account);
				}
			}
			ranked.sort((a, b) -> Integer.compare(((Number) b.get("jifen")).intValue(), ((Number) a.get("jifen")).intValue()));
			int num = r.intParam("num", 10), from = Math.max(0, r.intParam("page", 0)) * num;
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> a : ranked.subList(Math.min(from, ranked.size()), Math.min(from + num, ranked.size()))) {
				rows.add(map("headurl", a.get("headurl"), "sign", a.get("sign"), "nickname", a.get("nickname"),
						"birthday", a.get("birthday"), "rank", a.get("rank"), "sex", a.get("sex"), "username",
						a.get("username"), "rankimage", ""));
			}
			return ok(map("getRankMessage", rows));
		});
		server.pages.put("/chatapp/jifen.html", r -> page("积分规则",
				"<p>每日登录、发布动态和任务、参与互动都可获得积分，积分越多等级越高，排行越靠前。</p>"));
		server.pages.put("/chatapp/fangke.html", r -> page("访客记录", "<p>最近来访的用户会显示在这里。</p>"));
		// index.php?c=red&a=red_list reaches this through its a parameter
		server.actions.put("red_list", r -> {
			Map<String, Object> account = server.loggedIn(r);
			StringBuilder rows = new StringBuilder();
			for (Map<String, Object> task : TaskActions.tasks(server)) {
				if (account.get("username").equals(task.get("username"))) {
					rows.append("<li>发出 ").append(task.get("title")).append(": ").append(task.get("num")).append(" 个 × ")
							.append(task.get("money")).append(" 元, 剩 ").append(task.get("leftnum")).append(" 个</li>");
				}
				for (Object red : WallActions.list(task, "reds")) {
					if (account.get("username").equals(((Map<?, ?>) red).get("username"))) {
						rows.append("<li>领到 ").append(task.get("title")).append(": ").append(((Map<?, ?>) red).get("money"))
								.append(" 元 ").append(((Map<?, ?>) red).get("ctime")).append("</li>");
					}
				}
			}
			return page("我的红包", rows.length() == 0 ? "<p>暂无红包记录</p>" : "<ul>" + rows + "</ul>");
		});
		// the billing service: a charge built from the request, never paid
		server.pages.put("/pay/pay.php", r -> {
			Map<String, Object> account;
			try {
				account = server.loggedIn(r);
			} catch (StubServer.NotLoggedIn e) {
				return fail("尚未登入");
			}
			int amount = r.intParam("money", 0);
			if (amount <= 0) {
				return fail("金额错误");
			}
			return map("id", "ch_" + Long.toHexString(System.nanoTime()), "object", "charge", "channel",
					r.param("channel"), "amount", amount, "currency", "cny", "paid", false, "subject", "充值",
					"body", account.get("username"), "order_no", String.valueOf(System.currentTimeMillis()));
		});
	}

	/** An image sent as text: hex, as XiangceActivity sends it, else Base64. */
	static byte[] image(String text) {
		if (text.length() % 2 == 0 && text.matches("[0-9a-fA-F]+")) {
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return bytes;
		}
		return Base64.getMimeDecoder().decode(text);
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}
}
