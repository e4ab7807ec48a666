/*
 * Parses one reply into six read-only values; only jsonMyInfo sets them.
 */
package com.SydaRia.Chat.entity;

import org.json.JSONObject;

/**
 * 个人中心的资料 (getMyInterface reply).
 */
public class MyInfo {

	private String nickname, headurl, rank, consts;
	private int jifen;
	private double money;

	/**
	 * The whole reply; anything but status OK throws, and so does a reply that is not JSON.
	 */
	public static MyInfo jsonMyInfo(String json) throws Exception {
		JSONObject reply = new JSONObject(json);
		// getString throws when status is absent; a non-OK reply throws with the text of result as
		// the message, or an empty message when result is missing.
		if (!"OK".equals(reply.getString("status"))) {
			throw new Exception(reply.optString("result"));
		}
		JSONObject result = reply.getJSONObject("result");
		MyInfo info = new MyInfo();
		info.nickname = result.optString("nickname");
		info.headurl = result.optString("headurl");
		info.rank = result.optString("rank");
		// The key in the reply is const, stored as consts.
		info.consts = result.optString("const");
		// Missing keys do not throw: strings become empty, jifen becomes 0 and money 0.
		info.jifen = result.optInt("jifen");
		info.money = result.optDouble("money", 0);
		return info;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getRank() {
		return rank;
	}

	public String getConsts() {
		return consts;
	}

	public int getJifen() {
		return jifen;
	}

	public double getMoney() {
		return money;
	}
}
