/*
 * A read-only profile: the 30-argument constructor stores fifteen values and drops the other
 * fifteen, among them phone, rank, jifen, photoarray, lat, lng and imgsize.
 */
package com.SydaRia.Chat.entity;

/** One user's profile as the server lists it (user_list). */
public class User {

	private String username;
	private String nickname;
	private String sex;
	private String headurl;
	/**
	 * money is the only kept number besides id; every other kept value is a string.
	 */
	private double money;
	private String sign;
	private String birthday;
	private String area;
	private String job;
	private String salary;
	private String house;
	private String car;
	private String faith;
	private String consts;
	private int id;

	/**
	 * Arguments are positional and mostly Strings, with ints at phonestatus, property, rank,
	 * jifen, wallnum and id, so a shifted argument often still compiles; callers must match this
	 * order.
	 */
	public User(String username, String nickname, String sex, String headurl, String phone, int phonestatus,
			double money, String feelings, String occupation, String sign, String birthday, String area,
			int property, int rank, String visitorarray, String photoarray, String job, String salary,
			String house, String car, String faith, String education, String lastlogin, int jifen, int wallnum,
			String consts, int id, String lat, String lng, ImgSize imgsize) {
		this.username = username;
		this.nickname = nickname;
		this.sex = sex;
		this.headurl = headurl;
		this.money = money;
		this.sign = sign;
		this.birthday = birthday;
		this.area = area;
		this.job = job;
		this.salary = salary;
		this.house = house;
		this.car = car;
		this.faith = faith;
		this.consts = consts;
		this.id = id;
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

	public String getSign() {
		return sign;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getArea() {
		return area;
	}

	public String getJob() {
		return job;
	}

	public String getSalary() {
		return salary;
	}

	public String getHouse() {
		return house;
	}

	public String getCar() {
		return car;
	}

	public String getFaith() {
		return faith;
	}

	public String getConsts() {
		return consts;
	}

	public int getId() {
		return id;
	}
}
