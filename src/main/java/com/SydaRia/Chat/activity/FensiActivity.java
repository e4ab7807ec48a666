/*
 * Shows a paged list of users fetched from the app server, with pull-down to reload the first page
 * and pull-up to append the next one. onCreate sets up the PullToRefreshListView and, if a network
 * is available, starts MyTask for page 1. Each refresh gesture first sets the shared page counter
 * and then starts another MyTask. MyTask posts a form with that page and the stored credentials,
 * and its onPostExecute either replaces or extends friends before telling MyAdapter to redraw rows
 * from that list. Tapping a row opens a chat with that Friend.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.Friend;
import com.SydaRia.Chat.util.JsonFriendUtil;
import com.SydaRia.Chat.util.ListviewFriendTag;
import com.SydaRia.Chat.util.Options;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FensiActivity extends BaseActivity {
	private PullToRefreshListView fensi_listview;
	private SharedPreferences sp;
	private MyAdapter myAdapter;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Friend> friends = new ArrayList<Friend>();
	/**
	 * Read while the request is built and again in onPostExecute, which replaces the list when it
	 * is 1 and appends otherwise.
	 */
	private int page=0;
	/**
	 * Sent as num, the number of rows asked for per request.
	 */
	private int num = 10;
	/**
	 * Sent unchanged as the type parameter on every request.
	 */
	private int type  = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fensi);
		setNeedBackGesture(true);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		options = Options.getListOptions();
		fensi_listview = (PullToRefreshListView) findViewById(R.id.fensi_listview);
		// BOTH enables the header and the footer loading views, which onRefresh tells apart with
		// isHeaderShown.
		fensi_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新文本
		fensi_listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		fensi_listview.getLoadingLayoutProxy(true, false).setPullLabel("");
		fensi_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		fensi_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		// 设置上拉加载文本
		fensi_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		fensi_listview.getLoadingLayoutProxy(false, true).setPullLabel("");
		fensi_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		fensi_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		fensi_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// 上拉加载，下拉刷新
				if (refreshView.isHeaderShown()) {
					// Pull-down goes back to page 1, so the result replaces the current list.
					page = 1;
					new MyTask().execute();
				} else {
					// Pull-up advances the counter before the task starts, so after page 1 the
					// next pull-up requests page 2 and its rows are appended.
					page++;
					new MyTask().execute();
				}
			}
		});
		fensi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override//条目的点击事件
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's refresh header occupies position 0 of the inner ListView, so adapter
				// item 0 arrives as position 1.
				Friend friend = friends.get(position - 1);
				UIHelper.ShowChat(FensiActivity.this, friend);
			}
		});
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Without an available network only a toast is shown, and the list stays empty until a
		// pull gesture starts a task.
		if (ni != null && ni.isAvailable()) {
			page = 1;
			new MyTask().execute();
		}else{
			Toast.makeText(this, "网络未连接...", Toast.LENGTH_SHORT).show();
		}
		// Creating the adapter after starting the task still works, because onPostExecute runs on
		// the UI thread only after onCreate returns.
		myAdapter = new MyAdapter();
		fensi_listview.setAdapter(myAdapter);
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}

	private class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;

		public MyAdapter() {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up only when no recycled row is given; the holder kept
			// in the tag serves later reuse.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_fensi, null);
				ListviewFriendTag listTag = new ListviewFriendTag();
				listTag.friend_iv_touxiang = (ImageView) convertView.findViewById(R.id.fensi_iv_touxiang);
				listTag.friend_tv_nichen = (TextView) convertView.findViewById(R.id.fensi_tv_nichen);
				listTag.friend_tv_sexage = (TextView) convertView.findViewById(R.id.fensi_tv_sexage);
				listTag.friend_tv_qianming = (TextView) convertView.findViewById(R.id.fensi_tv_qianming);
				listTag.friend_tv_distance = (TextView) convertView.findViewById(R.id.fensi_tv_distance);
				listTag.friend_tv_ago = (TextView) convertView.findViewById(R.id.fensi_tv_ago);
				convertView.setTag(listTag);
			}
			ListviewFriendTag rowTag = (ListviewFriendTag) convertView.getTag();
			// The avatar address is the Friend's headurl with a fixed image base address in front
			// of it.
			String headPath = "http://img.photos.example/"+friends.get(position).getHeadurl();
			imageLoader.displayImage(headPath, rowTag.friend_iv_touxiang, options);// 头像
			rowTag.friend_tv_nichen.setText(friends.get(position).getNickname());// 昵称
			rowTag.friend_tv_sexage.setText("♀"+friends.get(position).getSex());// 性别
			rowTag.friend_tv_qianming.setText(friends.get(position).getSign());// 签名
			// Joining with an empty string makes a String, so setText never receives a number it
			// would treat as a resource id.
			rowTag.friend_tv_distance.setText(friends.get(position).getMoney()+"");// 钱数
			rowTag.friend_tv_ago.setText(friends.get(position).getBirthday());// 生日
			return convertView;
		}
	}
	
	/**
	 * Returns the raw response body as a String, or null if any step fails.
	 */
	private class MyTask extends AsyncTask {
		private URL url;
		private StringBuffer sbuffer;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				url = new URL(getResources().getString(R.string.url));
				// 得到请求的连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				// 设置可用HttpUrlConnection做输入
				conn.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				// The body carries the action, the page, the user name (sent as both user and
				// name) and the token from the "info" preferences, plus num and type. A missing
				// preference becomes an empty string.
				sb.append("a=getMyfriend").append("&page="+page+"&user=" + sp.getString("userName", "") + "&token=" + sp.getString("token", ""))
						.append("&name=" + sp.getString("userName", ""))
						.append("&num=" + num)
						.append("&type=" + type);// 当前页取10条数据
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The length is counted with the same default-charset bytes that are written
				// below.
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				sbuffer = new StringBuffer();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// All bytes are collected before decoding, so a UTF-8 character split across two
				// 1024-byte reads still decodes correctly.
				while ((len = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				conn.disconnect();
				sbuffer.append(new String(bytes.toByteArray(), "UTF-8"));
				return sbuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on any exception, such as the 5000 ms connect timeout, an HTTP error or an
			// I/O failure.
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// friends changes here, on the UI thread that the list reads it on
			if (result != null) {
				if (page == 1) {
					// The field is assigned a new list here, and the adapter picks it up because
					// it reads friends on every call.
					friends = JsonFriendUtil.jsonUserList((String) result);
				}else{
					List<Friend> myfriend = JsonFriendUtil.jsonUserList((String) result);
					friends.addAll(myfriend);
				}
			}
			// Runs even when result is null, so the header or footer spinner is always dismissed.
			myAdapter.notifyDataSetChanged();
			fensi_listview.onRefreshComplete();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
