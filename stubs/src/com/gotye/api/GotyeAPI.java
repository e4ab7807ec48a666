/*
 * Stand-in for the Gotye IM SDK's API (the SDK and its server are not to be had): a sign-in kept in memory
 * that reports to each listener on the main thread, with each user's friends and the messages.
 */
package com.gotye.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GotyeAPI {

	public static final int CODE_OK = 0;
	public static final int CODE_INVALID_ARGUMENT = 1000;

	private static GotyeAPI instance;

	private final List<GotyeDelegate> listeners = new ArrayList<GotyeDelegate>();
	private GotyeUser loginUser;
	private final Map<String, List<GotyeUser>> friends = new HashMap<String, List<GotyeUser>>();
	private final List<GotyeMessage> messages = new ArrayList<GotyeMessage>();

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	public void addListener(GotyeDelegate listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GotyeDelegate listener) {
		listeners.remove(listener);
	}

	public GotyeUser getLoginUser() {
		return loginUser;
	}

	/** Signs in as that user; each listener hears onLogin. A missing name is refused at once. */
	public int login(String name, String password) {
		if (name == null || name.length() == 0) {
			return CODE_INVALID_ARGUMENT;
		}
		loginUser = new GotyeUser(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (GotyeDelegate listener : new ArrayList<GotyeDelegate>(listeners)) {
					listener.onLogin(CODE_OK, loginUser);
				}
			}
		});
		return CODE_OK;
	}

	/** The signed-in user's friends: the IM server keeps them per user. */
	private List<GotyeUser> friends() {
		return friends.computeIfAbsent(loginUser == null ? "" : loginUser.getName(), name -> new ArrayList<GotyeUser>());
	}

	/** Adds that user to the signed-in user's friend list, once. */
	public int reqAddFriend(GotyeUser user) {
		for (GotyeUser friend : friends()) {
			if (friend.getName().equals(user.getName())) {
				return CODE_OK;
			}
		}
		friends().add(user);
		return CODE_OK;
	}

	public List<GotyeUser> getFriendList() {
		return new ArrayList<GotyeUser>(friends());
	}

	/** Sends a text from the signed-in user to that user; it is kept, and nobody answers. */
	public GotyeMessage sendMessage(GotyeUser receiver, String text) {
		GotyeMessage message = new GotyeMessage(loginUser, receiver, text);
		// The message only joins this list and reaches no other device, as one sent through
		// Gotye's server would.
		messages.add(message);
		return message;
	}

	/** The messages between the signed-in user and that user, oldest first. */
	public List<GotyeMessage> getMessageList(GotyeUser user) {
		List<GotyeMessage> list = new ArrayList<GotyeMessage>();
		for (GotyeMessage message : messages) {
			GotyeUser other = message.getOther(loginUser);
			if (other != null && other.getName().equals(user.getName())) {
				list.add(message);
			}
		}
		return list;
	}

	/** The users the signed-in user has messages with, the latest conversation first. */
	public List<GotyeUser> getSessionList() {
		List<GotyeUser> sessions = new ArrayList<GotyeUser>();
		List<String> names = new ArrayList<String>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			GotyeUser other = messages.get(i).getOther(loginUser);
			if (other != null && !names.contains(other.getName())) {
				names.add(other.getName());
				sessions.add(other);
			}
		}
		return sessions;
	}
}
