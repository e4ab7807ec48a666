package com.SydaRia.Chat.util;

import com.SydaRia.Chat.entity.Mine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonLoginUtil {

	/**
	 * Status is not checked. Every userdata field read below must exist with a usable type, or the
	 * exception leaves the map empty.
	 */
	public static Map<String, Object> jsonLogin(String json)
	{
		String status = null;
		String user_headurl = null;

		Map<String, Object> map = new HashMap<String, Object>();  

		try   
		{    
			JSONObject jsonobj = new JSONObject(json);  
			status = jsonobj.getString("status"); 
			String result =jsonobj.getString("result");  
			JSONObject jo = new JSONObject(result);  
			String token = jo.getString("token"); 
			String user = jo.getString("user"); 
			JSONObject jo2 = jo.getJSONObject("userdata"); 
			String username = jo2.getString("username"); 
			String nickname = jo2.getString("nickname"); 
			String sex = jo2.getString("sex"); 
			String headurl = jo2.getString("headurl"); 
			String phone = jo2.getString("phone"); 
			String phonestatus = jo2.getString("phonestatus");           		
			double money = jo2.getDouble("money"); 
			String feelings = jo2.getString("feelings"); 
			String occupation = jo2.getString("occupation"); 
			String sign = jo2.getString("sign"); 
			String birthday = jo2.getString("birthday"); 
			String area = jo2.getString("area"); 
			int property = jo2.getInt("property"); 
			String rank = jo2.getString("rank"); 
			String visitorarray = jo2.getString("visitorarray"); 
			String photoarray = jo2.getString("photoarray"); 
			String job = jo2.getString("job"); 
			String salary = jo2.getString("salary"); 
			String house = jo2.getString("house"); 
			String car = jo2.getString("car");
			String faith = jo2.getString("faith"); 
			String education = jo2.getString("education"); 
			String lastlogin = jo2.getString("lastlogin"); 
			int jifen = jo2.getInt("jifen"); 
			int wallnum = jo2.getInt("wallnum"); 
			String consts = jo2.getString("const"); 
			int credit = jo2.getInt("credit"); 
			int id = jo2.getInt("id"); 

			map.put("token", token);
			// The user field goes under userName, while userdata's username goes under
			// user_mineName.
			map.put("userName", user);
			map.put("user_nickName", nickname);
			map.put("user_mineName", username);
			map.put("status", status);
			user_headurl = "http://img.photos.example/" + headurl;
			map.put("user_headurl", user_headurl);
			// Stored as a boxed Double.
			map.put("mine_money", money);
			map.put("mime", new Mine(String.valueOf(id), username, nickname, sex, headurl, phonestatus, money, feelings,
					occupation, sign, birthday, area, property, rank, visitorarray, photoarray, job, salary, house, car,
					faith, education, lastlogin, jifen, wallnum, consts, credit, token, null));

		}
		catch (Exception e)
		{     
			e.printStackTrace();          
		}
		return map;
	}

}
