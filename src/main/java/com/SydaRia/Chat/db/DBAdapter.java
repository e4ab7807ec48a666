/*
 * Single process-wide gateway to the app database through DBHelper, used for saved addresses,
 * liked products, the user row, favourites and cart prices. Every query method uses the db field,
 * which is only set by openWriteable or openReadable, so one of them must be called first, and
 * writes need the writable one. The *OrThrow calls pass SQL errors to the caller; only
 * updateBuyCarData catches anything.
 */
package com.SydaRia.Chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class DBAdapter {

  private final Context context;

  private DBHelper dbHelper;
  private SQLiteDatabase db;
  private static DBAdapter adapterInstance;
  
	private DBAdapter(Context ctx)
	{
		this.context = ctx;
		dbHelper = new DBHelper(context);
	}
	
	  /**
	   * Synchronized so two threads cannot build two adapters; the context of the first call is
	   * kept and later ones are ignored.
	   */
	  public synchronized static DBAdapter getInstance(Context ctx){
		if (adapterInstance == null)
		    adapterInstance = new DBAdapter(ctx);
		return adapterInstance ;
	  }	
	
	  //open write
	  public void openWriteable() throws SQLException {
	      db = dbHelper.getWritableDatabase();
	  }
	  //open read
	  public void openReadable() throws SQLException {
	      db = dbHelper.getReadableDatabase();
	  }
	  //开始事务
	  public void beginTransaction() {
	      db.beginTransaction();
	  }

	  //提交事务
	  public void endTransaction() {
		  db.setTransactionSuccessful();
	      db.endTransaction();
	  }
	  //close
	  public void close() {
	    // The db field keeps the closed handle, so an open method must run again before the next
	    // query.
	    if(db != null && db.isOpen()){
	        db.close();
	    }
	  }
	  public ArrayList<HashMap<String, Object>> getAddress() {
		// Three highest address_id rows, newest first.
		String sql = " select * from t_address order by address_id desc limit 3";
		ArrayList<HashMap<String, Object>> addressList = new ArrayList<HashMap<String, Object>>();
		Cursor cur = db.rawQuery(sql, null);
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
		    int address_id = cur.getInt(cur.getColumnIndexOrThrow("address_id"));
		    String address_owner = cur.getString(cur.getColumnIndexOrThrow("address_owner"));
		    String address_phone = cur.getString(cur.getColumnIndexOrThrow("address_phone"));
		    String address_city = cur.getString(cur.getColumnIndexOrThrow("address_city"));
		    String address_street = cur.getString(cur.getColumnIndexOrThrow("address_street"));
		    HashMap<String, Object> addressItem = new HashMap<String, Object>();
		    addressItem.put("addressId",address_id);
			addressItem.put("addressOwner",address_owner);
			addressItem.put("addressPhone",address_phone);
			addressItem.put("addressCity",address_city);
			addressItem.put("addressStreet",address_street);
		    // Only the first row, the highest id, is marked selected. Example: ids 9, 7, 5 give
		    // true, false, false.
		    if (cur.isFirst()) {
		    	addressItem.put("isSelect",true);
		    }else{
		    	addressItem.put("isSelect",false);
		    }
			addressList.add(addressItem);
		}
		cur.close();
		return addressList;
	  }

	  public long insertAddress(HashMap<String, Object> address) {
			long ret = -1;
			// addressId must be an Integer present in the map, and the four text fields must be
			// present, or the cast or toString throws.
			int id = (Integer)address.get("addressId");
			ContentValues values = new ContentValues();
			values.put("address_owner", address.get("addressOwner").toString());
			values.put("address_phone", address.get("addressPhone").toString());
			values.put("address_city", address.get("addressCity").toString());
			values.put("address_street", address.get("addressStreet").toString());
			// -1 means a new address: insert and return its new row id. Any other id replaces the
			// row with that address_id.
			if (id==-1) {
				ret = db.insertOrThrow("t_address", null, values);
			}else{
				values.put("address_id", (Integer)address.get("addressId"));
				ret = db.replaceOrThrow("t_address", null, values);// replace 插入或替换(update)
			}
			return ret;
	  }
	  public boolean getIsMylove(String uid,int procid) {
	    	boolean ret = false;
	    	// uid is bound as an argument while procid, an int, is written into the SQL text.
	    	String sql = " select _id from t_mylove where userid=? and product_id=" + procid + " limit 1; ";
	    	Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(uid)});  
	        int count=cur.getCount();  
	        if (count>0) {
	        	ret=true;
			}
	        cur.close();
	        return ret;
	  }
	  public long insertMyLove(String uid,int procid,String procIcon) {
			ContentValues values = new ContentValues();
			values.put("userid", uid);
			values.put("product_id", procid);
			values.put("product_icon", procIcon);
			// Replace, so a row that breaks a unique constraint of t_mylove is swapped out instead
			// of raising an error.
			return db.replaceOrThrow("t_mylove", null, values);
	  }
	  public int deleteMyLove(String uid,int procid) {
			return db.delete("t_mylove", "userid=? and product_id="+procid, new String[]{String.valueOf(uid)});
	  }
	  public String getUser() {
			String sql = " select userid from t_user;";
			String userid = "";
			Cursor cur = db.rawQuery(sql, null);
			// Walks every row and keeps the last userid; "" when the table is empty.
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				userid = cur.getString(cur.getColumnIndexOrThrow("userid"));
			}
			cur.close();
			return userid;
	  }
	  public long addUser(String uid,String usernick,String usericon) {
			ContentValues values = new ContentValues();
			values.put("userid", uid);
			values.put("usernick", usernick);
			values.put("usericon", usericon);
			return db.replaceOrThrow("t_user", null, values);
	  }
	  public int deleteUser(String uid,String usernick) {
			// Removes only rows matching both the id and the nickname.
			return db.delete("t_user", "userid=? and usernick=?", new String[]{String.valueOf(uid), String.valueOf(usernick)});
	  }
	  public boolean getIsFav(String uid,int joke_id) {
	    	boolean ret = false;
	    	String sql = " select _id from t_shouc where userid=? and joke_id=" + joke_id + " limit 1; ";
	    	Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(uid)});  
	        int count=cur.getCount();  
	        if (count>0) {
	        	ret=true;
			}
	        cur.close();
	        return ret;
	  }
	  public long addFav(String uid,int joke_id) {
		  ContentValues values = new ContentValues();
		  values.put("userid", uid);
		  values.put("joke_id", joke_id);
		  return db.replaceOrThrow("t_shouc", null, values);
	  }
	  public int deleteFav(String uid,int joke_id) {
		  return db.delete("t_shouc", "userid=? and joke_id="+joke_id, new String[]{String.valueOf(uid)});
	  }

	public void updateBuyCarData(JSONArray data) {
		try{
			for (int i = 0; i < data.length(); i ++){
				ContentValues values = new ContentValues();
				// The sale price is stored as product_price_old and the cost price as
				// product_price.
				values.put("product_price_old",data.getJSONObject(i).getDouble("product_sale_price"));
				values.put("product_price",data.getJSONObject(i).getDouble("product_cost_price"));
				int pid = data.getJSONObject(i).getInt("product_id");
				// Rows are matched by product_id; an id missing from t_buycar changes nothing.
				db.update("t_buycar", values,"product_id="+pid, null);
			}
		}catch (JSONException e){
			// A bad element stops the loop; updates already made for earlier elements stay.
			e.printStackTrace();
		}

	}
}
