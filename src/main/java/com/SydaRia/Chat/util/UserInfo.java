/*
 * Keeps the signed-in user's profile in user_table through SQLHelper and refreshes it from the
 * server. user_login clears the table and inserts the fields of a Mine, so the table holds a
 * single row. get_info reads every row back into a map from column name to value. refurbish reads
 * the stored user name and token, posts them to the getpersonmessage API, parses the reply into a
 * Mine and stores it again through user_login. A failed request opens LoginPage instead.
 */
package com.SydaRia.Chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SydaRia.Chat.LoginPage;
import com.SydaRia.Chat.entity.Mine;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {

	/**
	 * 使用SQL 操作 user_table 表
	 * */

	private final static String CONSTS = "user_consts";// 星座：
	private final static String DDID = "user_ddid";// 用户唯一识别账号
	private final static String FEELINGS = "user_feelings";// 感情状态：
	private final static String HEADURL = "user_headurl";// 头像路径
	private final static String JIFEN = "user_jifen";// 积分
	private final static String MONEY = "user_money";// 账户余额
	private final static String NICKNAME = "user_nickname";// 昵称：
	private final static String PHOTOARRAY = "user_photoarray";// 自传图片：
	private final static String RANK = "user_rank";// 等级：
	private final static String SEX = "user_sex";// 性别：
	private final static String TOKEN = "user_token";// 登录令牌：
	private final static String USERNAME = "user_name";// 登录帐号：

	/**
	 * Holds the most recent refresh request made by updateData.
	 */
	ApiHttpUtil api;

	private SQLHelper helper = null;
	private String TABLENAME = "user_table";
	Context context;

	public UserInfo(Context context) {
		this.context = context;
		this.helper = new SQLHelper(context);
	}

	/**
	 * 初始化
	 * */
	public void init_info() {
		// Removes every row; user_login relies on this so that only the newly added profile
		// remains.
		String sql = "DELETE FROM " + TABLENAME + ";";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * 用户登录方法,
	 * */
	public boolean user_login(Mine mine) {
		boolean result = false;
		// Clearing comes first because get_info merges all rows by column name, so a second row
		// would overwrite the first.
		init_info();
		add_info(mine);
		return result;
	}

	/**
	 * 返回用户 信息
	 * */
	public Map<String, String> get_info() {
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase database = null;
		try {
			database = helper.getReadableDatabase();
			Cursor cursor = database.query(
					TABLENAME,
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			// 获取列数
			int cols_len = cursor.getColumnCount();
			// Each row writes into the same map, so with several rows the values of the last one
			// win.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);// 获取列名
					String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
					if (cols_values == null) {
						// A null column is stored as "", so callers never get null for a column
						// that exists.
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return map;
	}

	/**
	 * 添加方法,
	 * */
	private boolean add_info(Mine mine) {
		boolean added = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DDID, mine.getId());//唯一标识
			values.put(USERNAME, mine.getUsername());//用户名
			values.put(NICKNAME, mine.getNickname());//昵称
			values.put(SEX, mine.getSex());//性别
			values.put(HEADURL, mine.getHeadurl());//头像
			values.put(MONEY, mine.getMoney());//余额
			values.put(JIFEN, mine.getJifen());//积分
			values.put(TOKEN, mine.getToken());//TOKEN
			values.put(CONSTS, mine.getConsts());//星座
			values.put(FEELINGS, mine.getFeelings());//感情状态
			values.put(RANK, mine.getRank());//等级	
			values.put(PHOTOARRAY, mine.getPhotoarray());//相册			

			// SQLiteDatabase.insert returns -1 when the row could not be added, which leaves added
			// false.
			long id = database.insert(TABLENAME, null, values);
			if (id != -1) {
				added = true;
			}
		} catch (Exception e) {
			added = false;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return added;
	}

	/**
	 * 更新方法
	 * */
	public boolean update_info(String key, String value) {
		boolean updated = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(key, value);
			SQLiteDatabase database = helper.getWritableDatabase();
			// With no where clause every row takes the new value; after user_login that is the
			// single profile row.
			long changNumber = database.update(TABLENAME, cv, null, null);
			if (changNumber != -1) {
				updated = true;
			}
		} catch (Exception e) {
		}

		return updated;
	}

	/**
	 * 更新个人信息方法
	 * */
	public void refurbish() {
		Map<String, String> map = get_info();
		// These lookups work because get_info keys its map by column name; if the table is empty,
		// both are null.
		updateData(map.get(USERNAME),map.get(TOKEN));
	}

	/**
	 * 请求服务器，更新详情
	 * */
	private void updateData(final String name, final String token) {

		api = new ApiHttpUtil("getpersonmessage", new HttpApiCallBack() {
			@Override
			public void onSuccess(JSONObject data) throws Exception {

				Map<String, Object> map =jsonLogin(data,name,token);

				// The key "mime" matches the one jsonLogin uses; if parsing failed, the map is
				// empty and mine is null, so nothing is stored.
				Mine mine =(Mine) map.get("mime");  
				
				if (mine != null) {
					user_login(mine);
				}

			}

			@Override
			public void onFailure(Exception e, String alert) {
				Intent intent = new Intent(context, LoginPage.class);
				context.startActivity(intent);
			}

		}, context);

		// The pairs become user=name, name=name and token=token; PostObjs drops any pair whose key
		// or value is empty.
		api.PostObjs(
				"user", name, 
				"name",name,
				"token",token);

	}

	/**
	 * 解析用户信息，返回结果集合
	 * */
	private Map<String, Object> jsonLogin(JSONObject response,final String name, final String token) {
		// Any missing or mistyped field in user_list throws, the exception is caught, and the
		// empty map is returned.
		Map<String, Object>  map = new HashMap<String, Object>();
		
		String nickname;
		String sex;
		String headurl;
		String phone;
		String phonestatus;
		double money;//余额
		String feelings;//感情状态
		String occupation;//行业
		String sign;//个性签名
		String birthday;//生日
		String area;//地区
		int property; //财产
		String rank; //等级
		String visitorarray; //来访者
		String photoarray; //自传图片
		String job; //职业
		String salary; //薪水
		String house; //房产
		String car; //座驾
		String faith; //信仰
		String education; //学历
		String lastlogin; //上次登录
		int jifen; //积分
		int wallnum; //红包数量
		String consts; //星座
		int credit;
		int id;
		
		
		try {


			JSONObject user_list = response
					.getJSONObject("user_list");
			{
				 nickname = user_list.getString("nickname");
				 sex = user_list.getString("sex");
				 headurl = user_list.getString("headurl");
				 phone = user_list.getString("phone");
				 phonestatus = user_list.getString("phonestatus");
				 money = user_list.getDouble("money");
				 feelings = user_list.getString("feelings");
				 occupation = user_list.getString("occupation");
				 sign = user_list.getString("sign");
				 birthday = user_list.getString("birthday");
				 area = user_list.getString("area");
				 property = user_list.getInt("property"); 
				 rank = user_list.getString("rank"); 
				 visitorarray = user_list.getString("visitorarray"); 
				 photoarray = user_list.getString("photoarray"); 
				 job = user_list.getString("job"); 
				 salary = user_list.getString("salary"); 
				 house = user_list.getString("house"); 
				 car = user_list.getString("car"); 
				 faith = user_list.getString("faith"); 
				 education = user_list.getString("education"); 
				 lastlogin = user_list.getString("lastlogin"); 
				 jifen = user_list.getInt("jifen"); 
				 wallnum = user_list.getInt("wallnum");
				 // The server field is named "const", which is stored as consts.
				 consts = user_list.getString("const"); 
				 credit = user_list.getInt("credit");
				 id = user_list.getInt("id");
				 // The name and token come from the request rather than the reply, so the stored
				 // login stays the same. The numeric id is stored as text.
				 map.put("mime", new Mine(String.valueOf(id), name, nickname, sex, headurl, phonestatus, money, feelings,
						 occupation, sign, birthday, area, property, rank, visitorarray, photoarray, job, salary, house,
						 car, faith, education, lastlogin, jifen, wallnum, consts, credit, token, null));

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return map;
	}
}
