/*
 * Binds a paged, server-loaded list to either a plain ListView or a PullToRefreshListView; a plain
 * list that is a DropDownListView also gets pull and bottom hooks. Construction attaches the
 * adapter, pauses image loading on fling, wires the refresh gestures, shows the cached first page
 * and fires the first request. Every load goes through onLoadMoreItems. It sets page to 1 for a
 * top refresh or page+1 for a bottom load, blocks overlapping requests with mHasRequestedMore and
 * lets the subclass send parameters in PostObjs. The response ends the spinner in complete(),
 * caches and clears on page 1, then hands the JSON to onSuccessJson.
 */
package com.SydaRia.Chat.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.BitmapUtils;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.widget.DropDownListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdapter<EntityT, ViewT> extends ArrayAdapter<EntityT>{
	/**
	 * Page of the last request sent; 0 until the first load sets it to 1.
	 */
	int page = 0;
	// 本次请求前的页码，请求失败时恢复
	int oldPage = 0;
	/**
	 * True for a top refresh that restarts at page 1, false for a bottom load of the next page; it
	 * starts true, so the first load asks for page 1.
	 */
	public boolean isDropDown = true;
	ApiHttpUtil api;
	Context context;
	int resource;
	BitmapUtils bitmapUtil;
	/**
	 * True from sending a request until its success or failure callback runs; while set, further
	 * load calls only show a toast.
	 */
	boolean mHasRequestedMore;
	/**
	 * Only one of listView and pullToRefreshListView is set, by whichever constructor ran, and
	 * every init step branches on that.
	 */
	ListView listView;//DropDownListView
	PullToRefreshListView pullToRefreshListView;

	public BaseAdapter(Context context,int resource,ListView listView){
		super(context, resource);
		this.listView=listView;
		init(context,resource);
	}

	public BaseAdapter(Context context,int resource,PullToRefreshListView listView){
		super(context, resource);
		this.pullToRefreshListView=listView;
		init(context,resource);
	}

	public void init(Context context,int resource){
		this.context=context;
		this.resource=resource;
		this.initAdapter();
		this.initbitmapUtil();
		this.initListViewListener();
	}

	public void initAdapter(){
		if(listView !=null){
			listView.setAdapter(this);
		}else if(pullToRefreshListView !=null){
			pullToRefreshListView.setAdapter(this);
		}
	}
	public void initbitmapUtil(){
		bitmapUtil=new BitmapUtils(context);
		if(listView !=null){
			// The false and true arguments keep images loading during a normal scroll and pause
			// them during a fling.
			listView.setOnScrollListener(new PauseOnScrollListener(this.bitmapUtil, false, true));
		}else if(pullToRefreshListView !=null){
			pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(this.bitmapUtil, false, true));
		}
	}
	public void initListViewListener(){
		if(pullToRefreshListView !=null){
			// BOTH enables pulling from the top and from the bottom; isHeaderShown tells the two
			// apart below.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if(refreshView.isHeaderShown()) { // 顶部刷新
						isDropDown = true;
					}else {  //底部刷新
						isDropDown = false;
					}
					onLoadMoreItems();
				}
			});
		}else if(listView !=null && listView instanceof DropDownListView){
			DropDownListView dropDownListView=(DropDownListView) listView;
			dropDownListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
				@Override
				public void onDropDown() {
					isDropDown = true;
					onLoadMoreItems();
				}
			});
			dropDownListView.setOnBottomListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A refresh still running keeps isDropDown, so complete() stops its header.
					if (!mHasRequestedMore) isDropDown = false;
					onLoadMoreItems();
				}
			});
			dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		           
		        }
		    });
		}
		// 先显示缓存数据，再请求网络
		JSONObject data = loadJSONCache();
		// Cached rows are added without clearing. The first page-1 response clears the adapter, so
		// cached and fresh rows do not stack.
		if (data != null) {
			onSuccessJson(data);
		}
		onLoadMoreItems();
	}

	private void complete() {
		mHasRequestedMore = false;
		if(listView !=null && listView instanceof DropDownListView){
			DropDownListView dropDownListView=(DropDownListView) listView;
			if(isDropDown){
				// Month, day and time of completion, appended to the update_at text in the header.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				dropDownListView.onDropDownComplete(context.getString(R.string.update_at)+dateFormat.format(new Date()));
			}else{
				dropDownListView.onBottomComplete();
			}
		}else if(pullToRefreshListView !=null){
			pullToRefreshListView.onRefreshComplete();
		}
	}
	public void onLoadMoreItems() {
		if (mHasRequestedMore) {
			ToastUtils.show(context, "正在努力加载中...");
		}else{
			// Saved so onFailure can put the page back. For example, a failed bottom load from
			// page 3 moves page to 4 and then back to 3, so the next bottom load asks for 4 again.
			oldPage = page;
			if ( isDropDown) {
				page = 1;
			} else {
				page += 1;
			}
			// The ApiHttpUtil and its callback are built on the first load and reused, so
			// PostAction is read only once.
			if(api==null){
				api=new ApiHttpUtil(this.PostAction(), new HttpApiCallBack(){

					@Override
					public void onSuccess(JSONObject json) throws Exception {
						complete();
						// Only page 1 is cached and replaces the rows; later pages are appended
						// after them.
						if (page == 1) {
							saveCache(json);
							BaseAdapter.this.clear();
						}
						BaseAdapter.this.onSuccessJson(json);
					}
					@Override
					public void onFailure(Exception e, String msg){
						complete();
						mHasRequestedMore = false;
						ToastUtils.show(context, msg);
						page = oldPage;
					}
				}, context);
			}
			// Set before sending, so a second gesture during the request is turned away.
			mHasRequestedMore=true;
			this.PostObjs();
		}
	}

	public abstract String PostAction();
	public abstract void PostObjs();
	public abstract void onSuccessJson(JSONObject json);

	/**
	 * Key under which page 1 is cached. Subclasses whose parameters change the result override it
	 * so each combination keeps its own entry.
	 */
	public String PostActionMark(){
		return "cache";
	}
	public SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);//不同的适配器类使用不同的缓存
	}
	public void saveCache(String cache) {
		// commit() writes synchronously on the calling thread.
		getSharedPreferences().edit().putString(PostActionMark(), cache).commit();
	}
	public void saveCache(JSONObject json) {
		saveCache(json.toString());
	}
	public String loadCache() {
		SharedPreferences sp = getSharedPreferences();
		return sp.getString(PostActionMark(), "");
	}
	/**
	 * When nothing is stored or the text is not a JSON object, the exception is caught and null is
	 * returned, so callers check for null as initListViewListener does.
	 */
	public JSONObject loadJSONCache() {
		String jsonStr = loadCache();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewT view = null;
		// Rows are inflated once and keep their holder in the tag; recycled rows reuse it, and
		// only updateView rebinds data.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(this.resource, null);
			view = this.initView(convertView);
			convertView.setTag(view);
		} else {
			view = (ViewT) convertView.getTag();
		}
		updateView(view, getItem(position));
		return convertView;
	}
	public abstract ViewT initView(View convertView);
	public abstract void updateView(ViewT view , EntityT entity);
}
