/*
 * Hosts three child pages in a ViewPager (messages, contacts and search) under three tab labels.
 * Tapping msg_message, msg_haoyou or msg_search selects page 0, 1 or 2. The page-change listener
 * then colors the selected label #E52977 and its underline reda, while the other two labels turn
 * black and their lines touming. initdata builds the page list and applies the page-0 look, so it
 * must run after the views are looked up and before the adapter is attached. snapTomessage lets
 * other code send the pager back to the message page.
 */
package com.SydaRia.Chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.main.MessFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息栏的选择页面
 */
public class MessageFragment extends Fragment {
	private ViewPager msg_al_vp;
	private ArrayList<Fragment> lists = new ArrayList<Fragment>();
	private TextView msg_haoyou, msg_message, msg_search;
	private TwoLineListItem msg_line_01, msg_line_02, msg_line_03;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_msg, container, false);
		msg_al_vp = (ViewPager) view.findViewById(R.id.msg_al_view);

		msg_haoyou = (TextView) view.findViewById(R.id.msg_haoyou);
		msg_message = (TextView) view.findViewById(R.id.msg_message);
		msg_search = (TextView) view.findViewById(R.id.msg_search);
		msg_line_01 = (TwoLineListItem) view.findViewById(R.id.msg_line_01);
		msg_line_02 = (TwoLineListItem) view.findViewById(R.id.msg_line_02);
		msg_line_03 = (TwoLineListItem) view.findViewById(R.id.msg_line_03);
		// Order matters here. initdata styles the label and line fields found above, so calling it
		// earlier would hit null fields, and the adapter set below shows the pages it adds.
		initdata();
		msg_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_al_vp.setCurrentItem(0);

			}
		});
		msg_haoyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_al_vp.setCurrentItem(1);

			}
		});
		msg_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_al_vp.setCurrentItem(2);
			}
		});
		// The child fragment manager is used because the pages live inside this fragment. The
		// adapter keeps this same lists instance rather than a copy.
		msg_al_vp.setAdapter(new MyAdapter(getChildFragmentManager(), lists));
		msg_al_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Runs on swipes as well as on label taps. Positions outside 0 to 2 leave the styling
			// unchanged.
			public void onPageSelected(int position) {
				if (position == 0) {
					msg_haoyou.setTextColor(Color.parseColor("#000000"));
					msg_message.setTextColor(Color.parseColor("#E52977"));
					msg_search.setTextColor(Color.parseColor("#000000"));
					msg_line_01.setBackgroundResource(R.color.reda);
					msg_line_02.setBackgroundResource(R.color.touming);
					msg_line_03.setBackgroundResource(R.color.touming);
				} else if (position == 1) {
					msg_haoyou.setTextColor(Color.parseColor("#E52977"));
					msg_message.setTextColor(Color.parseColor("#000000"));
					msg_search.setTextColor(Color.parseColor("#000000"));
					msg_line_01.setBackgroundResource(R.color.touming);
					msg_line_02.setBackgroundResource(R.color.reda);
					msg_line_03.setBackgroundResource(R.color.touming);
				} else if (position == 2) {
					msg_haoyou.setTextColor(Color.parseColor("#000000"));
					msg_message.setTextColor(Color.parseColor("#000000"));
					msg_search.setTextColor(Color.parseColor("#E52977"));
					msg_line_01.setBackgroundResource(R.color.touming);
					msg_line_02.setBackgroundResource(R.color.touming);
					msg_line_03.setBackgroundResource(R.color.reda);
				}

			}

			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		return view;
	}

	public void initdata() {
		// Clearing first keeps the list at exactly three pages when onCreateView runs again for a
		// recreated view.
		lists.clear();
		lists.add(new MessFragment());
		lists.add(new ContactsFragment());
		lists.add(new SearchFragment(getActivity()));
		msg_line_01.setBackgroundResource(R.color.reda);
		msg_line_02.setBackgroundResource(R.color.touming);
		msg_line_03.setBackgroundResource(R.color.touming);
		msg_haoyou.setTextColor(Color.parseColor("#000000"));
		msg_message.setTextColor(Color.parseColor("#E52977"));
		msg_search.setTextColor(Color.parseColor("#000000"));
	}

	class MyAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list = new ArrayList<Fragment>();

		/**
		 * With this constructor the list stays empty, so the pager shows no pages.
		 */
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		public Fragment getItem(int position) {

			return list.get(position);
		}

		public int getCount() {

			return list.size();
		}

	}

	/**
	 * 点击消息后返回到消息界面
	 */
	public void snapTomessage() {
		// Needs onCreateView to have run, since msg_al_vp is only assigned there.
		msg_al_vp.setCurrentItem(0);
	}
}
