/*
 * Static helpers that start the app's screens with the intent extras those screens read, plus a
 * short toast.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.SydaRia.Chat.activity.PersonDetailsActivity;
import com.SydaRia.Chat.entity.Friend;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示首页
	 */
	public static void showHome(Context context) {
		Intent intent = new Intent(context, Main.class);
		// An Application or Service context needs FLAG_ACTIVITY_NEW_TASK to start an Activity; an
		// Activity context keeps the new screen in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 显示用户详情
	 */
	public static void ShowPersonDetails(Context context, String username) {
		Intent intent = new Intent(context, PersonDetailsActivity.class);
		intent.putExtra("username", username);
		// No new-task flag is added here or in ShowChat, so these expect an Activity context.
		context.startActivity(intent);
	}

	/**
	 * 打开与好友的聊天
	 */
	public static void ShowChat(Context context, Friend friend) {
		ShowChat(context, friend.getUsername(), friend.getNickname());
	}

	public static void ShowChat(Context context, String username, String nickName) {
		Intent intent = new Intent(context, ChatPage.class);
		// The keys username and nickName are the ones ChatPage reads in onCreate.
		intent.putExtra("username", username);
		intent.putExtra("nickName", nickName);
		context.startActivity(intent);
	}
}
