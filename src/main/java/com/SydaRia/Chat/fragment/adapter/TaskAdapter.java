/*
 * Shows task rows from the list_task endpoint in a PullToRefreshListView, one TaskEntity per array
 * element. The constructor's type and the search, name and sex fields are sent with every request.
 * They also make up the cache key, so each filter keeps its own cached first page. Because init is
 * overridden empty, BaseAdapter's setup runs from this constructor after type is stored. TaskView
 * holds one row's views, refreshes the entity's derived distance and time on each bind, and wires
 * avatar and row clicks to the person and task screens.
 */
package com.SydaRia.Chat.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.activity.PersonDetailsActivity;
import com.SydaRia.Chat.activity.TaskDetailsActivity;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter<TaskEntity,TaskAdapter.TaskView>{

	/**
	 * Read once, when the adapter is built. It decides "ismine" on item click.
	 */
	String user=AppConfig.getAppConfig().get("logain_username");
	/**
	 * Sent as the "type" parameter and part of PostActionMark.
	 */
	public int type;
	public String search;
	public String name;
	/**
	 * Changed only by setSex, which starts no request; the new value goes out with the next load.
	 */
	public String sex;

	public TaskAdapter(Context context,int resource,PullToRefreshListView listView,int type){
		super(context, resource, listView);
		this.type=type;
		super.init(context, resource);
	}

	/**
	 * BaseAdapter's constructor calls this before type is set: the cache read and the first
	 * request wait for the constructor above.
	 */
	@Override
	public void init(Context context,int resource){
	}

	@Override
	public void onSuccessJson(JSONObject json) {
		try {
			// A missing or non-array list_task gives null and adds nothing.
			JSONArray array = json.optJSONArray("list_task");
			if (array != null) {
				// An exception on any element ends the loop in the empty catch; elements added
				// before it stay in the list.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					TaskEntity task = new TaskEntity(item);
					if (task.isValid()) {
						// isValid always returns true, so every parsed element is added.
						add(task);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String PostAction() {
		return "list_task";
	}

	@Override
	public void PostObjs() {
		// Arguments alternate a parameter name and its value.
		api.PostObjs("page", page,"type", type,"search", search,"name",name,"sex",sex);
	}

	@Override
	public String PostActionMark(){
		// This key combines the request parameters but the page, since only page 1 is cached. For
		// example, type 2, sex "男" and the rest unset gives "type2searchnullnamenullsex男".
		return ("type"+type+"search"+search+"name"+name+"sex"+sex);
	}

	@Override
	public TaskView initView(View convertView) {
		return new TaskView(convertView);
	}

	@Override
	public void updateView(TaskView view, TaskEntity entity) {
		view.updateView(entity);
	}
	public void setSex(String sex){
		this.sex = sex;
	}

	class TaskView {
		TextView title,username,nicheng,level,sexText,content/*签名*/,yaoqing_item_tv_liulanrenshu,yaoqing_item_tv_baomingrenshu,yaoqing_item_tv_pinglunrenshu,yaoqing_item_tv_age,taskid,
		yaoqing_item_tv_distance,yaoqing_item_tv_cime,yaoqing_item_tv_leftmoney;
		ImageView touxiang,sexImage,yaoqing_item_iv_sex;
		View view;
		RelativeLayout  rl_yaoqing_reply;

		public TaskView(View view) {
			title = (TextView) view.findViewById(R.id.yaoqing_item_tv_title);
			username = (TextView) view.findViewById(R.id.yaoqing_item_tv_username);
			nicheng = (TextView) view.findViewById(R.id.yaoqing_item_tv_nichen);
			level = (TextView) view.findViewById(R.id.yaoqing_item_tv_level);
			touxiang = (ImageView) view.findViewById(R.id.yaoqing_item_rv_touxiang);
			sexText=(TextView) view.findViewById(R.id.yaoqing_item_tv_sex);
			content = (TextView) view.findViewById(R.id.yaoqing_item_tv_qianming);
			yaoqing_item_tv_liulanrenshu = (TextView) view.findViewById(R.id.yaoqing_item_tv_liulanrenshu);
			yaoqing_item_tv_baomingrenshu = (TextView) view.findViewById(R.id.yaoqing_item_tv_baomingrenshu);
			yaoqing_item_tv_pinglunrenshu = (TextView) view.findViewById(R.id.yaoqing_item_tv_pinglunrenshu);
			yaoqing_item_tv_age = (TextView)view.findViewById(R.id.yaoqing_item_tv_age);//年龄
			taskid = (TextView) view.findViewById(R.id.yaoqing_item_tv_taskid);
			yaoqing_item_tv_distance = (TextView)view.findViewById(R.id.yaoqing_item_tv_distance);//距离
			yaoqing_item_iv_sex=(ImageView)view.findViewById(R.id.yaoqing_item_iv_sex);//性别

			yaoqing_item_tv_cime=(TextView) view.findViewById(R.id.yaoqing_item_tv_cime);//时间
			yaoqing_item_tv_leftmoney=(TextView) view.findViewById(R.id.yaoqing_item_tv_leftmoney);//收入
			rl_yaoqing_reply = (RelativeLayout) view.findViewById(R.id.rl_yaoqing_reply);

			this.view=view;
		}

		public void updateView(TaskEntity task) {
			// Recomputed on every bind, so distance and relative time reflect when the row is
			// drawn.
			task.update();
			taskid.setText(task.taskid);
			title.setText(task.title);
			nicheng.setText(task.nicheng);
			level.setText(task.rank);
			sexText.setText(task.tasksex);
			content.setText(task.content);
			username.setText(task.username);
			bitmapUtil.display(touxiang, task.headurl);
			//头像仍为加载图时显示失败图
			Drawable loadingdrawable = context.getResources().getDrawable(R.drawable.image_loading);
			if (touxiang.getDrawable() == loadingdrawable || touxiang == null) {
				touxiang.setImageResource(R.drawable.image_fail);
			}

			yaoqing_item_tv_liulanrenshu.setText(task.liulanrenshu+"人浏览");
			yaoqing_item_tv_baomingrenshu.setText(task.baomingrenshu+"人报名");
			yaoqing_item_tv_pinglunrenshu.setText(task.pinglunrenshu+"人评论");

			yaoqing_item_tv_distance.setText(task.distance);
			// Appending "" passes text, so a numeric age is not read by setText as a resource id.
			yaoqing_item_tv_age.setText(StringUtils.getAgeByBirthday(task.birthday)+"");
			yaoqing_item_tv_cime.setText(task.task_item_ctime);
			yaoqing_item_tv_leftmoney.setText(task.leftmoney+"");

			String sex=task.sex;		
			// The icon follows the task's tasksex text already shown in sexText. Any value other
			// than 男 or 女 is shown as 不限, with no icon.
			if ("男".equals(sexText.getText().toString())) {
				yaoqing_item_iv_sex.setImageResource(R.drawable.icon_bind_boy2x);
			}else if ("女".equals(sexText.getText().toString())){
				yaoqing_item_iv_sex.setImageResource(R.drawable.icon_bind_girl2x);
			}else {
				sexText.setText("不限");
				yaoqing_item_iv_sex.setImageDrawable(null);
			}
			Drawable drawable;
			// The age badge follows the poster's sex. 男 gets the man icon on blue; every other
			// value, null included, gets the woman icon on pink.
			if ("男".equals(sex)) {
				drawable = context.getResources().getDrawable(R.drawable.ico_man2x);
				yaoqing_item_tv_age.setBackgroundResource(R.color.blue);
			}else {
				drawable = context.getResources().getDrawable(R.drawable.ico_woman2x);
				yaoqing_item_tv_age.setBackgroundResource(R.color.pink);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0,  0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			yaoqing_item_tv_age.setCompoundDrawables(drawable,null,null,null);
			//点击头像进入到个人详情
			touxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, PersonDetailsActivity.class);
					intent.putExtra("username", username.getText().toString());
					intent.putExtra("nickName", nicheng.getText().toString());
					context.startActivity(intent);
				}
			});

			//点击item进入到任务详情页
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tid = taskid.getText().toString();
					Intent intent = new Intent(context,TaskDetailsActivity.class);
					intent.putExtra("taskid",tid);
					// ismine is true only when a login name was read and it equals the row's
					// username text; a null user gives false.
					if (user != null) {//判断是否为登录用户的任务
						if(username.getText().toString().equals(user)){//任务发布者是登录用户
							intent.putExtra("ismine", true);
						}else
							intent.putExtra("ismine", false);
					}else
						intent.putExtra("ismine", false);

					context.startActivity(intent);
				}
			});

		}
	}
}
