/*
 * Shows a pull-to-refresh list of users fetched from the server for a chosen search tag, with an
 * ad row and a row of tag buttons above them. onCreateView checks connectivity and asks for the
 * first page of the current flag. Pulling the header resets page to 1 and pulling the footer
 * advances it, each through getTagList. getTagList posts login info, tag, page and last known
 * location in a getUserListTask, whose onPostExecute parses the reply with jsonUserList and then
 * replaces or extends users before refreshing the adapter. flag, tag, page and users are fields
 * shared by the refresh listener, the tag listener, the task and the adapter.
 */
package com.SydaRia.Chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.ImgSize;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.DataUtil;
import com.SydaRia.Chat.util.DateUtil;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.UserInfo;
import com.SydaRia.Chat.util.service.LocationCallBack;
import com.SydaRia.Chat.util.service.LocationInfoService;
import com.SydaRia.Chat.view.RoundImageView;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The extra constructors take a Context and a ViewPager, which the lint check for fragments
 * rejects, so it is suppressed here.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment{
	private View view;
	private ViewPager viewPager;
	private MyAdapter myAdapter;
	private PullToRefreshListView search_rlv;
	AppContext appContext;
	private SharedPreferences sp;
	private String sex;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Page number sent with the next request; 1 means the reply replaces users, and any higher
	 * value means the reply is appended.
	 */
	private int page = 0;
	private List<User> users = new ArrayList<User>();
	/**
	 * tag remembers the last tag the list was loaded for, and flag is the one to request next;
	 * both start at 7, a key that tagNames maps.
	 */
	int tag = 7;
	int flag = 7;
	UserInfo userInfo;
	/**
	 * Stay null until the first location callback, so earlier requests send the text "null" for
	 * lat and lng.
	 */
	Double lat;
	Double lng;
	private Context context;
	
	/**
	 * Each constructor sets options because its field has no initializer; getView passes it to the
	 * image loader.
	 */
	public SearchFragment(){
		options = Options.getListOptions();
	}
	
	/**
	 * The no-arg constructor, which the system uses to build the fragment again, leaves context
	 * null; onCreateView then takes the host activity.
	 */
	public SearchFragment(Context context){
		this.context=context;
		options = Options.getListOptions();
	}
	
	public SearchFragment(ViewPager viewPager,Context context) {
		this.viewPager = viewPager;
		this.context = context;
		options = Options.getListOptions();
	}
	DisplayImageOptions options; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The connectivity check below and the toasts and UserInfo in getTagList all read context,
		// so it must be set before them.
		if (context == null) context = getActivity();
		view = inflater.inflate(R.layout.fragment_search, container,
				false);

		search_rlv = (PullToRefreshListView) view
				.findViewById(R.id.search_rlv);
		appContext = (AppContext) getActivity().getApplication();
		sp = getActivity().getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		sex = sp.getString("user_sex", "");
		// Without a network no request is made, and the list shows only the ad and tag rows until
		// a pull or tag click.
		if (ni != null && ni.isAvailable()) {
			page = 1;
			getTagList(flag);
		} else {
			Toast.makeText(context, "网络未连接...", Toast.LENGTH_SHORT).show();
		}
		
		// getTagList has already started a task, but its onPostExecute runs on the main thread
		// after onCreateView returns, so myAdapter and search_rlv are set by then.
		myAdapter = new MyAdapter();
		search_rlv.setAdapter(myAdapter);
		search_rlv.setMode(PullToRefreshBase.Mode.BOTH);
		search_rlv.getLoadingLayoutProxy().setPullLabel("上拉可以加载更多数据");
		search_rlv.getLoadingLayoutProxy().setRefreshingLabel("松开立即加载更多数据");
		search_rlv.getLoadingLayoutProxy().setReleaseLabel("正在帮你加载数据...");

		search_rlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A header pull reloads page 1, which replaces users; a footer pull asks
						// for the next page, e.g. page 1 becomes 2 and its users are appended.
						if (refreshView.isHeaderShown()) {
							page = 1;
							getTagList(flag);
						} else if (refreshView.isFooterShown()) {
							page++;
							getTagList(flag);
						}
					}
				});
		// Registers a fresh location listener each time the view is created; the callback only
		// stores the coordinates for later requests.
		updateLocationInfo();
		return view;
	}
	
	private void updateLocationInfo(){
		LocationInfoService mLocationInfoService = new LocationInfoService(getActivity());
		mLocationInfoService.registenerLocationChangeListener(new LocationCallBack() {
			
			@Override
			public void onLocationChanged(double latitude, double longitude) {
				lat = latitude;
				lng = longitude;
			}
		});
	}
	
	/**
	 * The parameter shadows the field, so the tag sent is the one passed in; every caller passes
	 * the flag field.
	 */
	private void getTagList(int flag){
		Map<Integer, String> tagNames = new HashMap<Integer, String>();
		tagNames.put(1, "newregedit");
		tagNames.put(2, "online");
		tagNames.put(3, "female");
		tagNames.put(4, "youhouse");
		tagNames.put(5, "distance");
		tagNames.put(7, "paisan");
		tagNames.put(8, "youcar");
		userInfo = new UserInfo(context);
		Map<String, String> infos = userInfo.get_info();
		Map<String,String> postMap = new HashMap<String,String>();
		// An empty info map is treated as logged out: no request is sent and only a toast is
		// shown.
		if(!infos.isEmpty()){
			postMap.put("user", infos.get("user_name"));
			postMap.put("token", infos.get("user_token"));
			// flag only takes the keys 1 to 5, 7 and 8 in this code, so the lookup finds a name.
			postMap.put("tag", tagNames.get(flag));
			postMap.put("page",""+page);
			postMap.put("lat", ""+lat);
			postMap.put("lng", ""+lng);
			// Each call starts a new task, so requests can overlap; each one reads page when it
			// completes, not when it started.
			new getUserListTask("usersearch", postMap).execute();
		}else{
			Toast.makeText(context, "该操作需要登录后才能继续", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Row 0 is the ad, row 1 the tag grid, and users start at row 2, so every user index is
	 * position minus 2.
	 */
	class MyAdapter extends BaseAdapter{
		LayoutInflater layoutInflater;
		
		public MyAdapter(){
			layoutInflater = (LayoutInflater) getActivity().getSystemService
			(getActivity().LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// With 3 users the count is 5, and row 4 shows users.get(2).
			return users.size()+2;
		}

		@Override
		public Object getItem(int position) {
			// The two fixed rows have no item and report id 0.
			return position <= 1? null : users.get(position - 2);
		}

		@Override
		public long getItemId(int position) {
			return position <= 1 ? 0 : position - 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(position == 0){
				RelativeLayout rl = new RelativeLayout(context);
				// adView is built once for this fragment, and again when it still sits in an
				// earlier list. Its listener only logs.
				if(adView == null || adView.getParent() != null){
					adView = new AdView(context);
					adView.setListener(new AdViewListener() {
						@Override
						public void onAdSwitch() {
							Log.w("", "onAdSwitch");
						}

						@Override
						public void onAdShow(JSONObject info) {
							Log.w("", "onAdShow "+ info.toString());
						}

						@Override
						public void onAdReady(AdView adView) {
							Log.w("", "onAdReady "+ adView);
						}

						@Override
						public void onAdFailed(String reason) {
							Log.w("", "onAdFailed "+ reason);
						}

						@Override
						public void onAdClick(JSONObject info) {
							Log.w("", "onAdClick " + info.toString());
						}

						@Override
						public void onVideoStart() {
							Log.w("", "onVideoStart");
						}

						@Override
						public void onVideoFinish() {
							Log.w("", "onVideoFinish");
						}

						@Override
						public void onVideoClickAd() {
							Log.w("", "onVideoFinish");
						}

						@Override
						public void onVideoClickClose() {
							Log.w("", "onVideoFinish");
						}

						@Override
						public void onVideoClickReplay() {
							Log.w("", "onVideoFinish");
						}
						
						@Override
						public void onVideoError() {
							Log.w("", "onVideoFinish");
						}
					});
				}
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The shared adView becomes row 0 itself, not a child of rl.
				convertView = adView;
			}else if(position == 1){
				// The tag grid is inflated again on each call, and the same tagListener is
				// attached to all eight cells.
				convertView = layoutInflater.inflate(R.layout.search_grid, null);
				RelativeLayout tag1 = (RelativeLayout) convertView.findViewById(R.id.tag1);
				RelativeLayout tag2 = (RelativeLayout) convertView.findViewById(R.id.tag2);
				RelativeLayout tag3 = (RelativeLayout) convertView.findViewById(R.id.tag3);
				RelativeLayout tag4 = (RelativeLayout) convertView.findViewById(R.id.tag4);
				RelativeLayout tag5 = (RelativeLayout) convertView.findViewById(R.id.tag5);
				RelativeLayout tag6 = (RelativeLayout) convertView.findViewById(R.id.tag6);
				RelativeLayout tag7 = (RelativeLayout) convertView.findViewById(R.id.tag7);
				RelativeLayout tag8 = (RelativeLayout) convertView.findViewById(R.id.tag8);
				tag1.setOnClickListener(tagListener);
				tag2.setOnClickListener(tagListener);
				tag3.setOnClickListener(tagListener);
				tag4.setOnClickListener(tagListener);
				tag5.setOnClickListener(tagListener);
				tag6.setOnClickListener(tagListener);
				tag7.setOnClickListener(tagListener);
				tag8.setOnClickListener(tagListener);
			}else {
				if(convertView != layoutInflater.inflate(R.layout.search_list_item, null)){
					convertView = layoutInflater.inflate(R.layout.search_list_item, null);
					SearchListTag slt = new SearchListTag();
					slt.search_iv_touxiang = (RoundImageView) convertView.findViewById(R.id.search_iv_touxiang);
					slt.search_tv_nichen = (TextView) convertView.findViewById(R.id.search_tv_nichen);
					slt.search_tv_sexage = (TextView) convertView.findViewById(R.id.search_tv_sexage);
					slt.search_tv_qianming = (TextView) convertView.findViewById(R.id.search_tv_qianming);
					slt.search_tv_distance = (TextView) convertView.findViewById(R.id.search_tv_distance);
					slt.search_tv_ago = (TextView) convertView.findViewById(R.id.search_tv_ago);
					convertView.setTag(slt);
				}
				// The holder was stored by setTag on the item view inflated just above.
				final SearchListTag slt = (SearchListTag) convertView.getTag();
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						User user = null;
						try {
							// position is fixed when the row is bound; if users has shrunk since,
							// get throws, user stays null and the click does nothing.
							user = users.get(position - 2);
						} catch (Exception e1) {}
						if(user != null)
						UIHelper.ShowPersonDetails(getActivity(), user.getUsername());
					}
				});
				// headurl is appended to a fixed image host prefix.
				String imagpath = "http://img.appserver.example/"+users.get(position-2).getHeadurl();
				
				imageLoader.displayImage(imagpath, slt.search_iv_touxiang, options);
				Drawable loadingdrawable = getResources().getDrawable(R.drawable.image_loading);
				// When the view has no drawable right after displayImage returns, image_fail is
				// set in its place.
				if (slt.search_iv_touxiang.getDrawable()==loadingdrawable||slt.search_iv_touxiang.getDrawable()==null) {
					slt.search_iv_touxiang.setImageResource(R.drawable.image_fail);
					
				} 
				slt.search_tv_nichen.setText(users.get(position-2).getNickname());
				slt.search_tv_qianming.setText(getstr(users.get(position-2).getSign()));
				Drawable drawable;
				//用于保存drawable检索到的图像
				if("男".equals(users.get(position-2).getSex())){
					slt.search_tv_sexage.setBackgroundResource(R.color.blue);
					 drawable = getResources().getDrawable(R.drawable.ico_man2x);
					}else {
						slt.search_tv_sexage.setBackgroundResource(R.color.pink);
						drawable = getResources().getDrawable(R.drawable.ico_woman2x);					
					}
				// setCompoundDrawables uses the drawable's bounds as they are, so they are set to
				// its minimum size first or the icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				slt.search_tv_sexage.setCompoundDrawables(drawable, null, null, null);
				// When the birthday cannot be turned into an age, the stack trace is printed and
				// the text is left as inflated.
				try {
					slt.search_tv_sexage.setText(DateUtil.getAge(users.get(position-2).getBirthday())+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Chooses the tag to load from the clicked cell and fetches its list.
	 */
	private View.OnClickListener tagListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// tag6 has no case, so a click on it keeps the current flag and reloads that tag.
			switch (v.getId()) {
			case R.id.tag1:
				flag = 1;
				break;
			case R.id.tag2:
				flag = 2;
				break;
			case R.id.tag3:
				flag = 3;
				break;
			case R.id.tag4:
				flag = 4;
				break;
			case R.id.tag5:
				flag = 5;
				break;
			case R.id.tag7:
				flag = 7;
				break;
			case R.id.tag8:
				flag = 8;
				break;
			}
			// Switching to a different tag clears users and starts again at page 1, so the next
			// pull asks for page 2. Clicking the same tag again keeps the list and page.
			if(flag != tag){
				tag = flag;
				page = 1;
				users.clear();
			}
			getTagList(flag);
		}
	};
	
	/**
	 * Shared with getView, which builds a new one when this one is missing or still attached to a
	 * parent.
	 */
	public AdView adView;
	
	/**
	 * Holder for the views of one user row, stored as the row view's tag.
	 */
	class SearchListTag{
		RoundImageView search_iv_touxiang;
		TextView search_tv_nichen;
		TextView search_tv_sexage;
		TextView search_tv_qianming;
		TextView search_tv_distance;
		TextView search_tv_ago;
	}

	/**
	 * Runs one search request off the main thread and merges the reply into users on the main
	 * thread.
	 */
	private class getUserListTask extends AsyncTask<Object, Object, JSONObject> {
		private URL url;
		private StringBuffer sbuffer;
		String action = "";
		Map<String, String> map = new HashMap<String, String>();
		
		public getUserListTask(String action,Map<String, String> map){
			this.action = action;
			this.map = map;
		}
		
		@Override
		protected JSONObject doInBackground(Object... params) {
			// action names the server call and map holds its form fields.
			return DataUtil.postJsonData(action,map);
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A page-1 reply replaces the list, so an empty or failed reply clears it; later pages
			// only append.
			if(page == 1)
				users = jsonUserList(result);
			else{
				List<User> lists = jsonUserList(result);
				users.addAll(lists);
			}
			myAdapter.notifyDataSetChanged();
			// Ends the header or footer refreshing state whether or not any users arrived.
			search_rlv.onRefreshComplete();
		}
	}

	/**
	 * Turns a server reply into User objects; any exception, including a null response, stops
	 * parsing and returns the users added so far.
	 */
	private List<User> jsonUserList(JSONObject response){
		List<User> users = new ArrayList<User>();
		try {
			String status = response.getString("status");
			if("OK".equals(status)){
				String result= response.getString("result");
				JSONObject resultJson = new JSONObject(result);
				// optString returns an empty string when the key is missing, and parsing that as
				// an array throws, which leaves the list empty.
				String userList = resultJson.optString("user_list");
				if(userList != null){
					JSONArray jsonArray = new JSONArray(userList);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String username = jsonObject.optString("username");
						String nickname = jsonObject.optString("nickname");
						String sex = jsonObject.optString("sex");
						
						String headurl = jsonObject.optString("headurl");
						String phone = jsonObject.optString("phone");
						int phonestatus = jsonObject.optInt("phonestatus");
						double money = jsonObject.optDouble("money");
						String feelings = jsonObject.optString("feelings");
						String occupation = jsonObject.optString("occupation");
						String sign = jsonObject.optString("sign");
						String birthday = jsonObject.optString("birthday");
						String area = jsonObject.optString("area");
						int property = jsonObject.optInt("property");
						int rank = jsonObject.optInt("rank");
						String visitorarray = jsonObject.optString("visitorarray");
						String photoarray = jsonObject.optString("photoarray");
						String job = jsonObject.optString("job");
						String salary = jsonObject.optString("salary");
						String house = jsonObject.optString("house");
						String car = jsonObject.optString("car");
						String faith = jsonObject.optString("faith");
						String education = jsonObject.optString("education");
						String lastlogin = jsonObject.optString("lastlogin");
						int jifen = jsonObject.optInt("jifen");
						int wallnum = jsonObject.optInt("wallnum");
						String consts = jsonObject.optString("const");
						int id = jsonObject.optInt("id");
						String lat = jsonObject.optString("lat");
						String lng = jsonObject.optString("lng");
						
						// optJSONObject returns null when imgsize is absent, and the next line
						// then throws, ending parsing at this user.
						JSONObject jsonObjectImgSize = jsonObject.optJSONObject("imgsize");
						String w = jsonObjectImgSize.optString("w");
						String h = jsonObjectImgSize.optString("h");
						ImgSize imgsize = new ImgSize(w,h);
						
						User user = new User(username, nickname, sex, headurl, phone,
								phonestatus, money, feelings, occupation, sign, birthday,
								area, property, rank, visitorarray, photoarray, job, salary,
								house, car, faith, education, lastlogin, jifen, wallnum,
								consts, id,lat,lng,imgsize);
						users.add(user);
					}
				}
			}else{
				// Any status other than OK sends message 1 to the app's logged-out handler and
				// returns an empty list.
				AppContext.getAppContext().getUnLoginHandler().sendEmptyMessage(1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return users;
	}
	
	private String getstr(String str){
		// Null, the text "null" and the empty string all become the same placeholder shown as the
		// user's sign.
		return str == null ||"null".equals(str) || "".equals(str)? "未填写" : str;
	}
}
