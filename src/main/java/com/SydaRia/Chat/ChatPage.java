/*
 * Shows the message history with one IM user, read from GotyeAPI, and sends typed text to that
 * user. onCreate builds the GotyeUser from the extras that UIHelper.ShowChat sets. Both onCreate
 * and send call showMessages, which rebuilds the whole list from GotyeAPI each time rather than
 * appending rows.
 */
package com.SydaRia.Chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SydaRia.Chat.activity.BaseActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：the messages with the user of the extras "username" and "nickName", and a field to send more.
 */
public class ChatPage extends BaseActivity {
	private GotyeUser user;
	private ListView chat_listview;
	private EditText chat_et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setNeedBackGesture(true);
		user = new GotyeUser(getIntent().getStringExtra("username"));
		user.setNickname(getIntent().getStringExtra("nickName"));
		((TextView) findViewById(R.id.chat_tv_title)).setText(user.getNickname());
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		chat_et_input = (EditText) findViewById(R.id.chat_et_input);
		showMessages();
	}

	public void send(View view) {
		String text = chat_et_input.getText().toString();
		// Text that is empty or only whitespace is not sent, and the field keeps it.
		if (text.trim().length() == 0) {
			return;
		}
		GotyeAPI.getInstance().sendMessage(user, text);
		chat_et_input.setText("");
		showMessages();
	}

	private void showMessages() {
		List<String> rows = new ArrayList<String>();
		for (GotyeMessage message : GotyeAPI.getInstance().getMessageList(user)) {
			// A message counts as the peer's when its sender name equals the peer's name; every
			// other message is labelled 我.
			String from = message.getSender().getName().equals(user.getName()) ? user.getNickname() : "我";
			rows.add(from + ": " + message.getText());
		}
		chat_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// Scrolls to the newest row: with 3 messages the selection is index 2.
		chat_listview.setSelection(rows.size() - 1);
	}

	public void back(View view) {
		finish();
	}
}
