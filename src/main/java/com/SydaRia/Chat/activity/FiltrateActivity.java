/*
 * Lets the user choose a sex filter and returns it to the caller. done reads the checked radio
 * button, puts the matching "sex" value into the launching Intent, and finishes with result code
 * 20.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.SydaRia.Chat.R;

/**
 * 筛选
 */
public class FiltrateActivity extends BaseActivity {
	private RadioGroup rg_filtrate_sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrate);
		setNeedBackGesture(true);
		rg_filtrate_sex = (RadioGroup) findViewById(R.id.rg_filtrate_sex);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	/**
	 * 完成
	 * @param view
	 */
	public void done(View view){
		// If no button is checked, no case matches and the activity stays open.
		switch (rg_filtrate_sex.getCheckedRadioButtonId()) {
		case R.id.rb_sex_nv:
			if (getIntent() != null) {
				// The Intent that started this activity is reused as the result, so any extras it
				// already carried go back as well.
				Intent intent = getIntent();
				intent.putExtra("sex", "女");
				setResult(20, intent);
				finish();
			}
			break;
		case R.id.rb_sex_nan:
			if (getIntent() != null) {
				Intent intent = getIntent();
				intent.putExtra("sex", "男");
				setResult(20, intent);
				finish();
			}
			break;
		case R.id.rb_sex_all:
			if (getIntent() != null) {
				Intent intent = getIntent();
				intent.putExtra("sex", "不限");
				setResult(20, intent);
				finish();
			}
			break;
		}
	}
}
