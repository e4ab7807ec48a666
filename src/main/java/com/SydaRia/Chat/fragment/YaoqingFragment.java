/*
 * Hosts two user lists in a two-page ViewPager. The hot and nearby labels jump to page 0 and page
 * 1, and two underline views track the selected page. Both pages are UserListFragment instances,
 * built with 1 and 2 before the pager adapter is set, because getItem hands back those fields. The
 * area label and the filter label open pickers for a result. The returned city is only shown,
 * while the returned sex is shown and also passed to both lists through setSex. A location
 * listener is registered each time the view is built.
 */
package com.SydaRia.Chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.activity.CityListActivity;
import com.SydaRia.Chat.activity.FiltrateActivity;
import com.SydaRia.Chat.util.service.LocationCallBack;
import com.SydaRia.Chat.util.service.LocationInfoService;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class YaoqingFragment extends Fragment {

	private ViewPager mViewPager;
	private TwoLineListItem main_line_01,main_line_02;
	private TextView hot,nearby,square_tv_area,yaoqing_tv_filtrate,shaixuan;
	/**
	 * Page 0 and page 1 of the pager. Both receive the sex chosen on the filter screen.
	 */
	private UserListFragment taskList1,taskList2;

	private ArrayList<Fragment> lists = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yaoqing, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.yaoqing_al_vp);
		hot = (TextView) view.findViewById(R.id.hot);
		nearby = (TextView) view.findViewById(R.id.nearby);		
		main_line_01 = (TwoLineListItem) view.findViewById(R.id.main_line_01);
		main_line_02 = (TwoLineListItem) view.findViewById(R.id.main_line_02);
		square_tv_area = (TextView)view.findViewById(R.id.square_tv_area);//所在的位置
		yaoqing_tv_filtrate = (TextView)view.findViewById(R.id.yaoqing_tv_filtrate);

		// Paints the first underline white and the second clear to match page 0, which the pager
		// shows first without calling onPageSelected.
		initdata();

		InitListView2();
		InitListView1();

		// 点击地区跳转到城市列表选择
		square_tv_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), CityListActivity.class);

				// Request code 4 is matched in onActivityResult, which reads the "city" extra.
				startActivityForResult(intent, 4);

			}
		});

		// 点击筛选器，跳转到筛选页面
		yaoqing_tv_filtrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),FiltrateActivity.class);
				// Request code 5 is matched in onActivityResult, which reads a "sex" extra from
				// the result.
				startActivityForResult(intent, 5);
			}
		});

		hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		nearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// No other index can arrive, because getCount returns 2.
				if (index == 0) {
					main_line_01.setBackgroundResource(R.color.white);
					main_line_02.setBackgroundResource(R.color.touming);
				}else if (index == 1) {
					main_line_01.setBackgroundResource(R.color.touming);
					main_line_02.setBackgroundResource(R.color.white);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}


		});
		// FragmentPagerAdapter under the child manager keeps created pages attached, so later sex
		// changes reach the same two fragments through setSex.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int index) {
				return index==0 ?  taskList1: taskList2;
			}
		});
		updateLocationInfo();

		return view;
	}

	private void updateLocationInfo(){
		//更新位置信息
		LocationInfoService infoService = new LocationInfoService(getActivity());
		// The callback leaves the coordinates unused.
		infoService.registenerLocationChangeListener(new LocationCallBack() {

			@Override
			public void onLocationChanged(double lat, double lng) {
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data == null 时不做处理
		if (data != null) {
			// Only the request code chooses the branch; resultCode is not read, so any returned
			// Intent is applied.
			if (requestCode == 4) {
				String city = data.getStringExtra("city");
				square_tv_area.setText(city);
			}
			if (requestCode == 5) {
				String sex = data.getStringExtra("sex");
				yaoqing_tv_filtrate.setText(sex);
				setSex(sex);
			}
		}
	}

	/**
	 * 切换的初始化
	 */
	public void initdata() {
		main_line_01.setBackgroundResource(R.color.white);
		main_line_02.setBackgroundResource(R.color.touming);
	}

	public void InitListView1() {
		taskList1 = new UserListFragment(1);
	}

	public void InitListView2() {
		taskList2 = new UserListFragment(2);
	}

	public void SelectCity(View view) {//跳到城市列表
		Intent intent = new Intent(getActivity(), CityListActivity.class);
		// Started without a request code, so a city picked from here never reaches
		// onActivityResult.
		startActivity(intent);
	}

	/**
	 * Forwards the same value to both pages, so the two lists filter alike.
	 */
	public void setSex(String sex){
		taskList1.setSex(sex);
		taskList2.setSex(sex);
	}
}
