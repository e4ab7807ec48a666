/*
 * Read-only; the id is dropped, and money stays the server's string, shown as sent with no number
 * parsing.
 */
package com.SydaRia.Chat.entity;

/**
 * One red packet taken from a task: who took it, how much, when.
 */
public class Redlog {
	private String username, money, ctime;

	public Redlog(String id, String username, String money, String ctime) {
		this.username = username;
		this.money = money;
		this.ctime = ctime;
	}

	public String getUsername() {
		return username;
	}

	public String getMoney() {
		return money;
	}

	public String getCtime() {
		return ctime;
	}
}
