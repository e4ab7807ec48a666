/*
 * One screen whose issue handler replaces it with IssueActivity; no back swipe is enabled.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SydaRia.Chat.R;

/**
 * 互动：the small dialog-styled screen of tab rb3. Its entry opens IssueActivity (发布任务).
 */
public class DialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
	}

	public void issue(View view) {
		startActivity(new Intent(this, IssueActivity.class));
		// Finishing here means Back from IssueActivity skips this screen.
		finish();
	}
}
