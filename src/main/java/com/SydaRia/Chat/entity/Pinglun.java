package com.SydaRia.Chat.entity;

/** One comment on a post or a task; taskid is the id of what it comments on. */
public class Pinglun {

	private String nickname;
	private String headurl;
	private String id;
	private String username;
	private String type;
	private String content;
	private String ctime;
	private String taskid;

	public Pinglun(String nickname, String headurl, String id, String username, String type, String content,
			String ctime, String taskid) {
		this.nickname = nickname;
		this.headurl = headurl;
		this.id = id;
		this.username = username;
		this.type = type;
		this.content = content;
		this.ctime = ctime;
		this.taskid = taskid;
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
