/*
 * The stub server's actions for the messages tab and a person's page (see StubServer): usersearch, getMyfriend,
 * getPersonMessage and getpersonmessage. Follows and blocks are the lists WallActions keeps ("follows", "blocks").
 */
package com.SydaRia.Chat.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.SydaRia.Chat.stub.StubServer.fail;
import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class MessageActions {

	static void register(final StubServer server) {
		// users with a profile for a tag, 10 a page (0 and 1 are the first); the searcher's place is kept
		server.actions.put("usersearch", r -> {
			Map<String, Object> me = server.loggedIn(r);
			if (r.param("lat").matches("-?[\\d.]+") && r.param("lng").matches("-?[\\d.]+")) {
				me.put("lat", r.param("lat"));
				me.put("lng", r.param("lng"));
			}
			String tag = r.param("tag");
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> account : server.accounts.values()) {
				if (!"".equals(account.get("nickname")) && (!tag.equals("female") || "女".equals(account.get("sex")))
						&& (!tag.equals("youhouse") || "有房".equals(account.get("house")))
						&& (!tag.equals("youcar") || "有车".equals(account.get("car")))) {
					users.add(person(server, account));
				}
			}
			if (tag.equals("newregedit") || tag.equals("online")) {
				String key = tag.equals("online") ? "lastlogin" : "regtime";
				users.sort(Comparator.comparing((Map<String, Object> u) -> Long.parseLong("0" + u.get(key))).reversed());
			} else if (tag.equals("distance")) {
				users.sort(Comparator.comparingDouble(u -> LooseActions.distance(r.param("lat"), r.param("lng"), u)));
			}
			return ok(map("user_list", page(users, r.intParam("page", 1), 10)));
		});
		// type 1: whom name follows, 2: whom name blocks, 3: who follows name
		server.actions.put("getMyfriend", r -> {
			server.loggedIn(r);
			Map<String, Object> account = server.account(r.param("name"));
			if (account == null) {
				return fail("用户不存在");
			}
			int type = r.intParam("type", 1);
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> other : server.accounts.values()) {
				if (type == 3 ? WallActions.list(other, "follows").contains(account.get("username"))
						: WallActions.list(account, type == 2 ? "blocks" : "follows").contains(other.get("username"))) {
					users.add(person(server, other));
				}
			}
			return ok(map("getMyfriend", page(users, r.intParam("page", 1), r.intParam("num", 10))));
		});
		StubServer.Action personMessage = r -> {
			server.loggedIn(r);
			Map<String, Object> account = server.account(r.param("name"));
			if (account == null) {
				return fail("用户不存在");
			}
			Map<String, Object> result = map("user_list", person(server, account));
			List<Object> walls = WallActions.list(account, "walls");
			if (!walls.isEmpty()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> wall = new LinkedHashMap<String, Object>((Map<String, Object>) walls.get(walls.size() - 1));
				wall.remove("replies");
				wall.remove("lauds");
				result.put("wall_list", wall);
			}
			return ok(result);
		};
		server.actions.put("getPersonMessage", personMessage);
		server.actions.put("getpersonmessage", personMessage);
	}

	/** A user as the lists show one: the profile, its place and the size of its avatar. */
	static Map<String, Object> person(StubServer server, Map<String, Object> account) throws Exception {
		Map<String, Object> user = AccountActions.profile(account);
		user.remove("follows");
		user.remove("blocks");
		user.remove("walls");
		user.putIfAbsent("lat", "");
		user.putIfAbsent("lng", "");
		user.put("imgsize", LooseActions.imgsize(server.uploads.get(account.get("headurl"))));
		return user;
	}

	/** Page n (counted from 1; 0 is taken as 1) of the list, num a page. */
	static <T> List<T> page(List<T> list, int n, int num) {
		int from = Math.min(list.size(), (Math.max(1, n) - 1) * num);
		return list.subList(from, Math.min(list.size(), from + num));
	}
}
