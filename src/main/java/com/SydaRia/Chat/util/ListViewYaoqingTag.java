/*
 * Holds references to the views of one list row: a round avatar image, a sex icon and a set of
 * text labels for name, age, level, nickname, sex, distance, signature and three counts. Each view
 * sits in a private field reached only through its getter and setter pair. Nothing here creates,
 * finds or fills the views; the caller supplies them through the setters. Every field stays null
 * until its setter is called, so a view must be set before its getter is used.
 */
package com.SydaRia.Chat.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.SydaRia.Chat.view.RoundImageView;

/**
 *正在发起聊天的list
 */
public class ListViewYaoqingTag {
	/**
	 * 头像
	 */
	private RoundImageView yaoqing_item_rv_touxiang;
	/**
	 *名字
	 */
	private TextView yaoqing_item_tv_name;
	/**
	 *年龄
	 */
	private TextView yaoqing_item_tv_age;
	/**
	 *等级
	 */
	private TextView yaoqing_item_tv_level;
	/**
	 *昵称
	 */
	private TextView yaoqing_item_tv_nichen;
	/**
	 *性别图标
	 */
	private ImageView yaoqing_item_iv_sex;
	/**
	 *性别
	 */
	private TextView yaoqing_item_tv_sex;
	
	/**
	 * Set and read only through setYaoqing_item_tv_person and getYaoqing_item_tv_person, and null
	 * until that setter runs.
	 */
	private TextView yaoqing_item_tv_person;
	/**
	 *距离
	 */
	private TextView yaoqing_item_tv_distance;
	/**
	 *个性签名
	 */
	private TextView yaoqing_item_tv_qianming;
	/**
	 *浏览人数
	 */
	private TextView yaoqing_item_tv_liulanrenshu;
	/**
	 *报名人数
	 */
	private TextView yaoqing_item_tv_baomingrenshu;
	
	/**
	 *评论人数
	 */
	private TextView yaoqing_item_tv_pinglunrenshu;
	/**
	 * Returns the stored avatar view exactly as it was set, or null if setYaoqing_item_rv_touxiang
	 * was never called. The accessors below follow the same plain get and set pattern and make no
	 * checks.
	 */
	public RoundImageView getYaoqing_item_rv_touxiang() {
		return yaoqing_item_rv_touxiang;
	}
	/**
	 * Accepts null, which clears the reference; no type or state check is made, and a later call
	 * replaces the earlier view.
	 */
	public void setYaoqing_item_rv_touxiang(RoundImageView yaoqing_item_rv_touxiang) {
		this.yaoqing_item_rv_touxiang = yaoqing_item_rv_touxiang;
	}
	public TextView getYaoqing_item_tv_name() {
		return yaoqing_item_tv_name;
	}
	public void setYaoqing_item_tv_name(TextView yaoqing_item_tv_name) {
		this.yaoqing_item_tv_name = yaoqing_item_tv_name;
	}
	public TextView getYaoqing_item_tv_age() {
		return yaoqing_item_tv_age;
	}
	public void setYaoqing_item_tv_age(TextView yaoqing_item_tv_age) {
		this.yaoqing_item_tv_age = yaoqing_item_tv_age;
	}
	public TextView getYaoqing_item_tv_level() {
		return yaoqing_item_tv_level;
	}
	public void setYaoqing_item_tv_level(TextView yaoqing_item_tv_level) {
		this.yaoqing_item_tv_level = yaoqing_item_tv_level;
	}
	public TextView getYaoqing_item_tv_nichen() {
		return yaoqing_item_tv_nichen;
	}
	public void setYaoqing_item_tv_nichen(TextView yaoqing_item_tv_nichen) {
		this.yaoqing_item_tv_nichen = yaoqing_item_tv_nichen;
	}
	
	/**
	 * The sex icon is an ImageView and its text twin yaoqing_item_tv_sex is a TextView, so the two
	 * are set and read separately.
	 */
	public ImageView getYaoqing_item_iv_sex() {
		return yaoqing_item_iv_sex;
	}
	public void setYaoqing_item_iv_sex(ImageView yaoqing_item_iv_sex) {
		this.yaoqing_item_iv_sex = yaoqing_item_iv_sex;
	}
	public TextView getYaoqing_item_tv_sex() {
		return yaoqing_item_tv_sex;
	}
	public void setYaoqing_item_tv_sex(TextView yaoqing_item_tv_sex) {
		this.yaoqing_item_tv_sex = yaoqing_item_tv_sex;
	}
	public TextView getYaoqing_item_tv_person() {
		return yaoqing_item_tv_person;
	}
	public void setYaoqing_item_tv_person(TextView yaoqing_item_tv_person) {
		this.yaoqing_item_tv_person = yaoqing_item_tv_person;
	}
	public TextView getYaoqing_item_tv_distance() {
		return yaoqing_item_tv_distance;
	}
	public void setYaoqing_item_tv_distance(TextView yaoqing_item_tv_distance) {
		this.yaoqing_item_tv_distance = yaoqing_item_tv_distance;
	}
	public TextView getYaoqing_item_tv_qianming() {
		return yaoqing_item_tv_qianming;
	}
	public void setYaoqing_item_tv_qianming(TextView yaoqing_item_tv_qianming) {
		this.yaoqing_item_tv_qianming = yaoqing_item_tv_qianming;
	}
	public TextView getYaoqing_item_tv_liulanrenshu() {
		return yaoqing_item_tv_liulanrenshu;
	}
	public void setYaoqing_item_tv_liulanrenshu(TextView yaoqing_item_tv_liulanrenshu) {
		this.yaoqing_item_tv_liulanrenshu = yaoqing_item_tv_liulanrenshu;
	}
	public TextView getYaoqing_item_tv_baomingrenshu() {
		return yaoqing_item_tv_baomingrenshu;
	}
	public void setYaoqing_item_tv_baomingrenshu(
			TextView yaoqing_item_tv_baomingrenshu) {
		this.yaoqing_item_tv_baomingrenshu = yaoqing_item_tv_baomingrenshu;
	}
	public TextView getYaoqing_item_tv_pinglunrenshu() {
		return yaoqing_item_tv_pinglunrenshu;
	}
	public void setYaoqing_item_tv_pinglunrenshu(
			TextView yaoqing_item_tv_pinglunrenshu) {
		this.yaoqing_item_tv_pinglunrenshu = yaoqing_item_tv_pinglunrenshu;
	}

	
	
}
