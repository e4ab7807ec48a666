/*
 * Plain holder for one friend row's views; its public fields are assigned and read directly and
 * are null until assigned.
 */
package com.SydaRia.Chat.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ListviewFriendTag {
	public TextView friend_tv_nichen;// 昵称
	public ImageView friend_iv_touxiang;// 头像
	public TextView friend_tv_sexage;// 性别年龄
	public TextView friend_tv_qianming;// 签名
	public TextView friend_tv_distance;// 距离
	public TextView friend_tv_ago;// 时间
}
