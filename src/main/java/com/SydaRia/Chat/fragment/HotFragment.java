/*
 * Shows a two-column list of users that are fetched from the server one page at a time.
 * getUserListTask posts the action user_list with the page number, an optional sex filter and the
 * stored coordinates, then parses the reply with jsonUserList into the users field. Back on the
 * main thread, initData deals those users alternately into users_one and users_two, and MyAdapter
 * is notified. Each row shows users_one.get(i) on the left and users_two.get(i) on the right.
 * Pulling at either end of the list runs the task again for the next page.
 */
package com.SydaRia.Chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.entity.ImgSize;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.ListViewTag;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView uses context, which the context-taking constructors set. After the system recreates
 * the fragment through the no-argument constructor, onCreateView takes its activity instead.
 */
@SuppressLint("ValidFragment")
public class HotFragment extends Fragment {

	private View view;
	private MyAdapter myAdapter;

	private PullToRefreshListView listView;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Incremented at the start of each request, so the first request asks for page 1 and each
	 * later pull asks for the next page.
	 */
	private int page = 0;
	/**
	 * Replaced with the newest page on each successful fetch, so it never holds the accumulated
	 * list.
	 */
	private List<User> users = new ArrayList<User>();
	/**
	 * Users at even positions of each fetched page, appended across pages for the left column;
	 * users_two holds the odd positions for the right column.
	 */
	private List<User> users_one = new ArrayList<User>();
	private List<User> users_two = new ArrayList<User>();
	DisplayImageOptions options = null;
	private ViewPager viewPager;
	private SharedPreferences sp;
	private String sex;

	public HotFragment() {
		super();
		options = Options.getListOptions();
	}

	public HotFragment(Context context) {
		super();
		this.context = context;
		options = Options.getListOptions();
	}

	public HotFragment(ViewPager viewPager, Context context) {
		super();
		this.viewPager = viewPager;
		this.context = context;
		options = Options.getListOptions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hot_item, container, false);
		// Reads user_sex, latitude and longitude from the info preferences. sex is read once here
		// and reused by every later request.
		sp = getActivity().getSharedPreferences("info",
				Context.MODE_MULTI_PROCESS);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.hotlstView_one);

		sex = sp.getString("user_sex", "");

		// BOTH allows pulling at the top and at the bottom; both call the same task, which always
		// loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.getLoadingLayoutProxy().setPullLabel("");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy().setReleaseLabel("");

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新方法
				new getUserListTask().execute();

			}
		});

		// 检查网络
		if (context == null) {
			context = getActivity();
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The connectivity check guards only this first load; refresh pulls start the task without
		// it.
		if (ni != null && ni.isAvailable()) {
			new getUserListTask().execute();
		} else {
			Toast.makeText(context, "网络未连接...", Toast.LENGTH_SHORT).show();
		}

		// Creating the adapter after starting the task still works, because onPostExecute runs on
		// the main thread, which is busy in onCreateView until it returns, so myAdapter exists
		// before it is notified.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		return view;
	}

	/**
	 * Deals users into the two column lists by index parity without clearing them first, so each
	 * call adds the latest page. Example: 5 users put indices 0, 2 and 4 in users_one and 1 and 3
	 * in users_two.
	 */
	public void initData() {
		for (int i = 0; i < users.size(); i++) {
			if (i % 2 == 0) {
				users_one.add(users.get(i));
			} else if (i % 2 == 1) {
				users_two.add(users.get(i));
			}
		}
	}

	/**
	 * The status must be OK. result and user_list are read with getString and parsed again, which
	 * handles both nested objects and JSON text, since org.json turns a nested value into its JSON
	 * string. A missing key or wrong type ends parsing and returns the users read before the
	 * failing entry; any other status returns an empty list.
	 */
	private List<User> jsonUserList(String jsonStr) {
		List<User> users = new ArrayList<User>();
		try {
			JSONObject root = new JSONObject(jsonStr);
			String status = root.getString("status");
			if ("OK".equals(status)) {
				String result = root.getString("result");
				JSONObject resultJson = new JSONObject(result);
				String userListJson = resultJson.getString("user_list");
				JSONArray jsonArray = new JSONArray(userListJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String username = jsonObject.getString("username");
					String nickname = jsonObject.getString("nickname");
					String sex = jsonObject.getString("sex");
					String headurl = jsonObject.getString("headurl");
					String phone = jsonObject.getString("phone");
					int phonestatus = jsonObject
							.getInt("phonestatus");
					double money = jsonObject.getDouble("money");
					String feelings = jsonObject.getString("feelings");
					String occupation = jsonObject
							.getString("occupation");
					String sign = jsonObject.getString("sign");
					String birthday = jsonObject
							.getString("birthday");
					String area = jsonObject.getString("area");
					int property = jsonObject.getInt("property");
					int rank = jsonObject.getInt("rank");
					String visitorarray = jsonObject
							.getString("visitorarray");
					String photoarray = jsonObject
							.getString("photoarray");
					String job = jsonObject.getString("job");
					String salary = jsonObject.getString("salary");
					String house = jsonObject.getString("house");
					String car = jsonObject.getString("car");
					String faith = jsonObject.getString("faith");
					String education = jsonObject
							.getString("education");
					String lastlogin = jsonObject
							.getString("lastlogin");
					int jifen = jsonObject.getInt("jifen");
					int wallnum = jsonObject.getInt("wallnum");
					String consts = jsonObject.getString("const");
					int id = jsonObject.getInt("id");
					String lat = jsonObject.getString("lat");
					String lng = jsonObject.getString("lng");
					// Each entry must carry an imgsize object, whose w and h are kept as strings.
					JSONObject jsonObjectImgSize = jsonObject
							.getJSONObject("imgsize");
					String w = jsonObjectImgSize.getString("w");
					String h = jsonObjectImgSize.getString("h");
					ImgSize imgsize = new ImgSize(w, h);
					User user = new User(username, nickname, sex, headurl,
							phone, phonestatus, money, feelings, occupation,
							sign, birthday, area, property, rank, visitorarray,
							photoarray, job, salary, house, car, faith,
							education, lastlogin, jifen, wallnum, consts, id,
							lat, lng, imgsize);
					users.add(user);
				}
				return users;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * 内部加载列表的适配器类
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;

		public MyAdapter() {
			layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// 得到系统的inflater对象，用于转化xml布局文件
		}

		@Override
		public int getCount() {
			// The row count follows users_two; with the 5 users above that gives 2 rows, and
			// users_one's third entry gets no row.
			return users_two.size();
		}

		@Override
		public Object getItem(int i) {
			return users_two.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are recycled: a view is inflated, and its child views cached in a ListViewTag,
			// only when no reusable view is passed in.
			if (view == null) {
				// 没有则创建view
				view = layoutInflater.inflate(R.layout.item_hot, null);
				ListViewTag listTag = new ListViewTag();
				listTag.hot_item_image1 = (ImageView) view
						.findViewById(R.id.hot_item_image1);
				listTag.hot_item_image2 = (ImageView) view
						.findViewById(R.id.hot_item_image2);
				listTag.hot_item_name1 = (TextView) view
						.findViewById(R.id.hot_item_name1);
				listTag.hot_item_name2 = (TextView) view
						.findViewById(R.id.hot_item_name2);
				listTag.hot_item_juli1 = (TextView) view
						.findViewById(R.id.hot_item_juli1);
				listTag.hot_item_juli2 = (TextView) view
						.findViewById(R.id.hot_item_juli2);
				view.setTag(listTag);
			}

			ListViewTag tag = (ListViewTag) view.getTag();

			// Avatar URLs are a fixed image host prefix followed by headurl.
			String imag1path = "http://img.app.example/"
					+ users_one.get(i).getHeadurl();
			String imag2path = "http://img.app.example/"
					+ users_two.get(i).getHeadurl();

			// 在这里给查询的值进行赋值
			imageLoader.displayImage(imag1path, tag.hot_item_image1,
					options);

			imageLoader.displayImage(imag2path, tag.hot_item_image2,
					options);
			tag.hot_item_name1.setText("   "
					+ users_one.get(i).getNickname());
			tag.hot_item_name2.setText("   "
					+ users_two.get(i).getNickname());
			// The text views named juli show each user's money value, indented by three spaces
			// like the names.
			tag.hot_item_juli1.setText("   "
					+ users_one.get(i).getMoney());
			tag.hot_item_juli2.setText("   "
					+ users_two.get(i).getMoney());

			return view;
		}
	}

	/**
	 * 加载用户列表的异步任务
	 */
	public class getUserListTask extends AsyncTask<Object, Object, Object> {

		private URL url;
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params) {

			page++;

			try {

				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				// 拼接 POST 请求参数
				StringBuffer sb = new StringBuffer();
				// select_sex is added only when a sex is stored; with no saved location, lat and
				// lng go out empty, e.g. a=user_list&page=1&lat=&lng=.
				if (sex != null && !sex.equals("")) {
					sb.append("a=" + "user_list").append(
							"&page=" + page + "&select_sex=" + sex + "&lat="
									+ sp.getString("latitude", "")
									+ "&lng="
									+ sp.getString("longitude", ""));
				} else {
					sb.append("a=" + "user_list").append(
							"&page=" + page + "&lat="
									+ sp.getString("latitude", "")
									+ "&lng="
									+ sp.getString("longitude", ""));
				}

				// 设置请求参数类型为表单
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// 设置提交的数据大小
				conn.setRequestProperty("Content-Length",
						sb.toString().getBytes().length + "");

				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				sbuffer = new StringBuffer();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				sbuffer.append(bytes.toString("UTF-8"));
				users = jsonUserList(sbuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute ignores this returned string; the results reach it through the users
			// field instead.
			return users.toString();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Runs after every fetch, whether it succeeded or not, and onRefreshComplete then
			// stops the pull indicator even when no new users arrived.
			initData();

			myAdapter.notifyDataSetChanged();

			listView.onRefreshComplete();

		}

	}
}
