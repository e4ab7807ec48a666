/*
 * Feeds a paged list of users from a server reply into list rows. The request is named by
 * PostAction and carries the current page through PostObjs. onSuccessJson turns each element of
 * the reply's user_list array into a UserListEntity, converts its raw fields to display text with
 * update(), and appends it. initView wraps a row's views in a UserListView holder, and updateView
 * copies an entity's already converted strings into that holder.
 */
package com.SydaRia.Chat.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.widget.DropDownListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListAdapter extends BaseAdapter<UserListEntity, UserListAdapter.UserListView> {

	/**
	 * Holds the six views of one row, looked up once so a reused row needs no further findViewById
	 * calls.
	 */
	class UserListView {

		ImageView search_iv_touxiang;
		TextView search_tv_nichen;
		TextView search_tv_sexage;
		TextView search_tv_qianming;
		TextView search_tv_distance;
		TextView search_tv_ago;

		/**
		 * update() ran once when the entity was parsed, so the row shows the derived sex/age,
		 * relative time and distance rather than the raw JSON values.
		 */
		public void setView(UserListEntity entity) {
			bitmapUtil.display(search_iv_touxiang,entity.search_iv_touxiang);
			search_tv_nichen.setText(entity.search_tv_nichen);
			search_tv_sexage.setText(entity.search_tv_sexage);
			search_tv_qianming.setText(entity.search_tv_qianming);
			search_tv_distance.setText(entity.search_tv_distance);
			search_tv_ago.setText(entity.search_tv_ago);
		}

		public UserListView(View convertView) {
			search_iv_touxiang = (ImageView) convertView
					.findViewById(R.id.search_iv_touxiang);
			search_tv_nichen = (TextView) convertView
					.findViewById(R.id.search_tv_nichen);
			search_tv_sexage = (TextView) convertView
					.findViewById(R.id.search_tv_sexage);
			search_tv_qianming = (TextView) convertView
					.findViewById(R.id.search_tv_qianming);
			search_tv_distance = (TextView) convertView
					.findViewById(R.id.search_tv_distance);
			search_tv_ago = (TextView) convertView
					.findViewById(R.id.search_tv_ago);
		}
	}

	public UserListAdapter(Context context, int mItemId,DropDownListView listView) {
		super(context, mItemId,listView);
	}
	
	@Override
	public void onSuccessJson(JSONObject json) {
		// Any exception ends parsing silently, and entities already added stay, so a bad element
		// at index 3 still keeps elements 0 to 2.
		try {
			JSONArray usersJson = json.optJSONArray("user_list");
			// A reply without user_list, or with a non-array value under that key, adds nothing.
			if(usersJson!=null){
				for (int i = 0; i < usersJson.length(); i++) {
					JSONObject userJson = usersJson.getJSONObject(i);
					UserListEntity entity = new UserListEntity(userJson);
					entity.update();
					if(entity.isValid()){
						add(entity);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public String PostAction() {
		return "user_list";
	}

	@Override
	public void PostObjs() {
		api.PostObjs("page", page);
	}

	@Override
	public UserListView initView(View convertView) {
		return new UserListView(convertView);
	}

	@Override
	public void updateView(UserListView convertView,UserListEntity entity) {
		convertView.setView(entity);
	}
}
