/*
 * Stand-in for the Gotye IM SDK's API (the SDK and its server are not to be had): a sign-in kept in memory
 * that reports to each listener on the main thread.
 */
package com.gotye.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GotyeAPI {

	public static final int CODE_OK = 0;
	public static final int CODE_INVALID_ARGUMENT = 1000;

	private static GotyeAPI instance;

	private final List<GotyeDelegate> listeners = new ArrayList<GotyeDelegate>();
	private GotyeUser loginUser;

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

	public int logout() {
		loginUser = null;
		for (GotyeDelegate listener : new ArrayList<GotyeDelegate>(listeners)) {
			listener.onLogout(CODE_OK);
		}
		return CODE_OK;
	}
}
