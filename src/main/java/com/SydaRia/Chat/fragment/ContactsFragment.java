/*
 * Builds a plain ListView in code and refills it on every onResume from GotyeAPI's friend list.
 * Each friend is wrapped in a GotyeUserProxy that carries a section letter. The list is sorted
 * with PinyinComparator, and that one sorted list backs both the rows and the click handler.
 */
package com.SydaRia.Chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.SydaRia.Chat.activity.GrzlActivity;
import com.SydaRia.Chat.bean.GotyeUserProxy;
import com.SydaRia.Chat.util.PinyinComparator;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友：the IM friends by first letter; an item opens GrzlActivity for that friend.
 */
public class ContactsFragment extends Fragment {
	private ListView listView;
	private List<GotyeUserProxy> friends = new ArrayList<GotyeUserProxy>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes friends, the sorted list the rows were built from; the field is
				// read at click time, so it matches the rows of the latest onResume.
				GotyeUser user = friends.get(position).gotyeUser;
				Intent intent = new Intent(getActivity(), GrzlActivity.class);
				intent.putExtra("friendName", user.getName());
				intent.putExtra("nickName", user.getNickname());
				intent.putExtra("user", user);
				startActivity(intent);
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		friends = new ArrayList<GotyeUserProxy>();
		for (GotyeUser user : GotyeAPI.getInstance().getFriendList()) {
			GotyeUserProxy proxy = new GotyeUserProxy(user);
			// letters stand for themselves, anything else goes under '#'
			String first = user.getNickname().substring(0, 1).toUpperCase();
			// Example: the nickname alice gives A; 9lives or a Chinese name gives #, because
			// neither first character matches [A-Z] after toUpperCase.
			proxy.firstChar = first.matches("[A-Z]") ? first : "#";
			friends.add(proxy);
		}
		Collections.sort(friends, new PinyinComparator());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (GotyeUserProxy proxy : friends) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("letter", proxy.firstChar);
			row.put("name", proxy.gotyeUser.getNickname());
			rows.add(row);
		}
		// simple_list_item_2 shows the nickname on the first line and the letter on the second.
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "letter" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
