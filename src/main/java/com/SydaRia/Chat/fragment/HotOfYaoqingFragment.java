/*
 * Shows a pull-to-refresh list of users, with each row built from the yaoqing_item_list layout.
 * onCreateView inflates the layout, turns on pulling from both ends, shows a toast when no network
 * is active, and attaches an adapter that reads users_two by position. Tapping a row's avatar
 * opens the person details screen for the user at that row, passing the username. The context
 * field comes from a constructor or, failing that, from the hosting activity inside onCreateView,
 * so it can be relied on only once onCreateView has run.
 */
package com.SydaRia.Chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.ListViewYaoqingTag;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because of the constructors that take arguments. The system
 * recreates fragments through the no-argument one, which leaves context and viewPager null;
 * onCreateView then takes the activity as context.
 */
@SuppressLint("ValidFragment")
public class HotOfYaoqingFragment extends Fragment {
    private View view;
    private SharedPreferences sp;
    private PullToRefreshListView listView;
    private MyAdapter myAdapter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int page = 0;
    /**
     * onCreateView reads this for the connectivity check, and takes the activity when no
     * constructor has set it.
     */
    private Context context;
    /**
     * Backing list for the adapter. getCount, getItem and the avatar click all index into it, so
     * its order is the row order.
     */
    private List<User> users_two = new ArrayList<User>();

    DisplayImageOptions options = Options.getListOptions();
    private ViewPager viewPager;

    public HotOfYaoqingFragment() {

    }

    public HotOfYaoqingFragment(Context context) {
        this.context = context;
    }

    public HotOfYaoqingFragment(ViewPager viewPager, Context context) {
        super();
        this.viewPager = viewPager;
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.hot_yaoqing_item, container, false);
        // MODE_PRIVATE | MODE_MULTI_PROCESS
        sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        listView = (PullToRefreshListView) view.findViewById(R.id.hotyqlv_one);


        // BOTH lets the user fire the refresh listener by pulling down at the top or pulling up at
        // the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 下拉标签
        listView.getLoadingLayoutProxy().setPullLabel("上拉可以加载更多数据");
        listView.getLoadingLayoutProxy().setRefreshingLabel("松开立即加载更多数据");
        listView.getLoadingLayoutProxy().setReleaseLabel("正在帮你加载数据...");

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        if (context == null) {
            context = getActivity();
        }
        // The connectivity result only produces a toast. The adapter below is attached whether or
        // not a network is available.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isAvailable()) {
            Toast.makeText(context, "网络未连接...", Toast.LENGTH_SHORT).show();
        }

        // The adapter is created here, once the fragment is attached, because its constructor
        // takes the inflater from getActivity.
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        return view;
    }

    /**
     * Turns users_two into rows. getItem throws for a position outside the list, so callers must
     * stay below getCount.
     */
    class MyAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        public MyAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return users_two.size();
        }

        @Override
        public Object getItem(int position) {
            return users_two.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable when the list changes order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only freshly inflated rows get a holder tag. Recycled rows keep the tag set when
            // they were first inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.yaoqing_item_list, null);

                ListViewYaoqingTag listTag = new ListViewYaoqingTag();
                listTag.setYaoqing_item_iv_sex((ImageView) convertView.findViewById(R.id.yaoqing_item_iv_sex));
                listTag.setYaoqing_item_rv_touxiang((RoundImageView) convertView.findViewById(R.id
                        .yaoqing_item_rv_touxiang));
                listTag.setYaoqing_item_tv_age((TextView) convertView.findViewById(R.id.yaoqing_item_tv_age));
                listTag.setYaoqing_item_tv_distance((TextView) convertView.findViewById(R.id.yaoqing_item_tv_distance));
                listTag.setYaoqing_item_tv_level((TextView) convertView.findViewById(R.id.yaoqing_item_tv_level));
                listTag.setYaoqing_item_tv_liulanrenshu((TextView) convertView.findViewById(R.id
                        .yaoqing_item_tv_liulanrenshu));
                listTag.setYaoqing_item_tv_nichen((TextView) convertView.findViewById(R.id.yaoqing_item_tv_nichen));
                listTag.setYaoqing_item_tv_pinglunrenshu((TextView) convertView.findViewById(R.id
                        .yaoqing_item_tv_pinglunrenshu));
                listTag.setYaoqing_item_tv_qianming((TextView) convertView.findViewById(R.id.yaoqing_item_tv_qianming));
                listTag.setYaoqing_item_tv_sex((TextView) convertView.findViewById(R.id.yaoqing_item_tv_sex));


                convertView.setTag(listTag);
            }

            // 设置头像的点击监听器
            convertView.findViewById(R.id.yaoqing_item_rv_touxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = null;
                    // If the list no longer holds this position, for example after it shrank, the
                    // exception is swallowed. The user stays null and the click does nothing.
                    try {
                        user = users_two.get(position);
                    } catch (Exception e) {
                    }

                    if (user != null) {
                        // 头像被点击，跳转到用户界面
                        UIHelper.ShowPersonDetails(getActivity(), user.getUsername());
                    }
                }
            });
            return convertView;
        }
    }
}
