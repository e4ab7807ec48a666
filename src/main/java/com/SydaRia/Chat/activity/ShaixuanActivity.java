/*
 * Lets the user choose which sex of users to show. Each option stores a "user_sex" value in the
 * "info" preferences, starts Main and closes this screen.
 */
package com.SydaRia.Chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.SydaRia.Chat.Main;
import com.SydaRia.Chat.R;

public class ShaixuanActivity extends BaseActivity {

	private SharedPreferences sp ;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaixuan);
		
		sp = this.getSharedPreferences("info", MODE_PRIVATE | MODE_MULTI_PROCESS);
		
	}
	
	/**
	 * The three filter options store "", "男" or "女". commit writes the value synchronously, so it
	 * is saved before Main is started.
	 */
	@SuppressLint("CommitPrefEdits")
	public void selectForTiaojian(View view) {
		Intent intent = new Intent(ShaixuanActivity.this , Main.class ) ;
			switch (view.getId()) {
			case R.id.tv_shaixuan_all:
				sp.edit().putString("user_sex", "").commit() ;
				startActivity(intent);
				finish();
				break;
			case R.id.tv_shaixuan_boy:
				sp.edit().putString("user_sex", "男").commit() ;
				startActivity(intent);
				finish();
				break;
			case R.id.tv_shaixuan_girl:
				sp.edit().putString("user_sex", "女").commit() ;
				startActivity(intent);
				finish();
				break;
			// Back closes the screen without changing the stored filter.
			case R.id.tv_shaixuan_back:
				finish();
				break;

			default:
				break;
			}
	}

}
