package com.SydaRia.Chat.entity;

import java.io.Serializable;

/**
 * One sign-up to a task, handed to TaskManagerActivity in the intent.
 */
public class ApplyPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname, headurl, id, username, taskid, type, content, ctime;

	public ApplyPerson(String nickname, String headurl, String id, String username, String taskid, String type,
			String content, String ctime) {
		this.nickname = nickname;
		this.headurl = headurl;
		this.id = id;
		this.username = username;
		this.taskid = taskid;
		this.type = type;
		this.content = content;
		this.ctime = ctime;
	}

	public String getUsername() {
		return username;
	}
}
