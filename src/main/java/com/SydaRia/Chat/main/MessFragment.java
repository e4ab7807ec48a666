/*
 * Builds a plain ListView in code. onResume takes the session list from GotyeAPI, stores it in
 * sessions and turns each session into a row of nickname and last message text. A tap opens
 * ChatPage through UIHelper.ShowChat.
 */
package com.SydaRia.Chat.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.SydaRia.Chat.UIHelper;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：the IM sessions, the latest first, each with its last message; an item opens the chat.
 */
public class MessFragment extends Fragment {
	private ListView listView;
	private List<GotyeUser> sessions = new ArrayList<GotyeUser>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// onResume replaces sessions and the adapter together, so position picks the user
				// whose row was tapped.
				GotyeUser user = sessions.get(position);
				UIHelper.ShowChat(getActivity(), user.getName(), user.getNickname());
			}
		});
		return listView;
	}

	/** Reloads the sessions each time the page shows again, e.g. back from a chat. */
	@Override
	public void onResume() {
		super.onResume();
		GotyeAPI api = GotyeAPI.getInstance();
		sessions = api.getSessionList();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (GotyeUser user : sessions) {
			List<GotyeMessage> messages = api.getMessageList(user);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", user.getNickname());
			// The last element of the message list is taken as the latest; with 5 messages that is
			// index 4.
			row.put("text", messages.get(messages.size() - 1).getText());
			rows.add(row);
		}
		// simple_list_item_2 puts the nickname on the first line and the text on the second.
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
