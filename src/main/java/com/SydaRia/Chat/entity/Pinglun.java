/*
 * Keeps five of the eight constructor values and drops id, type and taskid; every field is
 * read-only after construction.
 */
package com.SydaRia.Chat.entity;

/** One comment on a post or a task. */
public class Pinglun {

	private String nickname;
	private String headurl;
	private String username;
	private String content;
	private String ctime;

	/**
	 * id sits between headurl and username, and type sits before content, so arguments must follow
	 * this order exactly.
	 */
	public Pinglun(String nickname, String headurl, String id, String username, String type, String content,
			String ctime, String taskid) {
		this.nickname = nickname;
		this.headurl = headurl;
		this.username = username;
		this.content = content;
		this.ctime = ctime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}
}
