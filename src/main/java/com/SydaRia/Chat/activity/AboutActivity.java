/*
 * Shows the version name from the installed package info, with the back swipe enabled.
 */
package com.SydaRia.Chat.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SydaRia.Chat.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setNeedBackGesture(true);
		try {
			((TextView) findViewById(R.id.tv_about_version)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text stays whatever the layout defines.
			e.printStackTrace();
		}
	}

	public void back(View view) {
		finish();
	}
}
