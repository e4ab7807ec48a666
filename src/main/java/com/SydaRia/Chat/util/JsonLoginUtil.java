/*
 * Parses a login reply into a map under fixed keys: the session token, the account names, status,
 * an avatar address, the balance, and a Mine object built from the userdata fields.
 */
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
			JSONObject reply = new JSONObject(json);  
			status = reply.getString("status"); 
			// result arrives as text and is parsed a second time, while userdata inside it must
			// already be a JSON object.
			String result =reply.getString("result");  
			JSONObject resultObject = new JSONObject(result);  
			String token = resultObject.getString("token"); 
			// The top-level user value is stored as userName, while userdata's username goes to
			// user_mineName and into Mine.
			String user = resultObject.getString("user"); 
			JSONObject userdata = resultObject.getJSONObject("userdata"); 
			String username = userdata.getString("username"); 
			String nickname = userdata.getString("nickname"); 
			String sex = userdata.getString("sex"); 
			String headurl = userdata.getString("headurl"); 
			String phone = userdata.getString("phone"); 
			String phonestatus = userdata.getString("phonestatus");           		
			double money = userdata.getDouble("money"); 
			String feelings = userdata.getString("feelings"); 
			String occupation = userdata.getString("occupation"); 
			String sign = userdata.getString("sign"); 
			String birthday = userdata.getString("birthday"); 
			String area = userdata.getString("area"); 
			int property = userdata.getInt("property"); 
			String rank = userdata.getString("rank"); 
			String visitorarray = userdata.getString("visitorarray"); 
			String photoarray = userdata.getString("photoarray"); 
			String job = userdata.getString("job"); 
			String salary = userdata.getString("salary"); 
			String house = userdata.getString("house"); 
			String car = userdata.getString("car");
			String faith = userdata.getString("faith"); 
			String education = userdata.getString("education"); 
			String lastlogin = userdata.getString("lastlogin"); 
			int jifen = userdata.getInt("jifen"); 
			int wallnum = userdata.getInt("wallnum"); 
			String consts = userdata.getString("const"); 
			int credit = userdata.getInt("credit"); 
			int id = userdata.getInt("id"); 

			map.put("token", token);
			map.put("userName", user);
			map.put("user_nickName", nickname);
			map.put("user_mineName", username);
			map.put("status", status);
			// Only the map entry gets the fixed image host prefix; Mine receives the bare headurl,
			// so a stored name like a.jpg appears in both forms.
			user_headurl = "http://img.photos.example/" + headurl;
			map.put("user_headurl", user_headurl);
			// money is stored boxed as a Double, so readers must cast the Object to Double.
			map.put("mine_money", money);
			// The key is spelled mime. The id is converted to a string, the token is passed in,
			// and the last argument is null.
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
