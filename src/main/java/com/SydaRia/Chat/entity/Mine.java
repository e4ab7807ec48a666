package com.SydaRia.Chat.entity;

/**
 * 登录用户自己的资料 (login reply), kept in user_table by UserInfo.
 */
public class Mine {

	private String id, username, nickname, sex, headurl, phonestatus, feelings, occupation, sign, birthday,
			area, rank, visitorarray, photoarray, job, salary, house, car, faith, education, lastlogin, consts,
			token, qjpass;
	private double money;
	private int property, jifen, wallnum, credit;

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
		this.phonestatus = phonestatus;
		this.money = money;
		this.feelings = feelings;
		this.occupation = occupation;
		this.sign = sign;
		this.birthday = birthday;
		this.area = area;
		this.property = property;
		this.rank = rank;
		this.visitorarray = visitorarray;
		this.photoarray = photoarray;
		this.job = job;
		this.salary = salary;
		this.house = house;
		this.car = car;
		this.faith = faith;
		this.education = education;
		this.lastlogin = lastlogin;
		this.jifen = jifen;
		this.wallnum = wallnum;
		this.consts = consts;
		this.credit = credit;
		this.token = token;
		this.qjpass = qjpass;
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
