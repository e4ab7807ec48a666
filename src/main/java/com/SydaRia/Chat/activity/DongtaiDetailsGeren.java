/*
 * Shows one user's wall posts in a pull-to-refresh list, loaded eight at a time, and lets each row
 * be followed, voted on with digg or bury, shared, opened for comments or played as video.
 * onCreate takes the user from the intent and starts MyTask. MyTask posts a get_wall request using
 * the shared page and num fields, jsonAllWall turns the reply into Dongtai objects, and
 * onPostExecute replaces or extends the shared dongtais list that MyAdapter reads. Row actions
 * start DongtaiGuanzhuTask or ZanCaiTask, which sign their requests with the token and userName
 * saved in the "info" preferences and report the outcome in a Toast.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.LoginPage;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.entity.Dongtai;
import com.SydaRia.Chat.util.DongtaiTag;
import com.SydaRia.Chat.util.JsonLaudUtil;
import com.SydaRia.Chat.util.ShareSDKUtil;
import com.SydaRia.Chat.videoplayer.VideoViewLayout;
import com.baidu.mobads.AdView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DongtaiDetailsGeren extends BaseActivity {
	private TextView dongtaigeren_biaoti;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Shared by MyTask.onPostExecute, which writes it on the UI thread, and MyAdapter, which reads
	 * it on every call, so the adapter always shows whichever list object this field holds at the
	 * moment.
	 */
	private List<Dongtai> dongtais = new ArrayList<Dongtai>();
	private PullToRefreshListView dongtaiListview;
	/**
	 * One-based page number sent with every get_wall request; the refresh listener and
	 * MyTask.onPostExecute are the only places that change it.
	 */
	private int page = 1;
	private int num = 8;
	private MyAdapter myAdapter;
	private SharedPreferences sp;
	public static AdView adView; 
	private String userName;
	private String nickName;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai_item_geren);
		context=this;
		dongtaigeren_biaoti = (TextView) findViewById(R.id.dongtaigeren_biaoti);
		Intent intent = getIntent();
		// Both extras must differ from the empty string. An absent extra reads as null, which
		// passes this test and leaves userName and nickName set to null.
		if (intent != null && !"".equals(getIntent().getStringExtra("userName"))
				&& !"".equals(getIntent().getStringExtra("nickName"))) {
			userName = getIntent().getStringExtra("userName");
			nickName = getIntent().getStringExtra("nickName");
			dongtaigeren_biaoti.setText(nickName);
		}
		
		LinearLayout gerendongtai_back=(LinearLayout) findViewById(R.id.gerendongtai_back);
		gerendongtai_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DongtaiDetailsGeren.this.finish();
			}
		});
		/* 保留登陆的状态信息 */
		sp = getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		/* 初始化组件 */
		dongtaiListview = (PullToRefreshListView) findViewById(R.id.dongtailstView_geren);
		/* 设置上拉下拉刷新 */
		dongtaiListview.setMode(PullToRefreshBase.Mode.BOTH);
		/* 去掉下拉刷新时的label内容 */
		dongtaiListview.getLoadingLayoutProxy().setPullLabel("");
		dongtaiListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		dongtaiListview.getLoadingLayoutProxy().setReleaseLabel("");
		dongtaiListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				if (refreshView.isHeaderShown()) {
					// A pull-down restarts at page 1, which makes MyTask replace the list. A
					// pull-up raises page first, so after two pull-ups the request carries
					// page=3&num=8.
					page = 1;
					new MyTask().execute();
				} else if (refreshView.isFooterShown()) { // 上拉加载
					page++;
					new MyTask().execute();
				}
			}
		});
		/* 查看网络是否连接 */
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// The connection is checked only here at startup; later pulls start MyTask without any
		// check.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			page = 1;
			new MyTask().execute();
		} else {
			Toast.makeText(this, "网络未连接...", Toast.LENGTH_SHORT).show();
		}
		// The adapter is attached after MyTask has started. onPostExecute is posted to the main
		// thread that is still running onCreate, so it cannot run before myAdapter is assigned.
		myAdapter = new MyAdapter();
		dongtaiListview.setAdapter(myAdapter);
		
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Reads status from the top-level object and msg from the nested result object. If parsing
	 * fails partway, the map holds only the entries put before the failure, and it may be empty,
	 * so later gets return null.
	 */
	private static Map<String, String> jsonDongtaiGuanzhu(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject response = new JSONObject(json);
			String status = response.optString("status");
			String result = response.optString("result");
			JSONObject resultObject = new JSONObject(result);
			String msg = resultObject.optString("msg");
			map.put("dongtaiguanzhu_status", status);
			map.put("dongtaiguanzhu_msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Sends a subMyfriend request with operate=1 for the author of the tapped row, and shows the
	 * server's msg.
	 */
	private class DongtaiGuanzhuTask extends AsyncTask {
		private URL url;
		private StringBuffer sbuffer;
		private String dongtai_username;
		public DongtaiGuanzhuTask(String dongtai_username) {
			this.dongtai_username = dongtai_username;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer sb = new StringBuffer();
				sb.append("a=subMyfriend")
						.append("&token=" + sp.getString("token", "")
								+ "&user=" + sp.getString("userName", "")
								+ "&name=" + dongtai_username+"&operate=1");
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				// The length is taken from the same default-charset getBytes call that is written
				// on the next line, so the header matches the body byte for byte.
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				sbuffer = new StringBuffer();
				while (((len = is.read(buffer)) != -1)) {
					sbuffer.append(new String(buffer, 0, len));
				}
				return jsonDongtaiGuanzhu(sbuffer.toString());
			} catch (Exception e) {
			}
			// Any network or I/O exception ends up here, and a null result makes onPostExecute
			// show nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				Map<String, String> map = (Map<String, String>) result;
				String dongtaiguanzhu_status = map.get("dongtaiguanzhu_status");
				String dongtaiguanzhu_msg = map.get("dongtaiguanzhu_msg");
				// Both branches show the same message; the status only decides which branch runs.
				if ("OK".equals(dongtaiguanzhu_status)) {
					Toast.makeText(DongtaiDetailsGeren.this, dongtaiguanzhu_msg,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DongtaiDetailsGeren.this, dongtaiguanzhu_msg,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class MyTask extends AsyncTask {
		private URL url;
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params) {
			try {
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer sb = new StringBuffer();
				// page and num are read on the background thread at the moment the request is
				// built. Example: page 2 with num 8 asks the server for the second group of eight
				// posts.
				sb.append("a=get_wall").append("&page=" + page + "&num=" + num+"&name=" + userName);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				sbuffer = new StringBuffer();
				// All bytes are collected first and decoded as UTF-8 in one step, so a multi-byte
				// character split across two 1024-byte reads is still decoded as a whole.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while (((len = is.read(buffer)) != -1)) {
					bytes.write(buffer, 0, len);
				}
				sbuffer.append(bytes.toString("UTF-8"));
				// parsed here, put in the list on the UI thread
				return jsonAllWall(sbuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On an exception the list's string form is returned, not a List, and onPostExecute
			// uses that difference to tell a failed request from a parsed one.
			return dongtais.toString();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Page 1 replaces the whole list, so a pull-down drops every row loaded before.
			// Any later page is appended to what is already there. A request that throws
			// leaves the list as it was, and the next pull-up asks for the same page again.
			if (result instanceof List) {
				if (page == 1) {
					// The parsed list object replaces the field itself, so the adapter, which
					// reads the field on each call, moves to the new rows.
					dongtais = (List<Dongtai>) result;
				} else {
					dongtais.addAll((List<Dongtai>) result);
				}
			} else if (page > 1) {
				page--;
			}
			// The adapter is notified and the refresh indicator is cleared on both success and
			// failure, so a failed pull does not leave the spinner running.
			myAdapter.notifyDataSetChanged();
			dongtaiListview.onRefreshComplete();
		}
	}

	/**
	 * Returns an empty list when status is not OK or parsing throws, and onPostExecute still
	 * counts that as success. On page 1 it empties the wall; on a later page it adds nothing and
	 * keeps the raised page number.
	 */
	private List<Dongtai> jsonAllWall(String json)  {
		List<Dongtai> dongtais = new ArrayList<Dongtai>();
		try {
			JSONObject response = new JSONObject(json);
			String status = response.optString("status");
			if ("OK".equals(status)) {
				String result = response.optString("result");
				JSONObject resultObject = new JSONObject(result);
				String get_wall = resultObject.optString("get_wall");
				// get_wall is read as a string and parsed again, so it must hold an array. A
				// missing key gives an empty string, which makes the JSONArray constructor throw
				// and ends in the empty-list return.
				JSONArray jsonArray = new JSONArray(get_wall);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String nickname = jsonObject.optString("nickname");
					// optInt returns 0 for missing or non-numeric fields, so a post without a type
					// is treated as type 0 and shows no play button.
					int id = jsonObject.optInt("id");
					int type = jsonObject.optInt("type");
					String username = jsonObject.optString("username");
					String title = jsonObject.optString("title");
					String content = jsonObject.optString("content");
					String url = jsonObject.optString("url");
					String vodurl = jsonObject.optString("vodurl");
					String area = jsonObject.optString("area");
					String createtime = jsonObject.optString("createtime");
					int c = jsonObject.optInt("c");
					int z = jsonObject.optInt("z");
					int p = jsonObject.optInt("p");
					String statu = jsonObject.optString("status");
					Dongtai dongtai = new Dongtai(nickname, id, type, username, title, content, url, vodurl, area,
							createtime, c, z, p, statu);
					dongtais.add(dongtai);
				}
				return dongtais;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dongtais;
	}

	/**
	 * Counts and items come straight from the current dongtais field, so it holds no rows of its
	 * own.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return dongtais.size();
		}

		@Override
		public Object getItem(int position) {
			return dongtais.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type=dongtais.get(position).getType();
			// convertView is ignored and a fresh row is inflated on every call. Each bind
			// therefore starts from the layout's default visibility, and a player added by the
			// play button exists only in that one row view.
			View view = layoutInflater.inflate(R.layout.dongtai_item_list,	null);
			final DongtaiTag dongtaiTag = new DongtaiTag();
			dongtaiTag.dongtai_iv_touxiang = (ImageView) view .findViewById(R.id.dongtai_iv_touxiang);
			dongtaiTag.dongtai_tv_id = (TextView) view.findViewById(R.id.dongtai_tv_id);
			dongtaiTag.dongtai_iv_url = (ImageView) view .findViewById(R.id.dongtai_iv_url);
			dongtaiTag.dongtai_show = (FrameLayout) view.findViewById(R.id.dongtai_show);
			dongtaiTag.play_iv_btn = (ImageView) view.findViewById(R.id.play_iv_btn);
			dongtaiTag.dongtai_tv_nichen = (TextView) view .findViewById(R.id.dongtai_tv_nichen);
			dongtaiTag.dongtai_tv_time = (TextView) view .findViewById(R.id.tv_dongtaiitem_time);
			dongtaiTag.tv_dongtaiitem_cai = (TextView) view.findViewById(R.id.tv_dongtaiitem_cai);
			dongtaiTag.tv_dongtaiitem_digg = (TextView) view.findViewById(R.id.tv_dongtaiitem_digg);
			dongtaiTag.tv_dongtaiitem_comment = (TextView) view.findViewById(R.id.tv_dongtaiitem_comment);
			dongtaiTag.tv_dongtaiitem_share = (TextView) view.findViewById(R.id.tv_dongtaiitem_share);
			dongtaiTag.dongtai_tv_sign = (TextView) view.findViewById(R.id.dongtai_tv_sign);
			dongtaiTag.dongtai_tv_guanzhu = (TextView) view.findViewById(R.id.dongtai_tv_guanzhu);
			dongtaiTag.ly_gotoDongtaiD = (LinearLayout) view.findViewById(R.id.ly_gotoDongtaiD);
			dongtaiTag.ll_dongtaiitem_digg = (LinearLayout) view.findViewById(R.id.ll_dongtaiitem_digg);
			dongtaiTag.ll_dongtaiitem_bury = (LinearLayout) view.findViewById(R.id.ll_dongtaiitem_bury);
			dongtaiTag.ll_dongtaiitem_pinglun = (LinearLayout) view.findViewById(R.id.ll_dongtaiitem_pinglun);
			dongtaiTag.ll_dongtaiitem_share = (LinearLayout) view.findViewById(R.id.ll_dongtaiitem_share);
			view.setTag(dongtaiTag);
			// The post's url and vodurl are appended to a fixed image host; the image path also
			// serves as the player's preview picture.
			final String imagePath = "http://img.chatapp.example/" + dongtais.get(position).getUrl();
			final String vPath = "http://img.chatapp.example/" + dongtais.get(position).getVodurl();
			imageLoader.displayImage(imagePath, dongtaiTag.dongtai_iv_url,options);
			imageLoader.displayImage("http://api.chatapp.example/api.php?a=personal_picture&name="+dongtais.get(position).getUsername(),dongtaiTag.dongtai_iv_touxiang,options);
			dongtaiTag.dongtai_tv_id.setText(String.valueOf(dongtais.get(position).getId()));
			dongtaiTag.dongtai_tv_nichen.setText(dongtais.get(position).getNickname());
			dongtaiTag.dongtai_tv_time.setText(dongtais.get(position).getCreatetime());
			dongtaiTag.dongtai_tv_sign.setText(dongtais.get(position).getContent());
			// Each counter is shown as label(count), so a post whose getZ() returns 3 shows 赞(3).
			dongtaiTag.tv_dongtaiitem_cai.setText("踩(" + dongtais.get(position).getC() + ")");
			dongtaiTag.tv_dongtaiitem_digg.setText("赞(" + dongtais.get(position).getZ() + ")");
			dongtaiTag.tv_dongtaiitem_comment.setText("评论(" + dongtais.get(position).getP() + ")");
			// The id is read back from the text just set, so it equals String.valueOf(getId()) and
			// is passed as the "did" extra by both the comment row and the whole-row click.
			final String id = dongtaiTag.dongtai_tv_id.getText().toString();
			// type 1 is a video post: the play button swaps the preview image for a player
			if(type==1){
				dongtaiTag.play_iv_btn.setVisibility(View.VISIBLE);
				dongtaiTag.play_iv_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dongtaiTag.play_iv_btn.setVisibility(View.INVISIBLE);
						dongtaiTag.dongtai_iv_url.setVisibility(View.INVISIBLE);
						VideoViewLayout newlayout=new VideoViewLayout(context, vPath, imagePath, 0);
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						newlayout.setLayoutParams(params);
						dongtaiTag.dongtai_show.addView(newlayout);
					}
				});
			}
			
				dongtaiTag.dongtai_iv_url.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			
			dongtaiTag.dongtai_tv_guanzhu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the row is bound, but the list is read only at
					// click time, so after a page-1 refresh the click uses whichever post is now
					// at that index.
					new DongtaiGuanzhuTask(dongtais.get(position).getUsername()).execute();
				}
			});
			dongtaiTag.tv_dongtaiitem_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareSDKUtil.showShare(DongtaiDetailsGeren.this);
				}
				
			});
			dongtaiTag.ll_dongtaiitem_digg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The digg control sends status 1 and the bury control below sends status 2
					// for the same post id.
					new ZanCaiTask(dongtais.get(position).getId(), 1).execute();
				}
			});
			dongtaiTag.ll_dongtaiitem_bury.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ZanCaiTask(dongtais.get(position).getId(), 2).execute();
				}
			});
			dongtaiTag.ll_dongtaiitem_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareSDKUtil.showShare(DongtaiDetailsGeren.this);
				}
			});
			dongtaiTag.ll_dongtaiitem_pinglun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DongtaiDetailsGeren.this,DongtaiDetailsActivity.class);
					intent.putExtra("did", id);
					startActivity(intent);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DongtaiDetailsGeren.this,DongtaiDetailsActivity.class);
					intent.putExtra("did", id);
					startActivity(intent);
				}
			});
			return view;
		}
		

	}
	/**
	 * Fetches a URL with GET, decodes the response body as a bitmap and sets it on the given view.
	 * Nothing is shown on failure, or when decodeStream returns null.
	 */
	private class MyTouxiangTask extends AsyncTask {
		private ImageView img;
		private String uri;
		private String name;

		public MyTouxiangTask(ImageView img, String uri, String name) {
			this.img = img;
			this.uri = uri;
			this.name = name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				URL url = new URL(uri);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				InputStream is = conn.getInputStream();
				return BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				img.setImageBitmap((Bitmap) result);
			}
		}
	}

	/**
	 * Posts a laud_post request with the post id as bid and the vote value as status, then parses
	 * the reply with JsonLaudUtil.jsonLaud.
	 */
	private class ZanCaiTask extends AsyncTask {
		private int bid;
		private int cai_zan;
		private URL url;
		private StringBuffer sbuffer;

		public ZanCaiTask(int bid, int cai_zan) {
			this.bid = bid;
			this.cai_zan = cai_zan;
		}
		@Override
		protected Object doInBackground(Object... params) {
			try {
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer sb = new StringBuffer();
				sb.append("a=laud_post").append("&token=" + sp.getString("token", "") + "&user=" + sp.getString("userName", "")+ "&bid=" + bid+"&status="+cai_zan);
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				sbuffer = new StringBuffer();
				while (((len = is.read(buffer)) != -1)) {
					sbuffer.append(new String(buffer, 0, len));
				}
				return JsonLaudUtil.jsonLaud(sbuffer.toString());
			}catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				Map<String, String> map = (Map<String, String>) result;
				String zan_cai = map.get("zan_cai");
				String msg = map.get("msg");
				// Any zan_cai value other than "OK", including a missing one, is treated as not
				// logged in and opens LoginPage. A null result from an exception shows nothing.
				if ("OK".equals(zan_cai)) {
					Toast.makeText(DongtaiDetailsGeren.this, msg,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DongtaiDetailsGeren.this, "请先登录...",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(DongtaiDetailsGeren.this, LoginPage.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Passes this activity to ShareSDKUtil.showShare, the same call that both share controls in
	 * each row make.
	 */
	public void gerendongtai_more(View view) {
		ShareSDKUtil.showShare(this);
	}
}
