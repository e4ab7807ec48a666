/*
 * Shows the welcome layout for 1000 ms, then opens Main and finishes, so Back from Main does not
 * return here.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎页：稍作停留后进入主页
 */
public class WelcomePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startwelcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomePage.this, Main.class));
				finish();
			}
		}, 1000);
	}
}
