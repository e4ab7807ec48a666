/*
 * Lists the names from R.array.tasks_cities with the back swipe enabled; the caller gets the
 * chosen name only through startActivityForResult.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SydaRia.Chat.R;

/**
 * 城市列表：a plain list of cities. Picking one returns it to the caller as the "city" extra.
 */
public class CityListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		setNeedBackGesture(true);
		final String[] cities = getResources().getStringArray(R.array.tasks_cities);
		ListView lv_citylist = (ListView) findViewById(R.id.lv_citylist);
		lv_citylist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same array the adapter shows, so the name returned is the
				// one tapped.
				setResult(RESULT_OK, new Intent().putExtra("city", cities[position]));
				finish();
			}
		});
	}

	public void back(View view) {
		// Leaving by this button or by the swipe sets no result, so the caller sees
		// RESULT_CANCELED.
		finish();
	}
}
