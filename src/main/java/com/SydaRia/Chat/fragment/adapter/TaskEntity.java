/*
 * Holds one task row as strings copied from a JSON object, plus a distance and a relative time
 * that update() derives before each bind.
 */
package com.SydaRia.Chat.fragment.adapter;

import com.SydaRia.Chat.util.StringUtils;
import com.SydaRia.Chat.util.service.LocationInfoService;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskEntity {
	String nicheng,task_item_ctime,taskid,headurl,rank,title,sex,tasksex,username,content,liulanrenshu,
	baomingrenshu,pinglunrenshu,ctime,lng,lat,distance,birthday,leftmoney;

	public void update() {
		// lat and lng stay strings and are passed to the service as they are.
		distance= LocationInfoService.getDistanceStr(lat, lng);
		task_item_ctime=StringUtils.friendly_time(ctime);//调用转换时间的方法得到： 3天前
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * getString throws on a missing key, and the catch leaves that field and every later one null;
	 * for example, a missing "rank" leaves rank through leftmoney unset.
	 */
	public TaskEntity(JSONObject json) {
		try {
			this.taskid = json.getString("id");
			this.title = json.getString("title");
			this.nicheng = json.getString("nickname");
			this.headurl = json.getString("headurl");
			this.rank = json.getString("rank");
			this.sex = json.getString("sex");
			this.tasksex = json.getString("tasksex");
			this.content = json.getString("content");
			this.username = json.getString("username");
			// The three counts come from reply3, reply2 and reply1, in that order.
			this.liulanrenshu = json.getString("reply3");
			this.baomingrenshu = json.getString("reply2");
			this.pinglunrenshu = json.getString("reply1");
			this.birthday=json.getString("birthday");
			this.ctime=json.getString("ctime");
			this.lng=json.getString("lng");
			this.lat=json.getString("lat");
			this.leftmoney=json.getString("leftmoney");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
