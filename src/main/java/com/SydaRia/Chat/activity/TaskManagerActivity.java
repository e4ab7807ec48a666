/*
 * Shows a pull-to-refresh list of the users behind the ApplyPerson list passed in the intent extra
 * "aps". onCreate collects each applicant's username, and getUser posts one getPersonMessage
 * request per name through a single shared ApiHttpUtil. Each successful reply is turned into a
 * User by UserJson and appended to users. The first successful reply creates MyAdapter and
 * attaches it, and later replies only notify it, so the list grows row by row as replies arrive.
 * Tapping an avatar opens PersonDetailsActivity for that row's username.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.ApplyPerson;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskManagerActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Created lazily by the first successful getUser reply, so it stays null and the list stays
	 * empty until then.
	 */
	private MyAdapter myAdapter;
	private PullToRefreshListView ptlv_taskmanager;
	/**
	 * Backing list for MyAdapter, filled in the order that replies succeed.
	 */
	private List<User> users = new ArrayList<User>();
	List<ApplyPerson> aps = new ArrayList<ApplyPerson>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_manager);
		setNeedBackGesture(true);

		ptlv_taskmanager = (PullToRefreshListView) findViewById(R.id.ptlv_taskmanager);
		// The extra must hold a serializable List of ApplyPerson; this unchecked cast is why the
		// method suppresses that warning.
		aps = (List<ApplyPerson>) getIntent().getSerializableExtra("aps");
		ToastUtils.show(TaskManagerActivity.this, aps.size() + "12345");
		List<String> names = new ArrayList<String>();
		for (ApplyPerson ap : aps) names.add(ap.getUsername());
		initusers(names);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.task_manager, menu);
		return true;
	}

	public void initusers(List<String> usernames) {
		for (String username : usernames) {
			getUser(username);
		}
	}

	/**
	 * Shared by every getUser call: after the first call its action is always getPersonMessage, so
	 * the condition below creates it only once, and later names reuse the same instance and
	 * callback.
	 */
	ApiHttpUtil api;

	public void getUser(String username) {
		if (api == null || !api.getAction().equals("getPersonMessage")) {
			api = new ApiHttpUtil("getPersonMessage", new HttpApiCallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws Exception {
					// UserJson returns null when "user_list" is absent or any required field fails
					// to parse; that user gets no row.
					User user=UserJson(jsonObject.optJSONObject("user_list"));
					if (user != null) users.add(user);
					// Because the adapter is attached on the first reply rather than in onCreate,
					// a batch where every request fails never gets an adapter.
					if (myAdapter == null) {
						myAdapter = new MyAdapter();
						ptlv_taskmanager.setAdapter(myAdapter);
					}else {
						myAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(Exception e, String msg) {
					// A failed request only shows its message, and no row is added for that name.
					UIHelper.ToastMessage(TaskManagerActivity.this, msg);
				}
			}, this);
		}
		api.PostObjs("name", username);

	}

	/**
	 * Builds a User from a user_list object by reading seven fields, with every other constructor
	 * argument left as a null or zero default. Any missing or mistyped field throws JSONException,
	 * which is logged and leaves the result null, so the caller drops that user.
	 */
	public User UserJson(JSONObject jsonObject) {
		User user=null;
		
		
		if (jsonObject!=null) {
			
			
			try {
				String username=jsonObject.getString("username");
				String nickname=jsonObject.getString("nickname");
				String sex=jsonObject.getString("sex");
				String headurl=jsonObject.getString("headurl");
				double money=jsonObject.getDouble("money");
				String sign=jsonObject.getString("sign");
				int id=jsonObject.getInt("id");
				
			user = new User(username, nickname, sex, headurl, null, 0, money, null, null, sign, null, null, 0, 0, null,
						null, null, null, null, null, null, null, null, 0, 0, null,id, null, null, null);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
		}
		return user;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Binds users to item_taskmanager rows; positions index directly into users, so
	 * notifyDataSetChanged must follow any change to that list.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater	layoutInflater	= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MyAdapter() {
		};

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_taskmanager, null);
				TaskManagerTag	tmt	= new TaskManagerTag();

				tmt.taskmanager_iv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.taskmanager_iv_touxiang);
				tmt.taskmanager_tv_nichen = (TextView) convertView
						.findViewById(R.id.taskmanager_tv_nichen);
				tmt.taskmanager_tv_sexage = (TextView) convertView
						.findViewById(R.id.taskmanager_tv_sexage);
				tmt.taskmanager_tv_qianming = (TextView) convertView
						.findViewById(R.id.taskmanager_tv_qianming);
				tmt.taskmanager_tv_distance = (TextView) convertView
						.findViewById(R.id.taskmanager_tv_distance);
				tmt.taskmanager_tv_ago = (TextView) convertView
						.findViewById(R.id.taskmanager_tv_ago);

				convertView.setTag(tmt);
			}
			TaskManagerTag	tmt	= (TaskManagerTag) convertView.getTag();

			// The avatar URL is a fixed host prefix joined to the user's headurl path.
			imageLoader.displayImage(
					"http://img.chatapp.example/" + users.get(position).getHeadurl(),
					tmt.taskmanager_iv_touxiang, options);
			// Only the avatar, nickname and sign are bound; the sex/age, distance and time views
			// keep whatever the layout gives them.
			tmt.taskmanager_tv_nichen.setText(users.get(position).getNickname());
			tmt.taskmanager_tv_qianming.setText(users.get(position).getSign());
			// The listener is replaced on every bind, so a recycled row always opens the user now
			// at its position rather than the one it showed before.
			tmt.taskmanager_iv_touxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent	intent	= new Intent(TaskManagerActivity.this,
							PersonDetailsActivity.class);
					intent.putExtra("username", users.get(position).getUsername());
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * View holder kept in each row's tag, so recycled rows skip the findViewById lookups.
		 */
		class TaskManagerTag {
			RoundImageView	taskmanager_iv_touxiang;
			TextView		taskmanager_tv_nichen;
			TextView		taskmanager_tv_sexage;
			TextView		taskmanager_tv_qianming;
			TextView		taskmanager_tv_distance;
			TextView		taskmanager_tv_ago;
			TextView		taskmanager_tv_fafang;

		}

	}

	

}
