/*
 * Builds built-in channel lists for a table name and keeps the user's channel choice in that table
 * through ChannelDao, with one instance per table name from getManage. The constructor fills both
 * default lists in memory through initChannels, using one order counter shared by the two add
 * helpers. getUserChannel reads rows with selected 1 and, when there are none, clears the table
 * and writes the defaults. getOtherChannel reads rows with selected 0 and falls back to the
 * defaults only if getUserChannel has not found stored rows, so getUserChannel should be called
 * first.
 */
package com.SydaRia.Chat.bean;

import android.database.SQLException;
import android.util.Log;

import com.SydaRia.Chat.db.ChannelDao;
import com.SydaRia.Chat.db.DBSQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelManage {
    /**
     * Lazily created by getManage; keys are the exact table-name strings passed in.
     */
    public static Map<String,ChannelManage> channelManages ;
	/**
	 * Epoch milliseconds; isCheatShenHe is true from any earlier time up to three hours after this
	 * instant.
	 */
	private static long cheatShenHe=1431070407000L;
	/** 默认的用户选择频道列表 **/
	public List<ChannelItem> defaultUserChannels;
	/** 默认的其他频道列表 **/
	public List<ChannelItem> defaultOtherChannels;
	/** 判断数据库中是否存在用户数据 **/
	private boolean userExist = false;

	/**
	 * Next order number, reset to 1 by each table block and shared by user and other lists.
	 * Example for Channel1 outside the window: the 7 user channels get 1–7 and the 20 other
	 * channels get 8–27.
	 */
	private int order_index=1;

	private String tableName;

	private ChannelDao channelDao;

	/**
	 * Private, so instances come only from getManage. initChannels runs before the DAO exists
	 * because it only builds the in-memory lists.
	 */
	private ChannelManage(DBSQLHelper helper, String in_tableName) throws SQLException {
		this.tableName = in_tableName;
		initChannels();
		if (this.channelDao == null)
			this.channelDao = new ChannelDao(helper.getContext());
		return;
	}
	/** 当前时间距 cheatShenHe 不超过三小时时返回 true */
	public boolean isCheatShenHe(){
		// 3,600,000 ms per hour, so the window is 10,800,000 ms; a negative difference (now before
		// the instant) also passes.
		long oneHour = 60*60*1000;
		long now1=System.currentTimeMillis();
		return (now1-cheatShenHe)<=oneHour*3;
	}
	private void initChannels(){
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultOtherChannels = new ArrayList<ChannelItem>();
		// Matching ignores case, so "channel1" also gets this list, though getManage caches it
		// under its own key. A name matching no block leaves both lists empty.
		if(this.tableName.equalsIgnoreCase("Channel1")){
			resetChannels();
			addUserChannel(1, "推荐");
			addUserChannel(11, "国内");
			addUserChannel(12, "国际");
			addUserChannel(16, "军事");
			addUserChannel(15, "娱乐");
			addUserChannel(17, "科技");
			addUserChannel(18, "财经");
			addOtherChannel(14, "体育");
			addOtherChannel(2, "段子");
			addOtherChannel(3, "搞笑");
			addOtherChannel(4, "订阅");
			addOtherChannel(5, "漫画");
			addOtherChannel(6, "视频");
			addOtherChannel(7, "MTV");
			addOtherChannel(8, "美女");
			addOtherChannel(9, "趣图");
			addOtherChannel(10, "百科");
			addOtherChannel(34, "游戏");
			addOtherChannel(22, "美景");
			addOtherChannel(23, "时尚");
			addOtherChannel(24, "美容");
			addOtherChannel(25, "八卦");
			addOtherChannel(26, "情感");
			addOtherChannel(30, "电影");
			addOtherChannel(31, "电视");
			addOtherChannel(32, "动画");
			addOtherChannel(33, "综艺");
		}
		if(this.tableName.equalsIgnoreCase("Channel2")){
			resetChannels();
			addUserChannel(1, "全部");
			addUserChannel(2, "推荐");
			addUserChannel(3, "视频");
			addUserChannel(4, "图片");
			addUserChannel(5, "美女");
			addUserChannel(6, "帅哥");
		}
		if(this.tableName.equalsIgnoreCase("Channel3")){
			resetChannels();
			addUserChannel(6, "视频");
			addUserChannel(7, "MTV");
			addUserChannel(30, "电影");
			addUserChannel(31, "电视");
			addUserChannel(32, "动画");
			addUserChannel(33, "综艺");
			addUserChannel(91, "优酷");
			addUserChannel(8, "美女");
			addUserChannel(9, "趣图");
			addUserChannel(2, "段子");
			addUserChannel(3, "搞笑");
			addUserChannel(4, "内涵");
			addUserChannel(5, "漫画");
			addUserChannel(22, "美景");
			addUserChannel(10, "百科");
			addOtherChannel(34, "游戏");
			addOtherChannel(1, "推荐");
			addOtherChannel(11, "国内");
			addOtherChannel(12, "国际");
			addOtherChannel(14, "体育");
			addOtherChannel(15, "娱乐");
			addOtherChannel(16, "军事");
			addOtherChannel(17, "科技");
			addOtherChannel(18, "财经");
			addOtherChannel(23, "时尚");
			addOtherChannel(24, "美容");
			addOtherChannel(25, "八卦");
			addOtherChannel(26, "情感");
		}
		if(this.tableName.equalsIgnoreCase("Channel4")){
			resetChannels();
			addUserChannel(35, "推荐");
			addUserChannel(209, "年货");
			addUserChannel(200, "坚果");
			addUserChannel(201, "零食");
			addUserChannel(210, "时尚");
			addUserChannel(220, "美妆");
			addUserChannel(230, "情趣");
			addUserChannel(240, "手机");
			addUserChannel(250, "保健品");
			addUserChannel(260, "酒类");
			addUserChannel(221, "面膜");
			addUserChannel(231, "套套");
			addOtherChannel(202, "奶粉");
			addOtherChannel(211, "男装");
			addOtherChannel(212, "童装");
			addOtherChannel(213, "女鞋");
			addOtherChannel(214, "男鞋");
			addOtherChannel(215, "童鞋");
			addOtherChannel(216, "T恤");
			addOtherChannel(217, "牛仔裤");
			addOtherChannel(218, "袜子");
		}

	}
	private void resetChannels(){
		order_index=1;
	}

	/**
	 * Inside the time window the listed ids are dropped before order_index is consumed, so later
	 * channels close the gap. Example: Channel2 keeps 2, 5 and 6 with orders 1, 2, 3.
	 */
	private void addUserChannel(int id, String name){
		if(isCheatShenHe()){
			// 在该时间段内不添加以下频道
			switch(id){
				case 1:
				case 3:
				case 4:
				case 6:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 30:
				case 31:
				case 32:
				case 33:
					return;

			}
		}
		// Selected flag 1 marks a user channel.
		this.defaultUserChannels.add(new ChannelItem(id,name,order_index++, 1));
	}
	private void addOtherChannel(int id,String name){
		if(isCheatShenHe()){
			// 在该时间段内不添加以下频道
			switch(id){
				case 1:
				case 3:
				case 4:
				case 6:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 30:
				case 31:
				case 32:
				case 33:
					return;
			}
		}
		// Selected flag 0 marks an "other" channel.
		this.defaultOtherChannels.add(new ChannelItem(id,name,order_index++,0));
	}
	/**
	 * Returns the cached instance for this exact name; helper is used only when the first instance
	 * for that name is built.
	 */
	public static ChannelManage getManage(DBSQLHelper helper, String in_tableName) throws SQLException {
		if(ChannelManage.channelManages==null){
			channelManages = new HashMap<>();
		}
		if(ChannelManage.channelManages.containsKey(in_tableName)){
			return ChannelManage.channelManages.get(in_tableName);
		}
		ChannelManage channelManageTemp = new ChannelManage(helper,in_tableName);
		channelManages.put(in_tableName,channelManageTemp);
		return channelManageTemp;
	}

	/** 清除所有的频道 */
	public void deleteAllChannel() {
		this.channelDao.clearFeedTable(this.tableName);
	}

	/** 获取用户的频道 */
	public List<ChannelItem> getUserChannel() {
		// Selected rows are those whose selected column equals "1".
		List<Map<String,String>> cacheList = this.channelDao.listCache(this.tableName, "selected= ?", new String[]{"1"});
		List<ChannelItem> list;
		if ((cacheList == null) || (cacheList.isEmpty())) {
			// An empty result means nothing is stored yet, so the defaults are written to the
			// table and the in-memory list itself is returned, not a copy.
			initDefaultChannel();
			return this.defaultUserChannels;
		} else {
			// Stays true for the life of this instance; getOtherChannel reads it.
			userExist = true;
			int count = cacheList.size();
			list = new ArrayList<ChannelItem>();
			for(int i = 0; i < count; i++){
				ChannelItem navigate = new ChannelItem();
				// Each row map must hold numeric strings under id, orderId and selected, or
				// Integer.valueOf throws.
				navigate.setId(Integer.valueOf(cacheList.get(i).get("id")));
				navigate.setName(cacheList.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
				navigate.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
				list.add(navigate);
			}
		}
		return list;
	}

	/** 获取其他的频道 */
	public List<ChannelItem> getOtherChannel() {
		List<Map<String,String>> cacheList = this.channelDao.listCache(this.tableName, "selected= ?", new String[] { "0" });
		List<ChannelItem> list = new ArrayList<>();
		if ((cacheList == null) || (cacheList.isEmpty())) {
			// With stored user rows but no other rows, the user chose every channel, so an empty
			// list is returned instead of the defaults.
			if (!this.userExist)
				list = this.defaultOtherChannels;
		}
		else {
			int count = cacheList.size();
			for (int i=0; i < count; i++){
				ChannelItem navigate = new ChannelItem();
				navigate.setId(Integer.valueOf(cacheList.get(i).get("id")));
				navigate.setName(cacheList.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
				navigate.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
				list.add(navigate);
			}
			return list;

		}
		return list;
	}

	/** 保存用户频道到数据库 */
	public void saveUserChannel(List<ChannelItem> userList) {
		// Mutates the passed items: orderId becomes the list position from 0 and selected is set.
		// Applied to the defaults, this renumbers the in-memory default items too.
		for (int i = 0; i < userList.size(); i++) {
			ChannelItem channelItem = userList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			// Only adds rows; old rows for this table are not removed here, so callers clear the
			// table first as initDefaultChannel does.
			channelDao.addCache(tableName, channelItem);
		}
	}

	/** 保存其他频道到数据库 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		// Order again starts at 0, so user and other rows can share orderId values; the selected
		// flag tells them apart.
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItem channelItem = otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			channelDao.addCache(tableName, channelItem);
		}
	}


	/** 初始化默认频道 */
	private void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
		// The table is wiped before both lists are written so the default rows are the only rows.
		deleteAllChannel();
		saveUserChannel(this.defaultUserChannels);
		saveOtherChannel(this.defaultOtherChannels);
	}

}
