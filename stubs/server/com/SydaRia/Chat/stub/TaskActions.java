/*
 * The stub server's task actions: list_task, id_task, post_task, reply_task and get_task_red. A task's place is
 * its publisher's (the account's lat and lng). Counts: reply1 comments, reply2 sign-ups, reply3 viewers.
 */
package com.SydaRia.Chat.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.SydaRia.Chat.stub.StubServer.fail;
import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class TaskActions {

	private static final Map<StubServer, List<Map<String, Object>>> TASKS = new WeakHashMap<StubServer, List<Map<String, Object>>>();

	static void register(final StubServer server) {
		// type 1 the hot page (most replies first), 2 nearby (nearest to the caller first); 10 a page
		server.actions.put("list_task", r -> {
			Map<String, Object> me = caller(server, r);
			String name = unset(r.param("name")), sex = unset(r.param("sex").replace("不限", ""));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> task : tasks(server)) {
				Map<String, Object> row = row(server, task);
				if ((name.isEmpty() || name.equals(row.get("username"))) && (sex.isEmpty() || sex.equals(row.get("sex")))
						&& (row.get("title") + " " + row.get("content")).contains(unset(r.param("search")))) {
					rows.add(0, row);
				}
			}
			if (r.intParam("type", 1) == 2) {
				String lat = me == null ? "" : String.valueOf(me.get("lat")), lng = me == null ? "" : String.valueOf(me.get("lng"));
				rows.sort(Comparator.comparingDouble(t -> LooseActions.distance(lat, lng, t)));
			} else {
				rows.sort(Comparator.comparingInt(t -> -((Integer) t.get("reply1") + (Integer) t.get("reply2") + (Integer) t.get("reply3"))));
			}
			return ok(map("list_task", MessageActions.page(rows, r.intParam("page", 1), 10)));
		});
		// the task, its comments, its sign-ups and who took its red packets; a logged-in caller counts as a viewer
		server.actions.put("id_task", r -> {
			Map<String, Object> task = find(server, r.param("id"));
			if (task == null) {
				return fail("任务不存在");
			}
			Map<String, Object> me = caller(server, r);
			if (me != null && !list(task, "viewers").contains(me.get("username"))) {
				list(task, "viewers").add(me.get("username"));
			}
			return ok(map("taskiddata", row(server, task), "yxtaskdata_reply", list(task, "comments"),
					"yxtaskdata_reply1", list(task, "signups"), "yxtaskred", list(task, "reds")));
		});
		// num red packets of money each: num × money comes off the publisher's balance
		server.actions.put("post_task", r -> {
			Map<String, Object> account = server.loggedIn(r);
			int num = (int) number(r.param("num"));
			double money = number(r.param("money"));
			if (r.param("title").isEmpty() || r.param("content").isEmpty() || num <= 0 || money <= 0) {
				return fail("发布失败");
			}
			if (num * money > balance(account)) {
				return fail("您的资产不足");
			}
			account.put("money", balance(account) - num * money);
			addTask(server, account, r.param("title"), r.param("content"), r.param("sex"), num, money);
			return ok(map("msg", "发布成功"));
		});
		// type 1 a comment (content), type 2 a sign-up (once a user)
		server.actions.put("reply_task", r -> {
			Map<String, Object> account = server.loggedIn(r);
			Map<String, Object> task = find(server, r.param("id"));
			int type = r.intParam("type", 0);
			if (task == null) {
				return fail("任务不存在");
			}
			if (type != 1 && type != 2 || type == 1 && r.param("content").isEmpty()) {
				return fail(type == 1 ? "评论内容不能为空" : "参数错误");
			}
			List<Object> replies = list(task, type == 1 ? "comments" : "signups");
			for (Object reply : replies) {
				if (type == 2 && account.get("username").equals(((Map<?, ?>) reply).get("username"))) {
					return fail("您已经报过名了");
				}
			}
			replies.add(0, map("id", String.valueOf(replies.size() + 1), "taskid", task.get("id"), "username", account.get("username"),
					"nickname", account.get("nickname"), "headurl", account.get("headurl"), "type", String.valueOf(type),
					"content", r.param("content"), "ctime", WallActions.now()));
			return ok(map("msg", type == 1 ? "评论成功" : "报名成功"));
		});
		// one of the task's red packets into the caller's balance, once a user
		server.actions.put("get_task_red", r -> {
			Map<String, Object> account = server.loggedIn(r);
			Map<String, Object> task = find(server, r.param("id"));
			if (task == null) {
				return fail("任务不存在");
			}
			for (Object red : list(task, "reds")) {
				if (account.get("username").equals(((Map<?, ?>) red).get("username"))) {
					return fail("您已经领过这个红包了");
				}
			}
			if ((Integer) task.get("leftnum") <= 0) {
				return fail("红包已被领完");
			}
			task.put("leftnum", (Integer) task.get("leftnum") - 1);
			account.put("money", balance(account) + (Double) task.get("money"));
			String money = String.valueOf(task.get("money"));
			list(task, "reds").add(map("id", String.valueOf(list(task, "reds").size() + 1), "username", account.get("username"),
					"nickname", account.get("nickname"), "money", money, "ctime", WallActions.now()));
			return ok(map("money", money));
		});
	}

	/** Adds a task by this account with num red packets of money each (nothing is taken off) and gives it. */
	public static Map<String, Object> addTask(StubServer server, Map<String, Object> account, String title,
			String content, String tasksex, int num, double money) {
		Map<String, Object> task = map("id", String.valueOf(tasks(server).size() + 1), "username", account.get("username"),
				"title", title, "content", content, "tasksex", tasksex, "ctime", WallActions.now(), "num", num, "money", money, "leftnum", num);
		tasks(server).add(task);
		return task;
	}

	/** The tasks of that server, oldest first. */
	public static synchronized List<Map<String, Object>> tasks(StubServer server) {
		return TASKS.computeIfAbsent(server, s -> new ArrayList<Map<String, Object>>());
	}

	static Map<String, Object> find(StubServer server, String id) {
		for (Map<String, Object> task : tasks(server)) {
			if (task.get("id").equals(id.trim())) {
				return task;
			}
		}
		return null;
	}

	/** A task as the lists read it: its fields, its counts and its publisher's profile and place. */
	private static Map<String, Object> row(StubServer server, Map<String, Object> task) {
		Map<String, Object> publisher = server.account((String) task.get("username"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "nickname", "headurl", "rank", "sex", "birthday", "lat", "lng" }) {
			row.put(key, publisher.get(key) == null ? "" : publisher.get(key));
		}
		for (String key : new String[] { "id", "username", "title", "content", "tasksex", "ctime", "num", "money" }) {
			row.put(key, task.get(key));
		}
		row.put("reply1", list(task, "comments").size());
		row.put("reply2", list(task, "signups").size());
		row.put("reply3", list(task, "viewers").size());
		row.put("leftmoney", String.valueOf((Integer) task.get("leftnum") * (Double) task.get("money")));
		return row;
	}

	/** The logged-in caller, or null. */
	private static Map<String, Object> caller(StubServer server, StubServer.Request r) {
		try {
			return server.loggedIn(r);
		} catch (StubServer.NotLoggedIn e) {
			return null;
		}
	}

	/** The app sends the search, name and sex it has not set as "null". */
	private static String unset(String value) {
		return value.equals("null") ? "" : value;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double balance(Map<String, Object> account) {
		return ((Number) account.get("money")).doubleValue();
	}

	private static List<Object> list(Map<String, Object> task, String key) {
		return WallActions.list(task, key);
	}
}
