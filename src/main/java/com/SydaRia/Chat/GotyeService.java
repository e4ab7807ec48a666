/*
 * Started service that logs in to GotyeAPI with the name and pwd extras when it is started with
 * ACTION_LOGIN; other intents and a null intent do nothing.
 */
package com.SydaRia.Chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gotye.api.GotyeAPI;

/**
 * 即时通讯后台服务：收到 gotyeim.login 时用 name 和 pwd 登录
 */
public class GotyeService extends Service {

	public static final String ACTION_LOGIN = "gotyeim.login";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_LOGIN.equals(intent.getAction())) {
			GotyeAPI.getInstance().login(intent.getStringExtra("name"), intent.getStringExtra("pwd"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind.
		return null;
	}
}
