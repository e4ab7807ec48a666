/*
 * The constructor drops headurl and keeps the rest; only the two counts, baomingrs and pinglunrs,
 * have setters, so they can change after the task is built.
 */
package com.SydaRia.Chat.entity;

/**
 * A task as its details page shows it, with its sign-up and comment counts.
 */
public class Task {
	private String nickname, content, title, username, ctime;
	/**
	 * These start at the constructor's values and change only through the setters below.
	 */
	private int baomingrs, pinglunrs;

	public Task(String nickname, String headurl, String content, String title, String username, String ctime,
			int baomingrs, int pinglunrs) {
		this.nickname = nickname;
		this.content = content;
		this.title = title;
		this.username = username;
		this.ctime = ctime;
		this.baomingrs = baomingrs;
		this.pinglunrs = pinglunrs;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getCtime() {
		return ctime;
	}

	public int getBaomingrs() {
		return baomingrs;
	}

	public void setBaomingrs(int baomingrs) {
		this.baomingrs = baomingrs;
	}

	public int getPinglunrs() {
		return pinglunrs;
	}

	public void setPinglunrs(int pinglunrs) {
		this.pinglunrs = pinglunrs;
	}
}
