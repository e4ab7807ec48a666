/* Stand-in for the Gotye IM SDK's listener (the SDK and its server are not to be had). */
package com.gotye.api;

public class GotyeDelegate {

	public void onLogin(int code, GotyeUser currentLoginUser) {
	}

	public void onLogout(int code) {
	}
}
