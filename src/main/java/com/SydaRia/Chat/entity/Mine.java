/*
 * Read-only after construction: of the 29 constructor values it stores twelve, including the
 * session token, and drops the other seventeen.
 */
package com.SydaRia.Chat.entity;

/**
 * 登录用户自己的资料 (login reply), kept in user_table by UserInfo.
 */
public class Mine {

	private String id, username, nickname, sex, headurl, feelings, rank, photoarray, consts, token;
	/**
	 * money is a double and jifen an int, unlike the string fields beside them.
	 */
	private double money;
	private int jifen;

	/**
	 * Most parameters are Strings in a fixed order, so two swapped arguments compile silently;
	 * only id, username, nickname, sex, headurl, money, feelings, rank, photoarray, jifen, consts
	 * and token are stored.
	 */
	public Mine(String id, String username, String nickname, String sex, String headurl, String phonestatus,
			double money, String feelings, String occupation, String sign, String birthday, String area,
			int property, String rank, String visitorarray, String photoarray, String job, String salary,
			String house, String car, String faith, String education, String lastlogin, int jifen, int wallnum,
			String consts, int credit, String token, String qjpass) {
		this.id = id;
		this.username = username;
		this.nickname = nickname;
		this.sex = sex;
		this.headurl = headurl;
		this.money = money;
		this.feelings = feelings;
		this.rank = rank;
		this.photoarray = photoarray;
		this.jifen = jifen;
		this.consts = consts;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadurl() {
		return headurl;
	}

	public double getMoney() {
		return money;
	}

	public int getJifen() {
		return jifen;
	}

	public String getToken() {
		return token;
	}

	public String getConsts() {
		return consts;
	}

	public String getFeelings() {
		return feelings;
	}

	public String getRank() {
		return rank;
	}

	public String getPhotoarray() {
		return photoarray;
	}
}
