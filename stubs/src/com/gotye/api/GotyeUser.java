/* Stand-in for the Gotye IM SDK's user (the SDK and its server are not to be had). */
package com.gotye.api;

import java.io.Serializable;

public class GotyeUser implements Serializable {

	private final String name;
	private String nickname;

	public GotyeUser(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The name shown for this user; its user name when none was set. */
	public String getNickname() {
		return nickname == null ? name : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
