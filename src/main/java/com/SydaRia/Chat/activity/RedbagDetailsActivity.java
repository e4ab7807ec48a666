/*
 * Shows the details of one red packet. The sender's nickname and avatar come from the launching
 * intent. Two requests keyed by the "taskid" extra fetch the amount ("get_task_red") and the claim
 * records ("id_task"). Both requests go through the single api field, and each update method
 * replaces that field whenever its action differs, so calling them in turn builds a new
 * ApiHttpUtil each time. The progress dialog opened in onCreate is closed only by the list
 * request's callbacks.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.entity.Redlog;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.StringUtils;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedbagDetailsActivity extends BaseActivity
{
	/**
	 * Shared by updatedata and updatelistdata; it holds whichever request was built last, and each
	 * method recognises that request by its action name.
	 */
	ApiHttpUtil api;

	
	private String taskid;
	private TextView tv_redbagdetails_nichen;
	private TextView tv_redbagdetails_num;
	private RoundImageView riv_redbagdetails_tongxiang;
	private ListView lv_redbagdetails_logs;
	/**
	 * Backing list read directly by MyAdapter; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the same instance.
	 */
	List<Redlog> rls=new ArrayList<Redlog>();
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_details);
		setNeedBackGesture(true);
		tv_redbagdetails_nichen=(TextView)findViewById(R.id.tv_redbagdetails_nichen);
		tv_redbagdetails_num=(TextView)findViewById(R.id.tv_redbagdetails_num);
		riv_redbagdetails_tongxiang=(RoundImageView)findViewById(R.id.riv_redbagdetails_tongxiang);
		taskid=getIntent().getStringExtra("taskid");
		ProgressDialogUtil.showProgress(RedbagDetailsActivity.this, "正在打开红包");
		updatedata();
	    String nickname=getIntent().getStringExtra("nickname");
	    Bitmap bitmap=getIntent().getParcelableExtra("bitmap");
	    tv_redbagdetails_nichen.setText(nickname);
	    riv_redbagdetails_tongxiang.setImageBitmap(bitmap);
		// Must be bound before updatelistdata runs, because that request's success callback
		// attaches the adapter to this view.
		lv_redbagdetails_logs=(ListView)findViewById(R.id.lv_redbagdetails_logs);
		updatelistdata();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.redbag_details, menu);
		return true;
	}
	public void updatedata()
	{
        // The object is reused only if it was built for this action. Once updatelistdata has run,
        // the field holds an "id_task" request, so a new one is created here.
        if (api == null || !api.getAction().equals("get_task_red"))
			{
				api = new ApiHttpUtil("get_task_red", new HttpApiCallBack()
				{
					public void onSuccess(org.json.JSONObject jsonObject) throws Exception
					{
						String money=jsonObject.getString("money");
						tv_redbagdetails_num.setText(money);
					}

					public void onFailure(Exception e, String errMsg)
					{
						ToastUtils.show(RedbagDetailsActivity.this, errMsg);
					}
				}, RedbagDetailsActivity.this);
			}
			api.PostObjs("id", taskid);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	public void back(View view)
	{
		finish();
	}
	public void updatelistdata()
	{

        if (api == null || !api.getAction().equals("id_task"))
			{
				api = new ApiHttpUtil("id_task", new HttpApiCallBack()
				{
					public void onSuccess(org.json.JSONObject jsonObject) throws Exception
					{
						// Closes the dialog opened in onCreate; this callback and onFailure both
						// do so, while the amount request never does.
						ProgressDialogUtil.dismiss();
						rls.clear();
						// Each element must carry id, nickname, money and ctime. A record missing
						// one of them makes getString throw partway through the loop, leaving rls
						// with only the records read so far.
						JSONArray redlogs=jsonObject.getJSONArray("yxtaskred");
						for(int i=0;i<redlogs.length();i++)
						{
							JSONObject jsonredlog=redlogs.getJSONObject(i);
						    String id=jsonredlog.getString("id");
						    String nickname=jsonredlog.getString("nickname");
						    String money=jsonredlog.getString("money");
						    String ctime=jsonredlog.getString("ctime");
							Redlog redlog=new Redlog(id,nickname,money,ctime);
							rls.add(redlog);
						}
						// The adapter is created and attached on the first response; later
						// responses only signal a change over the same rls list.
						if(myAdapter==null)
						{
							myAdapter=new MyAdapter();
							lv_redbagdetails_logs.setAdapter(myAdapter);
						}
						else
						{
							myAdapter.notifyDataSetChanged();
						}
					}

					public void onFailure(Exception e, String errMsg)
					{
						ProgressDialogUtil.dismiss();
						ToastUtils.show(RedbagDetailsActivity.this, errMsg);
					}
				}, RedbagDetailsActivity.this);
			}
			api.PostObjs("id", taskid);
	}
	/**
	 * Rows are recycled through convertView. A RedlogTag holder is stored as the view tag, so
	 * findViewById runs only when a row is first inflated.
	 */
	class MyAdapter extends BaseAdapter
	{
		LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount()
		{
			return rls.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rls.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView==null)
			{
				convertView=layoutInflater.inflate(R.layout.item_redbagdetails_logs, null);
				RedlogTag rlt=new RedlogTag();
				rlt.ctime=(TextView)convertView.findViewById(R.id.tv_redlog_ctime);
				rlt.money=(TextView)convertView.findViewById(R.id.tv_redlog_money);
				rlt.username=(TextView)convertView.findViewById(R.id.tv_redlog_username);
				convertView.setTag(rlt);
			}
			RedlogTag rlt=(RedlogTag) convertView.getTag();
			// ctime is passed through StringUtils.friendly_time before display, while money is
			// shown as the raw string.
			rlt.ctime.setText(StringUtils.friendly_time(rls.get(position).getCtime()));
			rlt.money.setText(rls.get(position).getMoney());
			rlt.username.setText(rls.get(position).getUsername());
			return convertView;
		}
	}
	class RedlogTag
	{
		TextView ctime;
		TextView money;
		TextView username;
	}
}
