/*
 * A read-only row: the constructor stores seven strings and drops username, so a row carries no
 * user name.
 */
package com.SydaRia.Chat.entity;

/**
 * 排行榜的一行 (getRankMessage).
 */
public class Ranklist {

	private String headurl, sign, nickname, birthday, rank, sex, rankimage;

	/**
	 * All eight parameters are strings, so a wrong order still compiles and puts values in the
	 * wrong fields.
	 */
	public Ranklist(String headurl, String sign, String nickname, String birthday, String rank, String sex,
			String username, String rankimage) {
		this.headurl = headurl;
		this.sign = sign;
		this.nickname = nickname;
		this.birthday = birthday;
		this.rank = rank;
		this.sex = sex;
		this.rankimage = rankimage;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getSign() {
		return sign;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getRank() {
		return rank;
	}

	public String getSex() {
		return sex;
	}

	public String getRankimage() {
		return rankimage;
	}
}
