/*
 * Turns server JSON replies into Java values for the friend screens. One method pulls two count
 * strings from a nested result, and the other builds a Friend for each entry of the getMyfriend
 * array. Both methods act only when status is exactly "OK", and both parse the result field again
 * as its own JSON text. On a parse failure they print the stack trace and return what they have
 * collected so far instead of throwing.
 */
package com.SydaRia.Chat.util;

import com.SydaRia.Chat.entity.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFriendUtil {

	/**
	 * Returns gznum and fsnum as strings. Both puts come after both reads, so the map holds both
	 * keys or none; a non-OK status or a missing key gives an empty map.
	 */
	public static Map<String, String> jsonFriendNum(String json)  
	{  
		String gznum = null;  
		String fsnum = null;        
		Map<String, String> map = new HashMap<String, String>();  
		try   
		{   
			JSONObject jsonobj = new JSONObject(json);  
			String status = jsonobj.getString("status");  
			if("OK".equals(status))
			{  
				String result =jsonobj.getString("result"); 
				JSONObject resultJson = new JSONObject(result);  
				gznum = resultJson.getString("gznum");  
				fsnum = resultJson.getString("fsnum");  	
				map.put("gznum", gznum);  
				map.put("fsnum", fsnum);  	
			}  
		}
		catch (Exception e)
		{     
			e.printStackTrace();  
		}
		return map;    
	} 

	/**
	 * Unlike jsonFriendNum, a missing key does not abort here: the opt readers substitute an empty
	 * string, zero or NaN. Only malformed JSON or an array element that is not an object stops
	 * parsing.
	 */
	public static List<Friend> jsonUserList(String json)  
	{  
		int friendStatus;
		String username;
		String nickname; 
		String sex;
		String headurl;
		String phone;
		int phonestatus;
		double money;
		String feelings;
		String occupation;
		String sign;
		String birthday;
		String area;
		int property;
		int  rank;
		String visitorarray;
		String photoarray;
		String job;
		String salary;
		String house;
		String car;
		String faith;
		String education;
		String lastlogin;
		int jifen;
		int wallnum;
		String consts;
		int  credit;
		String lat;
		String lng;
		int id;
		Friend friend;
		List<Friend> friends = new ArrayList<Friend>();

		try   
		{   
			JSONObject jsonobj = new JSONObject(json);  
			String status = jsonobj.optString("status");  
			if("OK".equals(status))
			{  
				// A missing result yields an empty string, which the JSONObject constructor
				// rejects, so the catch returns an empty list.
				String result =jsonobj.optString("result");  
				JSONObject resultJson = new JSONObject(result);  
				String friendList = resultJson.optString("getMyfriend");  
				JSONArray jsonArray = new JSONArray(friendList);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					friendStatus = jsonObject.optInt("status");
					username = jsonObject.optString("username");
					nickname = jsonObject.optString("nickname");
					sex = jsonObject.optString("sex");
					headurl = jsonObject.optString("headurl");
					// Phone is never taken from the reply; every Friend gets an empty string here.
					phone = "";
					phonestatus = jsonObject.optInt("phonestatus");
					// optDouble yields NaN, not zero, when money is absent.
					money = jsonObject.optDouble("money");
					feelings = jsonObject.optString("feelings");
					occupation = jsonObject.optString("occupation");
					sign = jsonObject.optString("sign");
					birthday = jsonObject.optString("birthday");
					area = jsonObject.optString("area");
					property = jsonObject.optInt("property");
					rank = jsonObject.optInt("rank");
					visitorarray = jsonObject.optString("visitorarray");
					photoarray = jsonObject.optString("photoarray");
					job = jsonObject.optString("job");
					salary = jsonObject.optString("salary");
					house = jsonObject.optString("house");
					car = jsonObject.optString("car");
					faith = jsonObject.optString("faith");
					education = jsonObject.optString("education");
					lastlogin = jsonObject.optString("lastlogin");
					jifen = jsonObject.optInt("jifen");
					wallnum = jsonObject.optInt("wallnum");
					consts = jsonObject.optString("const");
					credit = jsonObject.optInt("credit");
					lat = jsonObject.optString("lat");
					lng = jsonObject.optString("lng");
					id = jsonObject.optInt("id");

					friend = new Friend(friendStatus, username, nickname, sex, headurl,phone, phonestatus,  
							money, feelings, occupation, sign, birthday,area, property, rank,  
							visitorarray, photoarray, job, salary, house, car,faith, education,lastlogin,  
							jifen, wallnum, consts, credit,"",lat,lng,id);
					// Friends are added one at a time, so if the third element fails, the first
					// two are still returned.
					friends.add(friend);
				}
			}  
		}
		catch (Exception e)
		{     
			e.printStackTrace();  
		}
		return friends;    
	}  
}
