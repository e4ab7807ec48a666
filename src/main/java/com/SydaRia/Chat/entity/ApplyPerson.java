/*
 * Serializable, so it can be put in an Intent; the constructor keeps only username and drops the
 * other seven values.
 */
package com.SydaRia.Chat.entity;

import java.io.Serializable;

/**
 * One sign-up to a task, handed to TaskManagerActivity in the intent.
 */
public class ApplyPerson implements Serializable {
	private String username;

	public ApplyPerson(String nickname, String headurl, String id, String username, String taskid, String type,
			String content, String ctime) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
