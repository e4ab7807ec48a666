/*
 * Shows a paged ranking of users fetched from the server, where pulling down reloads the first
 * page and pulling up appends the next one. onCreate reads an optional sex filter from the
 * launching intent, sets up the pull-to-refresh list, and calls execute() if a network is
 * available. execute() starts MyTask, which posts page, num, the stored user name and sex to
 * "getRankMessage". jsonRankList parses the reply, and the new rows either replace or extend the
 * shared list that MyAdapter draws. The page and sex fields are read by the background task when
 * it runs, so callers set them before calling execute().
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.Main;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.entity.Ranklist;
import com.SydaRia.Chat.util.AsyncTask.AsyncTaskUtil;
import com.SydaRia.Chat.util.DataUtil;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.view.RoundImageView;
import com.SydaRia.Chat.widget.SelectPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaihangActivity extends BaseActivity {

	// 获取图片用的缓存技术
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private PullToRefreshListView paihang_listview;
	private List<Ranklist> list = new ArrayList<Ranklist>();
	private SharedPreferences sp;
	/**
	 * Zero-based page index. Zero means the reply replaces the list, and any other value appends
	 * to it. For example, after two pull-ups page is 2 and the request asks for the third batch of
	 * num rows.
	 */
	private int page = 0;
	private int num = 10;
	private MyAdapter myAdapter;
	private TextView tv_sex_shaixuan;
	/**
	 * Stays null when the intent carries no "sex" extra, and then the request sends the text
	 * "null", because "" + null gives "null".
	 */
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang);
		this.setNeedBackGesture(true);
		options = Options.getListOptions();

		tv_sex_shaixuan = (TextView) findViewById(R.id.tv_sex_shaixuan);

		Intent intent = this.getIntent();
		// A missing extra is null rather than "", so this test passes. The header then falls
		// through to the "all" label.
		if (intent != null && !"".equals(intent.getStringExtra("sex"))) {
			sex = intent.getStringExtra("sex");
			if (!"".equals(sex)) {
				tv_sex_shaixuan.setText("male".equals(sex) ? "排行(男)" : "female".equals(sex) ? "排行(女)" : "排行(全部)");// TextView控件刷新显示数据
			}
		}

		// Reads the user name saved under "userName" in the "info" preferences. If it is absent,
		// an empty name is sent.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

		paihang_listview = (PullToRefreshListView) findViewById(R.id.paihang_listview);

		// 设置可以上下拉刷新
		paihang_listview.setMode(Mode.BOTH);

		paihang_listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		paihang_listview.getLoadingLayoutProxy(true, false).setPullLabel("");
		paihang_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		paihang_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		paihang_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		paihang_listview.getLoadingLayoutProxy(false, true).setPullLabel("");
		paihang_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		paihang_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		paihang_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header is shown only on a pull-down, which restarts from page 0. A pull-up
				// comes from the footer and moves to the next page.
				if (refreshView.isHeaderShown()) {
					// 刷新
					page = 0;
					execute();
				} else {
					// 加载
					page++;
					execute();
				}
			}
		});

		// 判断网络状态
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Without a network no first request is made, so the list stays empty until the user pulls
		// to retry.
		if (ni != null && ni.isAvailable()) {
			execute();
		} else {
			Toast.makeText(this, "网络未连接...", Toast.LENGTH_SHORT).show();
		}

		// The adapter is created after execute(), which still works because onPostExecute runs on
		// the main thread only after onCreate has returned.
		myAdapter = new MyAdapter();
		paihang_listview.setAdapter(myAdapter);
	}

	public void execute() {
		MyTask task = new MyTask();
		task.execute();
	}

	class MyTask extends AsyncTask<Object, Object, JSONObject> {// 异步加载数据

		@Override
		protected JSONObject doInBackground(Object... params) {
			Map<String, String> map = new HashMap<String, String>();
			// page, sex and num are read here on the background thread, so a later change by a
			// pull or the filter affects only the next request.
			map.put("page", "" + page);
			map.put("name", sp.getString("userName", ""));
			map.put("num", "" + num);
			map.put("sex", "" + sex);

			return DataUtil.postJsonData("getRankMessage", map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Page 0 swaps in a new list object. MyAdapter reads the field on every call, so it
			// sees the swap once notified.
			if (page == 0) {
				list = jsonRankList(result);
			} else {
				List<Ranklist> ranklist = jsonRankList(result);
				list.addAll(ranklist);
			}
			myAdapter.notifyDataSetChanged();
			// Hides the header or footer spinner, otherwise the list stays in its refreshing
			// state.
			paihang_listview.onRefreshComplete();

		}
	}

	/**
	 * Applies the same replace-or-append rule as MyTask.onPostExecute to a result delivered
	 * through onSuccess.
	 */
	class MyAsyncTaskUtil extends AsyncTaskUtil {

		@Override
		public void onSuccess(JSONObject result) {
			if (page == 0) {
				list = jsonRankList(result);
			} else {
				List<Ranklist> ranklist = jsonRankList(result);
				list.addAll(ranklist);
			}
			myAdapter.notifyDataSetChanged();
			paihang_listview.onRefreshComplete();
		}
	}

	/**
	 * The reply must have status "OK" and a "result" string that itself holds JSON. That JSON has
	 * a "getRankMessage" string holding an array of user objects. A null reply, a missing key or a
	 * parse error is caught and returns whatever rows were built before the failure. That is an
	 * empty list if the failure comes first.
	 */
	private List<Ranklist> jsonRankList(JSONObject result) {

		List<Ranklist> ranklists = new ArrayList<Ranklist>();

		try {
			String status = result.getString("status");
			if ("OK".equals(status)) {
				String resultString = result.getString("result");
				JSONObject resultJson = new JSONObject(resultString);

				String rankListString = resultJson.getString("getRankMessage");
				JSONArray jsonArray = new JSONArray(rankListString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String headurl = jsonObject.getString("headurl");
					String sign = jsonObject.getString("sign");
					String nickname = jsonObject.getString("nickname");
					String birthday = jsonObject.getString("birthday");
					String rank = jsonObject.getString("rank");
					String sex = jsonObject.getString("sex");
					String username = jsonObject.getString("username");
					String rankimage = jsonObject.getString("rankimage");

					Ranklist ranklist = new Ranklist(headurl, sign, nickname, birthday, rank, sex, username, rankimage);
					ranklists.add(ranklist);
				}
				return ranklists;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ranklists;
	}

	class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered, and keeps its child views in a
			// Tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.paihang_item_list, null);
				Tag tag = new Tag();
				tag.head = (RoundImageView) convertView.findViewById(R.id.iv_paihang_a);
				tag.rankImage = (ImageView) convertView.findViewById(R.id.iv_paihang_b);
				tag.rank = (TextView) convertView.findViewById(R.id.tv_paihang_a);
				tag.nickname = (TextView) convertView.findViewById(R.id.tv_paihang_b);
				tag.birthdayAndSex = (TextView) convertView.findViewById(R.id.tv_paihang_c);
				tag.sign = (TextView) convertView.findViewById(R.id.tv_paihang_d);

				convertView.setTag(tag);
			}
			Tag tag = (Tag) convertView.getTag();
			// The server sends relative image paths, so each is prefixed with the image host
			// before loading.
			String headUrl = "http://img.service.example/" + list.get(position).getHeadurl();
			imageLoader.displayImage(headUrl, tag.head, options);

			String rankImageUrl = "http://img.service.example/" + list.get(position).getRankimage();
			imageLoader.displayImage(rankImageUrl, tag.rankImage, options);

			tag.rank.setText(list.get(position).getRank());
			tag.nickname.setText(list.get(position).getNickname());
			// Birthday and sex share one TextView, separated by three spaces.
			tag.birthdayAndSex.setText(list.get(position).getBirthday() + "   " + list.get(position).getSex());
			tag.sign.setText(list.get(position).getSign());
			return convertView;
		}

	}

	/**
	 * Holder for one row's child views, stored as the row view's tag.
	 */
	private class Tag {

		public RoundImageView head;
		public ImageView rankImage;
		public TextView rank;
		public TextView nickname;
		public TextView birthdayAndSex;
		public TextView sign;
	}

	// 返回
	public void back(View v) {
		Intent intent = new Intent(this, Main.class);
		intent.putExtra("paihang", "paihang");
		startActivity(intent);
		finish();
	}

	public void shuaixuan_paihang(View v) {
		final SelectPopupWindow pop = new SelectPopupWindow(this);
		pop.add("男").add("女").show(findViewById(R.id.paihang_shaixuan_dialog), new OnClickListener() {

			@Override
			public void onClick(View v) {

				Button button = (Button) v;
				// Resetting to page 0 before the request makes the filtered reply replace the list
				// rather than append to it.
				page = 0;
				if (button.getText().equals("男")) {
					sex = "male";
					tv_sex_shaixuan.setText("排行(男)");
					execute();
				} else if (button.getText().equals("女")) {
					sex = "female";
					tv_sex_shaixuan.setText("排行(女)");
					execute();
				} else {
					sex = "all";
					tv_sex_shaixuan.setText("排行(全部)");
					execute();
				}

				pop.dismiss();
			}
		});
	}

}
