/*
 * Shows one task, fetched by the "taskid" extra, as a pull-to-refresh list: row 0 is the task
 * header, row 1 a fixed section layout, and later rows are its comments, or one placeholder row
 * when there are none. onCreate starts the "id_task" request through initdata, and its callback
 * fills task and pls and then creates or refreshes MyAdapter. The bottom button either loads
 * applicants into aps and opens TaskManagerActivity, or posts an application and bumps the counter
 * locally. pinglun posts a comment through the shared api field and then reloads with firstLoad
 * false. The header TextViews are assigned in getView for row 0, so code that updates them relies
 * on that row having been drawn.
 */
package com.SydaRia.Chat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.ApplyPerson;
import com.SydaRia.Chat.entity.Pinglun;
import com.SydaRia.Chat.entity.Task;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.ShareSDKUtil;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//任务明细
public class TaskDetailsActivity extends BaseActivity{
	private RoundImageView iv_taskdetails_touxiang;
	private PullToRefreshListView ptrl_taskdetails;
	/**
	 * Apart from tv_taskdetails_bmorgl, which onCreate looks up, these views are assigned only
	 * when MyAdapter builds row 0, and they point at the most recently inflated header.
	 */
	private TextView tv_taskdetails_bmorgl,tv_taskdetails_baomingrs,		//报名人数
	tv_taskdetails_liaotian,tv_taskdetails_content,tv_taskdetails_nickname,tv_taskdetails_title,tv_taskdetails_ctime,
	tv_taskdetails_pinglunrs,tv_taskdetails_username;
	private MyAdapter myAdapter;
	/**
	 * Built by updateuiinfo from "taskiddata" and null until the first id_task response has
	 * parsed; row 0 and the apply callback both read it.
	 */
	private Task task;
	private String taskid;
	private AppContext appContext;
	private TextView tv_taskdetails_lhb;
	/**
	 * Full avatar address, a fixed image host prefix plus the server's headurl value; used for the
	 * header image and passed on to RedBagActivity.
	 */
	String headurl;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Map<String,String> infos = null;
	private String token,user;
	/**
	 * api is shared by two actions: initdata needs it set to "id_task" and pinglun to
	 * "reply_task", and each one rebuilds it when the action differs. bmapi is built once, with
	 * its action chosen by the isMine branch.
	 */
	ApiHttpUtil api,bmapi;
	
	/**
	 * Comment rows shown from adapter position 2 on; cleared and refilled on every id_task
	 * response.
	 */
	private List<Pinglun> pls = new ArrayList<Pinglun>();
	/**
	 * Applicant list filled by initaps and handed whole to TaskManagerActivity.
	 */
	private List<ApplyPerson> aps = new ArrayList<ApplyPerson>();
	private  ArrayList<String> strlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details);
		//开启手势关闭模式
		setNeedBackGesture(true);
		appContext = (AppContext)getApplication();
		options = Options.getListOptions();
		// taskid is sent as-is in every request below, including when the extra is absent and it
		// is null.
		taskid = getIntent().getStringExtra("taskid");
		initdata(taskid, true);
		// Defaults to false, so a caller that omits "ismine" gets the plain apply button.
		boolean isMine = getIntent().getBooleanExtra("ismine", false);
		ptrl_taskdetails = (PullToRefreshListView) findViewById(R.id.ptrl_taskdetails);
		tv_taskdetails_bmorgl = (TextView) findViewById(R.id.tv_taskdetails_bmorgl);
		// When the login check fails, a toast is shown and finish() is called, and token and user
		// stay null.
		if(!appContext.checkLogin(this)){
			ToastUtils.show(this, "请先登陆！");
			finish();
		}else {
			token = AppConfig.getAppConfig().get("login_token","");
			user = AppConfig.getAppConfig().get("logain_username","");
		}
		//自己发布的任务显示报名管理，否则显示报名
		if(isMine){
			tv_taskdetails_bmorgl.setText("报名管理");
			tv_taskdetails_bmorgl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built lazily on the first click and reused afterwards, so later clicks only
					// post again.
					if(bmapi==null){
						bmapi = new ApiHttpUtil("id_task", new HttpApiCallBack() {
							
							@Override
							public void onSuccess(JSONObject jsonObject) throws Exception {
								// The same id_task response also carries "yxtaskdata_reply1",
								// which initaps turns into aps before the list is sent as a
								// Serializable extra.
								initaps(jsonObject);
								Intent intent = new Intent(TaskDetailsActivity.this,TaskManagerActivity.class);
								intent.putExtra("aps", (Serializable)aps);
								startActivity(intent);
							}
							
							@Override
							public void onFailure(Exception e, String msg) {
								ToastUtils.show(TaskDetailsActivity.this, msg);
							}
						}, TaskDetailsActivity.this);
					}
					bmapi.PostObjs("id",taskid);
				}
			});
		}else {
			tv_taskdetails_bmorgl.setText("报名");
			tv_taskdetails_bmorgl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bmapi==null){
						bmapi = new ApiHttpUtil("reply_task", new HttpApiCallBack() {
							
							@Override
							public void onSuccess(JSONObject jsonObject) throws Exception {
								String msg = jsonObject.optString("msg");
								ToastUtils.show(TaskDetailsActivity.this, msg);
								// The count is bumped locally instead of refetched, e.g. 4 becomes
								// "报名人数:5人"; this uses the header view from row 0.
								task.setBaomingrs(task.getBaomingrs()+1);
								tv_taskdetails_baomingrs.setText("报名人数:"+task.getBaomingrs()+"人");
							}
							
							@Override
							public void onFailure(Exception e, String msg) {
								ToastUtils.show(TaskDetailsActivity.this, msg);
							}
						}, TaskDetailsActivity.this);
					}
					// type 2 marks an application, while pinglun sends type "1" to the same
					// reply_task action for a comment.
					bmapi.PostObjs("id",taskid,"type",2);
				}
			});
		}
	}
	public void initdata(String taskid ,final boolean firstLoad){
		// The progress dialog opened here is dismissed in both the success and failure callbacks.
		ProgressDialogUtil.showProgress(this, "正在加载");
		// The client is reused only while its action is still "id_task"; after pinglun has
		// switched api to "reply_task", a fresh id_task client is created with the current
		// firstLoad.
		if(api==null||!api.getAction().equals("id_task")){
			api = new ApiHttpUtil("id_task", new HttpApiCallBack() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) throws Exception {
					ProgressDialogUtil.dismiss();
					// firstLoad true rebuilds the task and its comments. firstLoad false only
					// refreshes the comments and the two counters after a new comment.
					if(firstLoad){
						updateuiinfo(jsonObject);
					}else {
						updateadapter(jsonObject);
					}
					// The first successful response creates and attaches the adapter, and later
					// ones only notify it.
					if (myAdapter==null) {
						//既然是初始化就在adapter和adapterview都为null的情况下初始化就可以了~
						myAdapter = new MyAdapter();
						ptrl_taskdetails.setAdapter(myAdapter);
					}else {
						myAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFailure(Exception e, String msg) {
					ProgressDialogUtil.dismiss();
					UIHelper.ToastMessage(TaskDetailsActivity.this, msg);
				}
			}, this);
		}
		api.PostObjs("id",taskid);
	}
	/**
	 * optString yields an empty string for a missing field, so each element always becomes an
	 * ApplyPerson; aps is replaced, not appended to.
	 */
	public void initaps(JSONObject jsonObject){
		JSONArray jaaps = jsonObject.optJSONArray("yxtaskdata_reply1");
		aps.clear();
		for (int i = 0; i < jaaps.length(); i++) {
			JSONObject ap = jaaps.optJSONObject(i);
			String nickname = ap.optString("nickname");
			String headurl = ap.optString("headurl");
			String aid = ap.optString("id");
			String username = ap.optString("username");
			String taskid = ap.optString("taskid");
			String type = ap.optString("type");
			String content = ap.optString("content");
			String ctime = ap.optString("ctime");
			ApplyPerson applyperson = new ApplyPerson(nickname, headurl, aid, username, taskid, type, content, ctime);
			aps.add(applyperson);
		}
	}
	/**
	 * getString and getInt throw JSONException on a missing field, which is caught and printed. If
	 * "taskiddata" parses but "yxtaskdata_reply" is missing, task is replaced while pls keeps its
	 * old entries, because the clear comes after that lookup.
	 */
	public void updateuiinfo(JSONObject jsonObject){
		try {
			
			JSONObject taskdata = jsonObject.getJSONObject("taskiddata");
			String tasknickname = taskdata.getString("nickname");
			String taskcontent = taskdata.getString("content");
			String title = taskdata.getString("title");
			String taskusername = taskdata.getString("username");
			String taskctime = taskdata.getString("ctime");
			headurl = "http://img.messenger.example/"+taskdata.getString("headurl");
			// reply2 feeds the applicant counter and reply1 the comment counter, the same pairing
			// that updateadapter uses.
			int bmrs = taskdata.getInt("reply2");
			int plrs = taskdata.getInt("reply1");
			task = new Task(tasknickname, headurl, taskcontent, title, taskusername, taskctime, bmrs, plrs);
			
			JSONArray pingluns = jsonObject.getJSONArray("yxtaskdata_reply");
			pls.clear();
			for (int i = 0; i < pingluns.length(); i++) {
				JSONObject jsonpl = pingluns.getJSONObject(i);
				String nickname = jsonpl.getString("nickname");
				String pheadurl = jsonpl.getString("headurl");
				String id = jsonpl.getString("id");
				String username = jsonpl.getString("username");
				String taskid = jsonpl.getString("taskid");
				String type = jsonpl.getString("type");
				String content = jsonpl.getString("content");
				String ctime = jsonpl.getString("ctime");
				// The Pinglun constructor takes taskid last, not in the order the fields are read.
				Pinglun pl = new Pinglun(nickname, pheadurl, id, username, type, content, ctime,taskid);
				pls.add(pl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//更新评论数据
	public void updateadapter(JSONObject jsonObject){
		// pls is cleared before parsing, so a failure partway through leaves only the comments
		// read so far.
		pls.clear();
		try {
			JSONArray pingluns = jsonObject.getJSONArray("yxtaskdata_reply");
			for (int i = 0; i < pingluns.length(); i++) {
				JSONObject jsonpl = pingluns.getJSONObject(i);
				String nickname = jsonpl.getString("nickname");
				String headurl = jsonpl.getString("headurl");
				String id = jsonpl.getString("id");
				String username = jsonpl.getString("username");
				String taskid = jsonpl.getString("taskid");
				String type = jsonpl.getString("type");
				String content = jsonpl.getString("content");
				String ctime = jsonpl.getString("ctime");
				Pinglun pl = new Pinglun(nickname, headurl, id, username, type, content, ctime,taskid);
				pls.add(pl);
			}
			// Writes straight to the header views, so row 0 must already have been inflated; the
			// task counters are then updated to match so a redraw of row 0 shows the same numbers.
			tv_taskdetails_baomingrs.setText("报名人数:"+jsonObject.getJSONObject("taskiddata").getInt("reply2")+"人");
			tv_taskdetails_pinglunrs.setText("共有"+jsonObject.getJSONObject("taskiddata").getInt("reply1")+"条评论");
			task.setBaomingrs(jsonObject.getJSONObject("taskiddata").getInt("reply2"));
			task.setPinglunrs(jsonObject.getJSONObject("taskiddata").getInt("reply1"));
			myAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void pinglun(View view){
		LayoutInflater inflater = LayoutInflater.from(TaskDetailsActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailsActivity.this);
		// The dialog body is inflated once per call, and the confirm handler reads the EditText
		// from this same view.
		final View dialogView = inflater.inflate(R.layout.dialog_textedit, null);
		builder.setTitle("输入评论内容");
		//将这个view显示到AlertDialog里面
		builder.setView(dialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						EditText et_dialog_edittext = (EditText) dialogView.findViewById(R.id.et_dialog_edittext);
						// Switching api to a reply_task client means the next initdata call must
						// build a new id_task client.
						if(api==null||!api.getAction().equals("reply_task")){
							api = new ApiHttpUtil("reply_task", new HttpApiCallBack() {
								
								@Override
								public void onSuccess(JSONObject jsonObject) throws Exception {
									UIHelper.ToastMessage(TaskDetailsActivity.this, jsonObject.getString("msg"));
									// Reloading with firstLoad false refreshes only the comments
									// and the two counters, not the header task fields.
									initdata(taskid, false);
								}
								
								@Override
								public void onFailure(Exception e, String msg) {
									UIHelper.ToastMessage(TaskDetailsActivity.this, msg);
								}
							}, TaskDetailsActivity.this);
						}
						// The text is posted as typed, with no check here for empty content.
						api.PostObjs("id",taskid,"type","1","content",et_dialog_edittext.getText().toString());
		}});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	public void showShare(View view){
		ShareSDKUtil.showShare(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Row layout: 0 is the task header, 1 is the section layout, and 2 onward map to
	 * pls.get(position - 2). With no comments, row 2 is a placeholder.
	 */
	class MyAdapter extends BaseAdapter{

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			// Zero comments give 3 rows (header, section, placeholder); five comments give 7 rows.
			return pls.isEmpty()?3:pls.size()+2;
		} 

		@Override
		public Object getItem(int position) {
			// With five comments, position 2 maps to pls.get(0); with none, null is returned for
			// every position.
			return pls.isEmpty()?null:pls.get(position-2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows 0 and 1 are inflated fresh on each call and never reuse convertView.
			if(position==1){
				convertView = layoutInflater.inflate(R.layout.layout_pingluninfo, null);
			}else if (position==0) {
				convertView = layoutInflater.inflate(R.layout.layout_task_details, null);
				tv_taskdetails_liaotian = (TextView) convertView.findViewById(R.id.tv_taskdetails_liaotian);
				tv_taskdetails_content = (TextView) convertView.findViewById(R.id.tv_taskdetails_content);
				tv_taskdetails_nickname = (TextView) convertView.findViewById(R.id.tv_taskdetails_nickname);
				tv_taskdetails_title = (TextView) convertView.findViewById(R.id.tv_taskdetails_title);
				tv_taskdetails_baomingrs = (TextView) convertView.findViewById(R.id.tv_taskdetails_baomingrs);
				tv_taskdetails_pinglunrs = (TextView) convertView.findViewById(R.id.tv_taskdetails_pinglunrs);
				tv_taskdetails_username= (TextView) convertView.findViewById(R.id.tv_taskdetails_username);
				tv_taskdetails_ctime= (TextView) convertView.findViewById(R.id.tv_taskdetails_ctime);
				iv_taskdetails_touxiang = (RoundImageView) convertView.findViewById(R.id.iv_taskdetails_touxiang);
				tv_taskdetails_lhb = (TextView) convertView.findViewById(R.id.tv_taskdetails_lhb);
				// headurl is still null until updateuiinfo has run.
				imageLoader.displayImage(headurl, iv_taskdetails_touxiang, options);
				tv_taskdetails_content.setText(task.getContent());
				tv_taskdetails_nickname.setText(task.getNickname());
				tv_taskdetails_title.setText(task.getTitle());
				tv_taskdetails_baomingrs.setText("报名人数:"+task.getBaomingrs()+"人");
				tv_taskdetails_pinglunrs.setText("共有"+task.getPinglunrs()+"条评论");
				tv_taskdetails_ctime.setText(task.getCtime());
				tv_taskdetails_content.setText(task.getContent());
				tv_taskdetails_content.setText(task.getContent());
				tv_taskdetails_username.setText(task.getUsername());
				// Opens RedBagActivity with the shown nickname, the avatar address only when set,
				// and the task id.
				tv_taskdetails_lhb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TaskDetailsActivity.this,RedBagActivity.class);
						intent.putExtra("nickname", tv_taskdetails_nickname.getText().toString());
						if(headurl!=null) {
							intent.putExtra("headurl", headurl);
						}
						intent.putExtra("taskid", taskid);
						//将任务的id传递过去
						startActivity(intent);
					}
				});
				tv_taskdetails_liaotian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chat target comes from the username and nickname text currently
						// shown in the header.
						UIHelper.ShowChat(TaskDetailsActivity.this, tv_taskdetails_username.getText().toString(),
								tv_taskdetails_nickname.getText().toString());
					}
				});
			}else if (pls.isEmpty()) {
				// Only reached at position 2 when the count is 3, that is when there are no
				// comments.
				convertView = layoutInflater.inflate(R.layout.layout_havenotpinglun, null);
			}else {
				if(convertView!=layoutInflater.inflate(R.layout.item_taskdetails_pinglun, null)){
					convertView = layoutInflater.inflate(R.layout.item_taskdetails_pinglun, null);
					// The holder caches the four child views and is stored as the view's tag,
					// which is read back just below.
					TaskDetailsPlTag tdt = new TaskDetailsPlTag();
					tdt.iv_taskdetailspinglun_touxiang = (ImageView) convertView.findViewById(R.id.iv_taskdetailspinglun_touxiang);
					tdt.tv_taskdetailspinglun_nickname = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_nickname);
					tdt.tv_taskdetailspinglun_content = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_content);
					tdt.tv_taskdetailspinglun_ctime = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_ctime);
					convertView.setTag(tdt);
				}
				TaskDetailsPlTag tdt = (TaskDetailsPlTag) convertView.getTag();
				// The avatar address is built the same way as the header's, a fixed prefix plus
				// the comment's headurl.
				imageLoader.displayImage("http://img.messenger.example/"+pls.get(position-2).getHeadurl(), tdt.iv_taskdetailspinglun_touxiang, options);
				tdt.tv_taskdetailspinglun_nickname.setText(pls.get(position-2).getNickname());
				tdt.tv_taskdetailspinglun_content.setText(pls.get(position-2).getContent());
				tdt.tv_taskdetailspinglun_ctime.setText(pls.get(position-2).getCtime());
				// The listener reads pls when it is clicked, so it opens PersonDetailsActivity for
				// whichever comment is at that index at that moment.
				tdt.iv_taskdetailspinglun_touxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TaskDetailsActivity.this,PersonDetailsActivity.class);
						intent.putExtra("username", pls.get(position-2).getUsername());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}class TaskDetailsPlTag{
			ImageView iv_taskdetailspinglun_touxiang;
			TextView tv_taskdetailspinglun_nickname,tv_taskdetailspinglun_content,tv_taskdetailspinglun_ctime;
			TaskDetailsPlTag(){}
		}
		
	}
	/**
	 * Closes the screen, the same as the back press handling above.
	 */
	public void back(View view){
		finish();
	}
}
