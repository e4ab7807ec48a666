package com.SydaRia.Chat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.fragment.adapter.TaskAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list whose loading is delegated to TaskAdapter with the given type. The type is
 * kept in the arguments, so a page the system rebuilds with the no-arg constructor keeps it.
 */
@SuppressLint("ValidFragment")
public class UserListFragment extends Fragment {
	
	private View view;
	PullToRefreshListView listView;
	int type;
	public TaskAdapter taskAdapter;
	public UserListFragment() {
	}
	
	public  UserListFragment(int type){
		this.type=type;
		Bundle args=new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) type=getArguments().getInt("type");
		view = inflater.inflate(R.layout.fragment_task_list, container, false);
		listView=(PullToRefreshListView)view.findViewById(R.id.task_list__drop_down_List_view);
		taskAdapter=new TaskAdapter(getActivity(), R.layout.yaoqing_item_list,listView,type);
		return view;
	}
	
	/**
	 * taskAdapter exists only after onCreateView, so this and setSex must not be called before the
	 * view is created.
	 */
	public void Refesh(){
		taskAdapter.isDropDown=true;
		taskAdapter.onLoadMoreItems();
	}
	
	/**
	 * Passes the sex filter to the adapter and reloads immediately.
	 */
	public void setSex(String sex){
		taskAdapter.setSex(sex);
		Refesh();
	}
	
}
