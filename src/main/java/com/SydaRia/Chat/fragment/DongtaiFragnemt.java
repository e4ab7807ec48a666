/*
 * Shows a paged, pull-to-refresh feed of posts fetched from a server, and lets the user open a
 * post, open a poster's profile, follow a poster, vote on a post, share, or play a post's video
 * inline. onCreateView wires up the list and, when a network is available, starts MyTask for page
 * 1. Pulling down resets page to 1 and pulling up increments it, and either pull then starts
 * another MyTask. MyTask posts the page request off the main thread, jsonAllWall turns the reply
 * into Dongtai objects, and onPostExecute replaces or extends the shared dongtais list that
 * MyAdapter reads on every call.
 */
package com.SydaRia.Chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.LoginPage;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.activity.DongtaiDetailsActivity;
import com.SydaRia.Chat.activity.PersonDetailsActivity;
import com.SydaRia.Chat.entity.Dongtai;
import com.SydaRia.Chat.util.DongtaiTag;
import com.SydaRia.Chat.util.JsonLaudUtil;
import com.SydaRia.Chat.util.Options;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint objects to the constructors that take arguments. The system only uses the no-argument one
 * when it recreates the fragment, which is why onCreateView falls back to getActivity() when
 * context is null.
 */
@SuppressLint("ValidFragment") 
public class DongtaiFragnemt extends Fragment {

	/**
	 * Assigned in onCreateView, so onResume and the follow and vote tasks, which read token and
	 * userName from it, depend on onCreateView having run first.
	 */
	private SharedPreferences sp;
	private View view;
	private ViewPager viewPager;
	public static AdView adView;
	private PullToRefreshListView dongtaiListview;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The list the adapter shows. onPostExecute replaces it on page 1 and appends to it on later
	 * pages, always on the main thread, where the adapter also reads it.
	 */
	private List<Dongtai> dongtais = new ArrayList<Dongtai>();
	private MyAdapter myAdapter;

	/**
	 * The 1-based page number sent with each request. The refresh listener changes it before a
	 * task starts, and onPostExecute steps it back by one after a failed load past page 1. For
	 * example, if page 3 fails, page returns to 2, so the next pull-up asks for 3 again.
	 */
	private int page = 1;
	/**
	 * Number of posts requested per page.
	 */
	private int num = 8;
	
	private Context context;
	/**
	 * Every constructor loads the list display options, because options is not assigned anywhere
	 * else.
	 */
	public DongtaiFragnemt(Context context) {
		this.context = context;
		options = Options.getListOptions();
		
	}
	public DongtaiFragnemt() {
		options = Options.getListOptions();
		
	}
	 // 加载图片 
    DisplayImageOptions options; 
	
	public DongtaiFragnemt(ViewPager viewPager, Context context) {
		this.viewPager = viewPager;
		this.context = context;
		options = Options.getListOptions();
	}

	private String dongtai_sex = "";
	private String sex;

	@Override
	public void onResume() {
		super.onResume();
		// Maps the stored filter preference. The "不限" value becomes an empty string and "男" is
		// kept. Any other value, including a missing key (default ""), becomes "女".
		if ("不限".equals(sp.getString("dongtai_sex", ""))) {
			dongtai_sex = "";
		} else if ("男".equals(sp.getString("dongtai_sex", ""))) {
			dongtai_sex = "男";
		} else {
			dongtai_sex = "女";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dongtai_item, container, false);
		// MODE_MULTI_PROCESS makes the preferences file be reread, so values written by another
		// process are seen.
		sp = getActivity().getSharedPreferences("info",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		dongtaiListview = (PullToRefreshListView) view
				.findViewById(R.id.dongtailstView);

		// 设置下拉加载模式
		dongtaiListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The pull and release labels are blank, so only the refreshing label is ever shown.
		dongtaiListview.getLoadingLayoutProxy().setPullLabel("");
		dongtaiListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		dongtaiListview.getLoadingLayoutProxy().setReleaseLabel("");
		dongtaiListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Header shown means a pull-down, which reloads from page 1. Footer shown
						// means a pull-up, which asks for the next page. Each pull starts its own
						// task.
						if (refreshView.isHeaderShown()) {
							page = 1;
							new MyTask().execute();
						} else if (refreshView.isFooterShown()) {
							page++;
							new MyTask().execute();

						}
					}

				});
		sex = sp.getString("user_sex", "");
		// the system recreates this fragment through the no-argument constructor
		if (context == null) {
			context = getActivity();
		}

		// With no active network the user only sees a toast, and no request is sent. The list
		// stays empty until a later pull starts a task.
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		
		if (null == net || !net.isAvailable()) {
			Toast.makeText(context, "网络未连接...", Toast.LENGTH_SHORT).show();
			
		} else {
			page = 1;
			new MyTask().execute();
		}
		// The adapter is created after the task is started. This works because onPostExecute can
		// only run on the main thread after onCreateView has returned, and by then myAdapter is
		// set.
		myAdapter = new MyAdapter();
		dongtaiListview.setAdapter(myAdapter);

		return view;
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
	 * Raw AsyncTask whose result is an Object: a List after a completed read, or a String after an
	 * exception. onPostExecute tells the two cases apart by type.
	 */
	private class MyTask extends AsyncTask {

		private URL url;
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params) {

			// 向服务器发送请求
			try {
				// The endpoint comes from a string resource. getResources() needs the fragment to
				// still be attached when the task runs.
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				// Only a 5-second connect timeout is set, so reading the reply can wait longer.
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				// For page 2 the body is "a=get_wall&page=2&num=8".
				sb.append("a=get_wall").append("&page="+page+"&num="+num);

				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The length is taken from the body's bytes in the default charset. The body is
				// plain ASCII here, so the length equals the character count.
				conn.setRequestProperty("Content-Length",
						String.valueOf(sb.toString().getBytes().length));

				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();

				byte[] buffer = new byte[1024];
				sbuffer = new StringBuffer();

				// All bytes are collected before decoding, so a UTF-8 character split across two
				// 1024-byte reads still decodes correctly.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int len = is.read(buffer);

				while (len != -1) {

					bytes.write(buffer, 0, len);

					len = is.read(buffer);
				}
				sbuffer.append(bytes.toString("UTF-8"));
				// parsed here, put in the list on the UI thread
				return jsonAllWall(sbuffer.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an exception. It returns a String rather than a List, so
			// onPostExecute treats the load as failed.
			return dongtais.toString();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// jsonAllWall returns a List even when status is not OK or parsing fails. In that case
			// page 1 shows an empty feed, and a later page appends nothing but keeps its page
			// number.
			if (result instanceof List) {
				if (page == 1) {
					// The field is replaced rather than refilled. The adapter reads dongtais
					// through the outer instance, so it sees the new list.
					dongtais = (List<Dongtai>) result;
				} else {
					dongtais.addAll((List<Dongtai>) result);
				}
			} else if (page > 1) {
				page--;
			}
			myAdapter.notifyDataSetChanged();

			// Hides the loading indicator in every outcome, including failure.
			dongtaiListview.onRefreshComplete();
		}

	}

	/**
	 * 解析json数据
	 */
	private List<Dongtai> jsonAllWall(String jsonstring) {

		// This local list shadows the field, so the caller always gets a new list and never the
		// one being displayed.
		List<Dongtai> dongtais = new ArrayList<Dongtai>();
		try {
			JSONObject json = new JSONObject(jsonstring);
			String status = json.optString("status");
			if ("OK".equals(status)) {
				String result = json.optString("result");
				// "result" and "get_wall" are read back with optString and parsed again. optString
				// returns the nested JSON text, so nested objects and arrays both parse. A missing
				// key gives "", which throws and leaves the list empty.
				JSONObject resultObject = new JSONObject(result);
				String get_wall = resultObject.optString("get_wall");
				JSONArray jsonArray = new JSONArray(get_wall);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					String nickname = jsonObject.optString("nickname");
					// optInt and optString give 0 and "" for missing fields, so a partial entry
					// still becomes a Dongtai. An exception part way through the array returns the
					// entries parsed so far.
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

					Dongtai dongtai = new Dongtai(nickname, id, type,
							username, title, content, url, vodurl, area,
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

	private class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		/**
		 * Needs getActivity() to be non-null. This holds because the adapter is created inside
		 * onCreateView.
		 */
		public MyAdapter() {
			layoutInflater = (LayoutInflater)DongtaiFragnemt.this.getActivity().
					getSystemService(DongtaiFragnemt.this.getActivity().LAYOUT_INFLATER_SERVICE);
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
		public View getView(final int position, View view, ViewGroup parent) {

			// Only type 1 rows get a visible play button.
			int type = dongtais.get(position).getType();
			
			// A fresh row is inflated on each call and convertView is ignored. A video view added
			// to one row therefore never appears at another position after scrolling.
			view  = layoutInflater.inflate(R.layout.dongtai_item_list, null);
			final DongtaiTag dongtaiTag = new DongtaiTag();
			dongtaiTag.dongtai_iv_touxiang = (ImageView) view.findViewById(R.id.dongtai_iv_touxiang);
			dongtaiTag.dongtai_tv_id = (TextView) view.findViewById(R.id.dongtai_tv_id);
			dongtaiTag.dongtai_show=(FrameLayout) view.findViewById(R.id.dongtai_show);
			dongtaiTag.dongtai_iv_url=(ImageView)view.findViewById(R.id.dongtai_iv_url);
			dongtaiTag.play_iv_btn=(ImageView)view.findViewById(R.id.play_iv_btn);
			dongtaiTag.dongtai_tv_nichen = (TextView) view.findViewById(R.id.dongtai_tv_nichen);
			dongtaiTag.dongtai_tv_time = (TextView) view.findViewById(R.id.tv_dongtaiitem_time);
			
			dongtaiTag.tv_dongtaiitem_cai=(TextView)view.findViewById(R.id.tv_dongtaiitem_cai);
			dongtaiTag.tv_dongtaiitem_digg=(TextView)view.findViewById(R.id.tv_dongtaiitem_digg);
			dongtaiTag.tv_dongtaiitem_comment=(TextView)view.findViewById(R.id.tv_dongtaiitem_comment);
			dongtaiTag.tv_dongtaiitem_share=(TextView)view.findViewById(R.id.tv_dongtaiitem_share);
			
			
			dongtaiTag.dongtai_tv_sign = (TextView) view.findViewById(R.id.dongtai_tv_sign);
			dongtaiTag.dongtai_tv_guanzhu = (TextView) view.findViewById(R.id.dongtai_tv_guanzhu);
			dongtaiTag.ly_gotoDongtaiD = (LinearLayout) view.findViewById(R.id.ly_gotoDongtaiD);
			
			dongtaiTag.ll_dongtaiitem_digg=(LinearLayout)view.findViewById(R.id.ll_dongtaiitem_digg);
			dongtaiTag.ll_dongtaiitem_bury=(LinearLayout)view.findViewById(R.id.ll_dongtaiitem_bury);
			dongtaiTag.ll_dongtaiitem_pinglun=(LinearLayout)view.findViewById(R.id.ll_dongtaiitem_pinglun);
			dongtaiTag.ll_dongtaiitem_share=(LinearLayout)view.findViewById(R.id.ll_dongtaiitem_share);
			
			view.setTag(dongtaiTag);
			
			// The image and video addresses are built by prepending a fixed host prefix to the
			// post's url and vodurl fields.
			final String imagePath="http://img.example/" + dongtais.get(position).getUrl();
			final String vPath = "http://img.example/"+ dongtais.get(position).getVodurl();
			
			
			imageLoader.displayImage(imagePath,
		    		dongtaiTag.dongtai_iv_url,
							 options);
			// The avatar address carries the username as a query parameter, appended as is.
			imageLoader.displayImage(
					"http://api.example/ddlt.php?a=personal_picture&name="
					+ dongtais.get(position).getUsername(),
					dongtaiTag.dongtai_iv_touxiang, options);
			// The id is shown as text and read back into the id string below, which the details
			// screens receive as the "did" extra.
			dongtaiTag.dongtai_tv_id.setText(dongtais.get(position).getId()+"");
			dongtaiTag.dongtai_tv_nichen
			.setText(dongtais.get(position).getNickname());
			dongtaiTag.dongtai_tv_time
					.setText(dongtais.get(position).getCreatetime());
			dongtaiTag.dongtai_tv_sign
					.setText(dongtais.get(position).getContent());
			
			// Counter labels put the number in brackets; z = 5 gives "赞(5)".
			dongtaiTag.tv_dongtaiitem_cai
			.setText("踩("+dongtais.get(position).getC()+")");
			dongtaiTag.tv_dongtaiitem_digg
			.setText("赞("+dongtais.get(position).getZ()+")");
			dongtaiTag.tv_dongtaiitem_comment
			.setText("评论("+dongtais.get(position).getP()+")");
			
			final String id = dongtaiTag.dongtai_tv_id.getText().toString();
			//处理只允许点击播放按钮预览视频
			if(type == 1){
				dongtaiTag.play_iv_btn .setVisibility(View.VISIBLE);
				
				dongtaiTag.play_iv_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Hides the play button and preview image, then adds a VideoViewLayout
						// that fills the dongtai_show frame. It passes the context, video path,
						// image path and 0.
						dongtaiTag.play_iv_btn .setVisibility(View.INVISIBLE);
						dongtaiTag.dongtai_iv_url .setVisibility(View.INVISIBLE);
						 VideoViewLayout newlayout = new VideoViewLayout(context, vPath,imagePath,0);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							newlayout.setLayoutParams(params);
							dongtaiTag.dongtai_show.addView(newlayout);
					}
				});
				
				
			}else{
				// GONE rather than INVISIBLE, so non-video rows reserve no space for the button.
				dongtaiTag.play_iv_btn .setVisibility(View.GONE);
			}
			//点击头像进入个人详情
			dongtaiTag.dongtai_iv_touxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the context field, which is either the one passed to the constructor or
					// the activity.
					Intent intent = new Intent(context,PersonDetailsActivity.class);
					intent.putExtra("username", dongtais.get(position).getUsername());
					intent.putExtra("nickName", dongtais.get(position).getNickname());
					context.startActivity(intent);
				}
			});
			dongtaiTag.dongtai_iv_url.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					
				}
			});
			
			dongtaiTag.dongtai_tv_guanzhu
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends a follow request for this row's poster. The reply is shown as a toast.
					new DongtaiGuanzhuTask(dongtais.get(position).getUsername()).execute();
				}
			});
	
			dongtaiTag.tv_dongtaiitem_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The share text and the share layout both open the same share dialog.
					ShareSDKUtil.showShare(getActivity());
					
				}
			});
			dongtaiTag.ll_dongtaiitem_digg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The like layout sends vote value 1 and the bury layout below sends 2, both
					// as the status parameter.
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
					ShareSDKUtil.showShare(getActivity());
					
				}
			});

			dongtaiTag.ll_dongtaiitem_pinglun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comment layout and a tap on the whole row both open the details screen
					// with the same "did".
					Intent intent = new Intent(getActivity(),DongtaiDetailsActivity.class);
					intent.putExtra("did", id);
					startActivity(intent);
				}
			});
			
			//跳到详情页
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DongtaiDetailsActivity.class);
					intent.putExtra("did", id);
					startActivity(intent);
				}
			});

			return view;
		}
	}

	/**
	 * 动态关注
	 */
	private static Map<String, String> jsonDongtaiGuanzhu(
			String jsonDongtaiguanzhu) {
		// Both puts come after every parse has succeeded, so the map holds both keys or neither.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject response = new JSONObject(jsonDongtaiguanzhu);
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
	 * Posts a follow request (a=subMyfriend, operate=1) with the stored token and user name. The
	 * target name is URL-encoded, while token and user are sent as stored.
	 */
	private class DongtaiGuanzhuTask extends AsyncTask {
		private URL url;
		private String dongtai_username;
		private StringBuffer sbuffer;

		public DongtaiGuanzhuTask(String dongtai_username) {
			this.dongtai_username = dongtai_username;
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
				sb.append("a=subMyfriend").append(
						"&token=" + sp.getString("token", "")).append(
						"&user=" + sp.getString("userName", ""))
						.append("&name=" + URLEncoder.encode(dongtai_username, "UTF-8") + "&operate=1");

				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length",
						String.valueOf(sb.toString().getBytes().length));

				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();

				byte[] buffer = new byte[1024];
				sbuffer = new StringBuffer();

				int len = is.read(buffer);

				while (len != -1) {

					// Each chunk is decoded separately with the default charset.
					sbuffer.append(new String(buffer, 0, len));

					len = is.read(buffer);
				}

				return jsonDongtaiGuanzhu(sbuffer.toString());
			} catch (Exception e) {

			}

			// Also reached when an exception is swallowed, so a network failure shows nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The message is toasted whether or not the status is OK. If parsing failed the map is
			// empty, so the message is null.
			if (result != null) {
				Map<String, String> map = (Map<String, String>) result;
				String dongtaiguanzhu_status = map.get("dongtaiguanzhu_status");
				String dongtaiguanzhu_msg = map.get("dongtaiguanzhu_msg");
				if ("OK".equals(dongtaiguanzhu_status)) {
					Toast.makeText(DongtaiFragnemt.this.getActivity(), dongtaiguanzhu_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(DongtaiFragnemt.this.getActivity(), dongtaiguanzhu_msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}
	/**
	 * 动态里的头像
	 * 
	 */
	private class MyTouxiangTask extends AsyncTask {

		/**
		 * Downloads an image with a GET request and, if it decodes, sets it on the given ImageView
		 * on the main thread.
		 */
		private String uri;
		private ImageView img;
		private String name;

		public MyTouxiangTask(ImageView img, String uri, String name) {
			this.img = img;
			this.uri = uri;
			this.name = name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(uri);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				InputStream is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, and then onPostExecute
				// leaves the view unchanged.
				bitmap = BitmapFactory.decodeStream(is);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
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
	 * Sends a vote for post bid. cai_zan is 1 from the like row and 2 from the bury row.
	 */
	private class ZanCaiTask extends AsyncTask {

		private URL url;
		private int bid;
		private int cai_zan;
		private StringBuffer sbuffer;

		public ZanCaiTask(int bid, int cai_zan) {
			this.bid = bid;
			this.cai_zan = cai_zan;
		}

		@Override
		protected Object doInBackground(Object... params) {

			// 向服务器发送请求
			try {
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				// For post 42 liked, the body is "a=laud_post&token=…&user=…&bid=42&status=1".
				sb.append("a=laud_post").append(
						"&token=" + sp.getString("token", "")).append(
						"&user=" + sp.getString("userName", "")).append(
						"&bid=" + bid + "&status=" + cai_zan);

				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length",
						String.valueOf(sb.toString().getBytes().length));

				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();

				byte[] buffer = new byte[1024];
				sbuffer = new StringBuffer();

				int len = is.read(buffer);

				while (len != -1) {

					sbuffer.append(new String(buffer, 0, len));

					len = is.read(buffer);
				}

				// The result is used as a map with the keys "zan_cai" and "msg".
				return JsonLaudUtil.jsonLaud(sbuffer.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null){
				Map<String, String> map = (Map<String, String>) result;
				String zan_cai = map.get("zan_cai");
				String msg = map.get("msg");
				// Only an OK value shows the server message. Any other value shows a login prompt
				// and opens LoginPage. A network failure returns null and shows nothing.
				if ("OK".equals(zan_cai)) {
					Toast.makeText(DongtaiFragnemt.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DongtaiFragnemt.this.getActivity(), "请先登录...", Toast.LENGTH_SHORT).show();
				
					Intent intent = new Intent(getActivity(),LoginPage.class);
					startActivity(intent);
				}
			}
			

		}

	}
}
