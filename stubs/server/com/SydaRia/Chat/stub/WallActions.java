/*
 * The stub server's wall actions (see StubServer): get_wall, id_wall, post_wall, reply_wall, laud_post,
 * subMyfriend and personal_picture. Posts are kept in their author's account under "walls" (internal keys
 * "replies" and "lauds" are not sent); follows and blocks as lists of user names under "follows" and "blocks".
 */
package com.SydaRia.Chat.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.SydaRia.Chat.stub.StubServer.fail;
import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class WallActions {

	static void register(final StubServer server) {
		server.actions.put("get_wall", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : posts(server)) {
				if (r.param("name").isEmpty() || r.param("name").equals(post.get("username"))) {
					all.add(view(server, post));
				}
			}
			all.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
			int num = r.intParam("num", 8), from = Math.min(Math.max(r.intParam("page", 1) - 1, 0) * num, all.size());
			return ok(map("get_wall", all.subList(from, Math.min(from + num, all.size()))));
		});
		server.actions.put("id_wall", r -> {
			Map<String, Object> post = find(server, r.param("id"));
			if (post == null) {
				return fail("动态不存在");
			}
			List<Object> replies = new ArrayList<Object>(list(post, "replies"));
			java.util.Collections.reverse(replies);
			return ok(map("walliddata", view(server, post), "yxwallreply_reply", replies));
		});
		server.actions.put("post_wall", r -> {
			Map<String, Object> account = server.loggedIn(r);
			if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
				return fail("标题和内容不能为空");
			}
			String image = r.files.containsKey("image") ? server.keepFile(r.files.get("image"), r.fileNames.get("image")) : "";
			String video = r.files.containsKey("video") ? server.keepFile(r.files.get("video"), r.fileNames.get("video")) : "";
			addPost(server, account, r.param("title"), r.param("content"), r.intParam("type", 0), image, video);
			return ok(map("msg", "发布成功"));
		});
		server.actions.put("reply_wall", r -> {
			Map<String, Object> account = server.loggedIn(r);
			Map<String, Object> post = find(server, r.param("id"));
			if (post == null) {
				return fail("动态不存在");
			}
			if (r.param("content").isEmpty()) {
				return fail("评论不能为空");
			}
			List<Object> replies = list(post, "replies");
			replies.add(map("id", String.valueOf(replies.size() + 1), "wallid", String.valueOf(post.get("id")),
					"username", account.get("username"), "nickname", account.get("nickname"), "headurl",
					account.get("headurl"), "title", r.param("title"), "content", r.param("content"), "ctime", now()));
			post.put("p", replies.size());
			return ok(map("msg", "评论成功"));
		});
		server.actions.put("laud_post", r -> {
			Map<String, Object> account = server.loggedIn(r);
			Map<String, Object> post = find(server, r.param("bid"));
			int status = r.intParam("status", 0);
			if (post == null || (status != 1 && status != 2)) {
				return fail("动态不存在");
			}
			@SuppressWarnings("unchecked")
			Map<String, Integer> lauds = (Map<String, Integer>) post.computeIfAbsent("lauds", k -> new LinkedHashMap<String, Integer>());
			Integer before = lauds.put((String) account.get("username"), status);
			String msg;
			if (before != null && before == status) {
				return ok(map("msg", status == 1 ? "您已经赞过了" : "您已经踩过了"));
			} else if (before != null) {
				post.put(status == 1 ? "c" : "z", (Integer) post.get(status == 1 ? "c" : "z") - 1);
				msg = status == 1 ? "已经成功改成赞" : "已经成功改成踩";
			} else {
				msg = status == 1 ? "赞成功了" : "踩成功了";
			}
			post.put(status == 1 ? "z" : "c", (Integer) post.get(status == 1 ? "z" : "c") + 1);
			return ok(map("msg", msg));
		});
		server.actions.put("subMyfriend", r -> {
			Map<String, Object> account = server.loggedIn(r);
			String name = r.param("name");
			if (server.account(name) == null) {
				return fail("用户不存在");
			}
			List<Object> follows = list(account, "follows"), blocks = list(account, "blocks");
			switch (r.intParam("operate", 0)) {
			case 1:
				if (name.equals(account.get("username"))) {
					return fail("不能关注自己");
				}
				if (follows.contains(name)) {
					return ok(map("msg", "已经关注过了"));
				}
				blocks.remove(name);
				follows.add(name);
				return ok(map("msg", "关注成功"));
			case 2:
				follows.remove(name);
				if (!blocks.contains(name)) {
					blocks.add(name);
				}
				return ok(map("msg", "拉黑成功"));
			case 3:
				follows.remove(name);
				blocks.remove(name);
				return ok(map("msg", "取消成功"));
			default:
				return fail("操作错误");
			}
		});
		server.actions.put("personal_picture", r -> {
			Map<String, Object> account = server.account(r.param("name"));
			return account == null ? null : server.uploads.get(String.valueOf(account.get("headurl")));
		});
	}

	/** Adds a post by this account (type 1 a video post; image and video are upload paths) and gives it. */
	public static Map<String, Object> addPost(StubServer server, Map<String, Object> account, String title,
			String content, int type, String image, String video) {
		Map<String, Object> post = map("id", posts(server).size() + 1, "type", type, "username", account.get("username"),
				"title", title, "content", content, "url", image, "vodurl", video, "area", account.get("area"),
				"createtime", now(), "c", 0, "z", 0, "p", 0, "status", "1");
		list(account, "walls").add(post);
		account.put("wallnum", list(account, "walls").size());
		return post;
	}

	/** The post of that id, or null. */
	public static Map<String, Object> find(StubServer server, String id) {
		for (Map<String, Object> post : posts(server)) {
			if (String.valueOf(post.get("id")).equals(id.trim())) {
				return post;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> posts(StubServer server) {
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> account : server.accounts.values()) {
			for (Object post : list(account, "walls")) {
				posts.add((Map<String, Object>) post);
			}
		}
		return posts;
	}

	/** A post as the app reads it: its fields and its author's nickname. */
	private static Map<String, Object> view(StubServer server, Map<String, Object> post) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(post);
		view.remove("replies");
		view.remove("lauds");
		view.put("nickname", server.account((String) post.get("username")).get("nickname"));
		return view;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> map, String key) {
		return (List<Object>) map.computeIfAbsent(key, k -> new ArrayList<Object>());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
