/*
 * Shows a pull-to-refresh list of the logged-in user's friends, fetched page by page from the
 * server, and opens a chat when a row is tapped. onCreate sets up the list, its labels and its
 * listeners, and starts the first load when a network is available. Each pull starts a MyTask that
 * posts the page, user name, token, page size and type as a form. MyTask's onPostExecute replaces
 * friends on page 1 or appends to it otherwise, then tells MyAdapter to redraw; MyAdapter reads
 * friends for every row. Apart from the request, which only reads page, num, type and sp, all of
 * this state is touched on the UI thread.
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

/**
 * 朋友关注
 */
public class GuanzhuActivity extends BaseActivity {

    /**
     * Shared loader instance; getView uses it with options to fetch each row's head image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance(); // 通用图像加载类
    private PullToRefreshListView guanzhu_listview;
    private SharedPreferences sp;           //登录用户信息
    /**
     * Rows shown by MyAdapter. A page-1 result replaces this list as a whole and later pages grow
     * it, so the adapter must read this field each time rather than keep its own reference.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    private MyAdapter myAdapter;
    /**
     * Page sent with the next request. It starts at 0 but is set to 1 before the first request and
     * after each pull from the top.
     */
    private int page = 0;
    /**
     * Page size sent as num, so a full page holds 10 friends.
     */
    private int num = 10;
    /**
     * Fixed value sent as the type parameter with every request.
     */
    private int type = 1;
    // 图片加载器配置信息
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanzhu);
        setNeedBackGesture(true);
        // Must be set before any row is drawn, since getView passes it to displayImage.
        options = Options.getListOptions();  //配置图片加载及显示选项
        //登陆用户的信息
        sp = this.getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        guanzhu_listview = (PullToRefreshListView) this.findViewById(R.id.guanzhu_listview);
        // 设置模式既可以上拉又可以下拉
        guanzhu_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新
        guanzhu_listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        guanzhu_listview.getLoadingLayoutProxy(true, false).setPullLabel(""); // 拉动时
        guanzhu_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新"); // 刷新时
        guanzhu_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新"); // 可以放开时
        // 上拉加载
        guanzhu_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        guanzhu_listview.getLoadingLayoutProxy(false, true).setPullLabel(""); // 拉动时
        guanzhu_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..."); // 加载时
        guanzhu_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载"); // 可以放开时
        // 刷新事件监听
        guanzhu_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull resets to page 1 so onPostExecute replaces the list. A footer pull
                // advances one page so the result is appended; after pages 1 and 2, for example, a
                // further pull asks for page 3.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    new MyTask().execute();
                } else if (refreshView.isFooterShown()) {
                    page++;
                    new MyTask().execute();
                }
            }
        });
        // 设置listview的item 的点击事件
        guanzhu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position counts one header row ahead of the data, so position 1 is
                // friends index 0.
                Friend friend = friends.get(position - 1);
                UIHelper.ShowChat(GuanzhuActivity.this,friend);
            }
        });

        // 判断是否有网络
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network nothing is requested, and the list stays empty until the user
        // pulls.
        if (ni != null && ni.isAvailable()) {
            page = 1;
            new MyTask().execute();
        } else {
            Toast.makeText(GuanzhuActivity.this, "网络未连接...", Toast.LENGTH_SHORT).show();
        }
        // Setting the adapter after execute is still in time. onPostExecute runs on this same UI
        // thread only after onCreate returns, so myAdapter is assigned by then.
        myAdapter = new MyAdapter();
        guanzhu_listview.setAdapter(myAdapter);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts one getMyfriend form request for the current page. onPostExecute merges the parsed
     * friends into friends, redraws the list and ends the pull indicator.
     */
    private class MyTask extends AsyncTask {

        private URL url;
        private StringBuffer sbuffer;

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // The endpoint comes from the url string resource, and every request in this task
                // posts to it.
                url = new URL(getResources().getString(R.string.url));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.setDoInput(true);

                StringBuffer sb = new StringBuffer();
                // Form body with the action name, page, user name (sent as both user and name),
                // token, page size and type. The stored user name and token default to empty when
                // absent.
                sb.append("a=getMyfriend").append("&page=" + page + "&user=" + sp.getString("userName", "") + "&token=" + sp.getString("token", "") + "&name=" + sp.getString("userName", "") + "&num=" + num + "&type=" + type);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is counted from the same default-charset bytes that are written
                // below, so the header matches the body.
                conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
                OutputStream os = conn.getOutputStream();
                os.write(sb.toString().getBytes());
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                sbuffer = new StringBuffer();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len = 0;
                // Reads until end of stream, collecting raw bytes first so the whole response is
                // decoded as UTF-8 in one step. A multi-byte character split across two 1024-byte
                // reads therefore still decodes correctly.
                while ((len = is.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                conn.disconnect();
                sbuffer.append(new String(bytes.toByteArray(), "UTF-8"));
                return sbuffer.toString();
            } catch (Exception e) {
                // Any failure, from a bad URL to a timeout or read error, makes the task return
                // null, which onPostExecute treats as no new data.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // 读完整个响应后再解析, on the UI thread that the list reads friends on
            if (result != null) {
                // Page 1 replaces the list so a header refresh drops stale rows; later pages add
                // to the end.
                if (page == 1) {
                    friends = JsonFriendUtil.jsonUserList((String) result);
                } else {
                    List<Friend> myfriend = JsonFriendUtil.jsonUserList((String) result);
                    friends.addAll(myfriend);
                }
            }
            // Runs even when result is null, so the adapter redraws and the pull indicator is
            // cleared. Without onRefreshComplete the header or footer would keep showing its
            // refreshing state.
            myAdapter.notifyDataSetChanged();
            guanzhu_listview.onRefreshComplete();
        }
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
            // The position doubles as the id, since no friend key is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated, with their views cached in a ListviewFriendTag. Recycled
            // rows reuse the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_guanzhu, null);
                ListviewFriendTag listTag = new ListviewFriendTag();
                listTag.friend_iv_touxiang = (ImageView) convertView.findViewById(R.id.guanzhu_iv_touxiang);
                listTag.friend_tv_nichen = (TextView) convertView.findViewById(R.id.guanzhu_tv_nichen);
                listTag.friend_tv_sexage = (TextView) convertView.findViewById(R.id.guanzhu_tv_sexage);
                listTag.friend_tv_qianming = (TextView) convertView.findViewById(R.id.guanzhu_tv_qianming);
                listTag.friend_tv_distance = (TextView) convertView.findViewById(R.id.guanzhu_tv_distance);
                listTag.friend_tv_ago = (TextView) convertView.findViewById(R.id.guanzhu_tv_ago);
                convertView.setTag(listTag);
            }

            ListviewFriendTag rowTag = (ListviewFriendTag) convertView.getTag();
            // The head image address is a fixed prefix joined with the friend's head path.
            // displayImage loads it asynchronously into the recycled ImageView.
            final String headPath = "http://img.chatapp.example/" + friends.get(position).getHeadurl();
            imageLoader.displayImage(headPath, rowTag.friend_iv_touxiang, options);
            rowTag.friend_tv_nichen.setText(friends.get(position).getNickname());
            // Shows a fixed symbol before the sex value. Below, the distance view shows the money
            // value and the ago view shows the birthday.
            rowTag.friend_tv_sexage.setText("\u2640" + friends.get(position).getSex());
            rowTag.friend_tv_qianming.setText(friends.get(position).getSign());
            rowTag.friend_tv_distance.setText(friends.get(position).getMoney() + "");
            rowTag.friend_tv_ago.setText(friends.get(position).getBirthday());
            return convertView;
        }
    }
}
