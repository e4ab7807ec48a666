package com.SydaRia.Chat.fragment.adapter;

import com.SydaRia.Chat.util.StringUtils;
import com.SydaRia.Chat.util.service.LocationInfoService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListEntity {
	String search_iv_touxiang;
	String search_tv_nichen;
	String search_tv_sexage;
	String search_tv_qianming;
	String search_tv_distance;
	String search_tv_ago;
	String lat;
	String lng;
	String birthday;
	/**
	 * Each missing key throws at its own line, so that field and every field after it stay null.
	 */
	public UserListEntity(JSONObject json) {
		try {
			search_iv_touxiang = json.getString("headurl");
			search_tv_sexage = json.getString("sex");
			search_tv_nichen = json.getString("nickname");
			search_tv_qianming = json.getString("sign");
			search_tv_ago =  json.getString("lastlogin");
			lat =  json.getString("lat");
			lng = json.getString("lng");
			birthday = json.getString("birthday");
		} catch (JSONException e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Accepts every entity.
	 */
	public boolean isValid() {
		return true;
	}
	/**
	 * Replaces the raw values with display text. A sex of "男" gets the ♂ prefix and any other
	 * value, a missing one too, gets ♀, followed by the age from the birthday.
	 */
	public void update() {
		if ("男".equals(search_tv_sexage)) {
			search_tv_sexage = "♂"
					+ StringUtils.getAgeByBirthday(birthday);
		} else {
			search_tv_sexage = "♀"
					+ StringUtils.getAgeByBirthday(birthday);
		}
		search_tv_ago = StringUtils.friendly_time(search_tv_ago);
		search_tv_distance = LocationInfoService.getDistanceStr(lat, lng);	
	}
}
