/*
 * Shows the activity_zhanghu layout, and back(View) closes the screen.
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.SydaRia.Chat.R;

public class ZhanghuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu);
	}

	public void back(View view) {
		finish();
	}

}
