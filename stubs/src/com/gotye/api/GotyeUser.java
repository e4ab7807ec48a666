/* Stand-in for the Gotye IM SDK's user (the SDK and its server are not to be had). */
package com.gotye.api;

import java.io.Serializable;

public class GotyeUser implements Serializable {

	private final String name;

	public GotyeUser(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
