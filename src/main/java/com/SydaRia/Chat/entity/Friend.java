/*
 * Holds one profile record in plain mutable fields, with nothing derived, checked or converted. An
 * instance is filled either by the positional all-fields constructor or by the no-argument
 * constructor followed by setters, and is read back through getters or printed whole by toString.
 * There is no shared or static state, and no method depends on another having run first.
 */
package com.SydaRia.Chat.entity;

/**
 * Every field is private and reachable only through its getter and setter pair, so renaming a
 * field means changing its accessors, toString and the long constructor together.
 */
public class Friend {
	
	/**
	 * The int fields here and below start at 0 and the String fields start at null when the
	 * no-argument constructor is used. Code reading an unset record sees those defaults rather
	 * than an error.
	 */
	private int status;

	private String username;

	private String nickname;

	private String sex;

	private String headurl;

	private String phone;

	private int phonestatus;

	/**
	 * Stored as a double, so amounts follow binary floating-point rounding; for example, 0.1 + 0.2
	 * read back through getMoney gives 0.30000000000000004.
	 */
	private double money;

	private String feelings;
	
	private String occupation;
	
	private String sign;
	
	private String birthday;

	private String area;

	private int property;

	private int rank;

	/**
	 * Although named as arrays, this field and photoarray hold a single String each, kept exactly
	 * as set. Splitting or parsing it is left to callers.
	 */
	private String visitorarray;

	private String photoarray;

	private String job;

	private String salary;

	private String house;

	private String car;

	private String faith;

	private String education;

	private String lastlogin;
	
	private int jifen;
	
	private int wallnum;
	
	private String consts;
	
	private int credit;
	
	private String paypass;
	
	/**
	 * Latitude and longitude are kept as text, not numbers, so any distance or comparison needs
	 * the caller to parse them first. A value that does not parse is not caught here.
	 */
	private String lat;
	
	private String lng;
	
	private int id;

	@Override
	public String toString() {
		// Builds the text by plain concatenation in field declaration order, so a null String
		// field prints as "null" and no exception is raised.
		return "Friend [status=" + status + ", username=" + username
				+ ", nickname=" + nickname + ", sex=" + sex + ", headurl="
				+ headurl + ", phone=" + phone + ", phonestatus=" + phonestatus
				+ ", money=" + money + ", feelings=" + feelings
				+ ", occupation=" + occupation + ", sign=" + sign
				+ ", birthday=" + birthday + ", area=" + area + ", property="
				+ property + ", rank=" + rank + ", visitorarray="
				+ visitorarray + ", photoarray=" + photoarray + ", job=" + job
				+ ", salary=" + salary + ", house=" + house + ", car=" + car
				+ ", faith=" + faith + ", education=" + education
				+ ", lastlogin=" + lastlogin + ", jifen=" + jifen
				+ ", wallnum=" + wallnum + ", consts=" + consts + ", credit="
				+ credit + ", paypass=" + paypass + ", lat=" + lat + ", lng="
				+ lng + ", id=" + id + "]";
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Like every setter in this class, it assigns the argument as given, with no range or null
	 * check.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhonestatus() {
		return phonestatus;
	}

	public void setPhonestatus(int phonestatus) {
		this.phonestatus = phonestatus;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getFeelings() {
		return feelings;
	}

	public void setFeelings(String feelings) {
		this.feelings = feelings;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getVisitorarray() {
		return visitorarray;
	}

	public void setVisitorarray(String visitorarray) {
		this.visitorarray = visitorarray;
	}

	public String getPhotoarray() {
		return photoarray;
	}

	public void setPhotoarray(String photoarray) {
		this.photoarray = photoarray;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getFaith() {
		return faith;
	}

	public void setFaith(String faith) {
		this.faith = faith;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public int getJifen() {
		return jifen;
	}

	public void setJifen(int jifen) {
		this.jifen = jifen;
	}

	public int getWallnum() {
		return wallnum;
	}

	public void setWallnum(int wallnum) {
		this.wallnum = wallnum;
	}

	public String getConsts() {
		return consts;
	}

	public void setConsts(String consts) {
		this.consts = consts;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getPaypass() {
		return paypass;
	}

	public void setPaypass(String paypass) {
		this.paypass = paypass;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Leaves every field at its Java default, so the record is empty until the setters are called.
	 */
	public Friend() {
		super();
	}

	/**
	 * Takes all 32 values by position in the same order as the field declarations. Many
	 * neighbouring parameters are Strings, so swapping two of them, for example nickname and sex,
	 * still compiles and silently stores each in the wrong field.
	 */
	public Friend(int status, String username, String nickname, String sex,
			String headurl, String phone, int phonestatus, double money,
			String feelings, String occupation, String sign, String birthday,
			String area, int property, int rank, String visitorarray,
			String photoarray, String job, String salary, String house,
			String car, String faith, String education, String lastlogin,
			int jifen, int wallnum, String consts,
			int credit, String paypass, String lat, String lng, int id) {
		super();
		this.status = status;
		this.username = username;
		this.nickname = nickname;
		this.sex = sex;
		this.headurl = headurl;
		this.phone = phone;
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
		this.paypass = paypass;
		this.lat = lat;
		this.lng = lng;
		// The assignment list must stay in step with the parameter list: a field added to the
		// class but not assigned here keeps its default even when this constructor is used.
		this.id = id;
	}

}
