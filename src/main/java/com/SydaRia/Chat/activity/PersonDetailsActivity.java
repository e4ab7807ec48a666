/*
 * Shows another user's profile and latest wall post, and offers chat, follow and block actions.
 * onCreate binds the views and sets up a photo grid whose cells are a quarter of the screen wide.
 * If the viewer is logged in, it calls updateData, which posts "getPersonMessage" for the intent's
 * username. On success, UserJson fills the shared imgs list and builds a User, DontaiJson builds
 * the post, and the views, grid adapter and grid height are refreshed in that order. Following
 * goes through either the raw-HTTP GuanzhuTask or the popup in more, which uses ApiHttpUtil with
 * an operate code.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.Dongtai;
import com.SydaRia.Chat.entity.ImgSize;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.StringUtils;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.widget.SelectPopupWindow;
import com.SydaRia.ImageSelector.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailsActivity extends BaseActivity {
	
	private LinearLayout person_back;
	private LinearLayout ll_person_details_dongtai;
	private ImageView iv_personheadimg;
	private TextView tv_sign_details;
	private GridView gv_personxc;
	
    private TextView tv_donttai_createtime;
    private ImageView iv_dontai_img;
    private TextView tv_donttai_content;
    private TextView tv_dontai_title;
	// 详细信息
	private TextView person_data_tv_area;
	private TextView person_data_tv_car;
	private TextView person_data_tv_consts;
	private TextView person_data_tv_faith;
	private TextView person_data_tv_house;
	private TextView person_data_tv_id;
	private TextView person_data_tv_job;
	private TextView person_data_tv_nichen;
	private TextView person_data_tv_salary;
	private TextView person_data_tv_age;
	private TextView person_data_tv_qianming;
	private TextView tv_liaotian;
	private TextView tv_guanzhu;
	
	/**
	 * Profile being viewed, read from the launching intent; updateData, chat and the popup actions
	 * all target this name.
	 */
	private String username;
	private String nickName;
	
	private AppContext appContext;
	private SharedPreferences sp;
	
	/**
	 * Stays null until getPersonMessage succeeds; GuanzhuTask reads its username, so a follow
	 * tapped before loading ends in the failure toast.
	 */
	User user;
	/**
	 * Written only when a profile carries an imgsize object; otherwise it keeps its previous
	 * value, which starts as null.
	 */
	private ImgSize imgsize;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	// 图片路径集合
	List<String> imgs = new ArrayList<String>();

    /**
     * Created lazily by the first updateData call and reused by later ones.
     */
    ApiHttpUtil api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_person_details);
    	
    	appContext = (AppContext)getApplication();
    	// The "info" preferences supply the viewer's token and userName for the follow request.
    	sp=this.getSharedPreferences("info", MODE_PRIVATE | MODE_MULTI_PROCESS);
    	
    	setNeedBackGesture(true);
    	
    	options = Options.getListOptions();
    	
    	/** ViewUtils to inject **/
    	ViewUtils.inject(this);
    	
    	username = getIntent().getStringExtra("username");
    	nickName = getIntent().getStringExtra("nickName");
    	
    	ll_person_details_dongtai = (LinearLayout)findViewById(R.id.ll_person_details_dongtai);
    	ll_person_details_dongtai.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(PersonDetailsActivity.this, DongtaiDetailsGeren.class);
    			// This is the userName field copied from the parsed wall post, not the intent's
    			// username; it stays "" until a post has been parsed.
    			intent.putExtra("userName", userName);
    			intent.putExtra("nickName", nickName);
    			startActivity(intent);
    		}
    	});
	    person_back = (LinearLayout)findViewById(R.id.person_back);
	    iv_personheadimg = (ImageView) findViewById(R.id.iv_personheadimg);
	    tv_sign_details = (TextView)findViewById(R.id.tv_sign_details);
	    gv_personxc = (GridView)findViewById(R.id.gv_personxc);
	    
	    tv_donttai_createtime = (TextView)findViewById(R.id.tv_donttai_createtime);
	    iv_dontai_img = (ImageView)findViewById(R.id.iv_dontai_img);
	    tv_donttai_content = (TextView)findViewById(R.id.tv_donttai_content);
	    tv_dontai_title = (TextView)findViewById(R.id.tv_dontai_title);
	    
	    person_data_tv_area = (TextView)findViewById(R.id.person_data_tv_area);
	    person_data_tv_car = (TextView)findViewById(R.id.person_data_tv_car);
	    person_data_tv_consts = (TextView)findViewById(R.id.person_data_tv_consts);
	    person_data_tv_faith = (TextView)findViewById(R.id.person_data_tv_faith);
	    person_data_tv_house = (TextView)findViewById(R.id.person_data_tv_house);
	    person_data_tv_id = (TextView)findViewById(R.id.person_data_tv_id);
	    person_data_tv_job = (TextView)findViewById(R.id.person_data_tv_job);
	    person_data_tv_nichen = (TextView)findViewById(R.id.person_data_tv_nichen);
	    person_data_tv_salary = (TextView)findViewById(R.id.person_data_tv_salary);
	    person_data_tv_age = (TextView)findViewById(R.id.person_data_tv_age);
	    person_data_tv_qianming = (TextView)findViewById(R.id.person_data_tv_qianming);
	    
	    tv_liaotian = (TextView)findViewById(R.id.tv_liaotian);
	    tv_guanzhu = (TextView)findViewById(R.id.tv_guanzhu);
	    
	    // Cells are square and a quarter of the screen wide, e.g. 1080 px gives 270 x 270 cells.
	    itemWidth = CommonUtils.getWidthPixels(PersonDetailsActivity.this)/4;
	    imgAdapter = new ImageAdapter(this, itemWidth);
	    gv_personxc.setAdapter(imgAdapter);
	    //启动异步任务请求数据
	    if(!appContext.checkLogin(this)){
			// Without a login no request is made and the screen closes.
			ToastUtils.show(this, "请先登陆！");
			this.finish();
		}
	    else{
	    	updateData(username);
	    }
	    // 详细信息返回按钮
	    person_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonDetailsActivity.this.finish();
			}
	    });
	    // 聊天
	    tv_liaotian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.ShowChat(PersonDetailsActivity.this, username, nickName);
				
			}
		});
		// 关注
	    tv_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is created on each tap because an AsyncTask instance can be executed
				// only once.
				new GuanzhuTask().execute();
			}
		});
	}

    
    
    
    
    
    /**
     * Sends a follow request (operate=1) for the shown user as a form POST and toasts the server's
     * message. Any exception, including user still being null before the profile loads, is
     * logged and makes doInBackground return null, and the failure toast appears.
     */
    private class GuanzhuTask extends AsyncTask<Object, Integer, Object>{
		private URL url;
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The endpoint comes from the url string resource; the action is chosen by the a=
				// field in the body.
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");// 提交模式
				conn.setConnectTimeout(5000);// 连接超时 单位毫秒
				// 设置输入、输出
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer sb = new StringBuffer();
				// The viewer's token and name come from preferences, the target is
				// user.getUsername(), and operate=1 means follow, matching the popup's codes.
				sb.append("a=subMyfriend")
				.append("&token="+URLEncoder.encode(sp.getString("token", ""), "UTF-8")+"&user="+URLEncoder.encode(sp.getString("userName", ""), "UTF-8")+"&name="+URLEncoder.encode(user.getUsername(), "UTF-8")+"&operate=1");
				
				// 设置请求体的类型是文本类型
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// 设置请求体的长度
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				// 获得输出流，向服务器输出数据
				OutputStream os = conn.getOutputStream();
				// Content-Length and the body use the same byte encoding; every value is
				// URL-encoded, so the body is plain ASCII.
				os.write(sb.toString().getBytes());
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len;
				sbuffer = new StringBuffer();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The whole response is collected before decoding, so a multi-byte UTF-8 character
				// split across two 1024-byte reads still decodes correctly.
				while ((len = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				conn.disconnect();
				sbuffer.append(new String(bytes.toByteArray(), "UTF-8"));
				// Parse errors inside jsonGuanzhu do not throw here; they yield an empty map.
				return jsonGuanzhu(sbuffer.toString());

		       
			} catch (Exception e) {
				e.printStackTrace();
			}  
		


			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result means the request or the parse threw.
			if (result == null) {
				Toast.makeText(PersonDetailsActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// A non-null result is always the map built by jsonGuanzhu.
			Map<String, String> map = (Map<String, String>) result;
			String guanzhu_status = map.get("guanzhu_status");
			String guanzhu_msg = map.get("guanzhu_msg");
			
			// Both branches show the server's msg; if jsonGuanzhu returned an empty map, status
			// and msg are both null and the else branch runs.
			if("OK".equals(guanzhu_status)){
				Toast.makeText(PersonDetailsActivity.this, guanzhu_msg, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(PersonDetailsActivity.this, guanzhu_msg, Toast.LENGTH_SHORT).show();
			}
		}
	    
    
    }
    
    /**
	 * 容器图片的适配器
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private AbsListView.LayoutParams itemLayoutParams;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		
		public ImageAdapter(Context context, int itemWidth) {
			mContext = context;
			setItemWidth(itemWidth);
		}
		
		private void setItemWidth(int itemWidth) {
			// The same square params are shared by every cell the adapter creates.
			itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
		}

		@Override
		public int getCount() {
			// The count follows imgs, which UserJson fills, so the grid stays empty until
			// notifyDataSetChanged runs after a successful load.
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			
			// A recycled convertView is reused, and every call requests the image of its position.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(itemLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}
			// Photo entries are paths relative to the host_url resource.
			imageLoader.displayImage(getResources().getString(R.string.host_url)+imgs.get(position), imageView, options);
			return imageView;
		}
	}

    
    public void updateData(String username) {
		// Repeat calls reuse the same callback and only issue a new post.
		if (api == null) {
			api = new ApiHttpUtil("getPersonMessage",
					new HttpApiCallBack() {
						@Override
						public void onSuccess(JSONObject t) throws Exception {
							// UserJson must run before notifyDataSetChanged and gridViewSetHeight,
							// because it is what fills imgs.
							user = UserJson(t.optJSONObject("user_list"));
							updateUserBaseInfoView(user);
							Dongtai dt = DontaiJson(t.optJSONObject("wall_list"));
							updateDtBaseInfoView(dt);
						    imgAdapter.notifyDataSetChanged();
						    gridViewSetHeight();
						}
						@Override
						public void onFailure(Exception e, String msg) {
							// Any network or callback failure shows only a generic load-failed
							// toast.
							UIHelper.ToastMessage(PersonDetailsActivity.this,"加载失败");
						}
					}, this);
		}

		api.PostObjs("name", username);
	}
	
/**
 * 动态个人主页详细信息状态
 * @param dongtai
 */
    private void updateDtBaseInfoView(Dongtai dongtai){
    	if(dongtai!=null){
    		// The post's url field is a path appended to the image host.
    		imageLoader.displayImage("http://img.app.example/"+dongtai.getUrl(), iv_dontai_img, options);
    		tv_dontai_title.setText(getstr(dongtai.getTitle()));
        	tv_donttai_content.setText(getstr(dongtai.getContent()));
        	tv_donttai_createtime.setText(getstr(dongtai.getCreatetime()));
        	// These fields are written only when a post parsed successfully, so earlier values
        	// survive a missing or malformed wall_list.
        	id = dongtai.getId()+"";
        	userName = dongtai.getUsername();
    	}
    }
    
    /** 设置GridView高度*/
    int itemWidth;
	ImageAdapter imgAdapter;
    private void gridViewSetHeight(){
    	ViewGroup.LayoutParams params = gv_personxc.getLayoutParams();
		// Up to 4 photos fit in one row and the layout height is left alone; with 5 or more the
		// grid is given two rows, e.g. 2 x 270 = 540 px. More than 8 photos still get only two
		// rows of height.
		if(imgs.size()>4){
			params.height=itemWidth*2;
			gv_personxc.setLayoutParams(params);
		}
    	
    }
    
    /**
     * 详细信息the personal view
     */
    public void updateUserBaseInfoView(User user) {
		// A null user means UserJson failed, so the views keep their previous text.
		if (user == null) {
			return;
		}
		// Shows the age computed from the birthday, or the not-filled placeholder when the
		// birthday is null.
		person_data_tv_age.setText(user.getBirthday()==null ? "未填写" : StringUtils.getAgeByBirthday(user.getBirthday())+ "");
		person_data_tv_area.setText(getstr(user.getArea()));
		person_data_tv_car.setText(getstr(user.getCar()));
		person_data_tv_consts.setText(getstr(user.getConsts()));
		person_data_tv_faith.setText(getstr(user.getFaith()));
		person_data_tv_house.setText(getstr(user.getHouse()));
		// optInt yields 0 for a missing id, so 0 is shown as not filled.
		person_data_tv_id.setText((user.getId()+"").equals("0") ? "未填写" : user.getId()+"");
		person_data_tv_job.setText(getstr(user.getJob()));
		person_data_tv_nichen.setText(getstr(user.getNickname()));
		person_data_tv_salary.setText(getstr(user.getSalary()));
		tv_sign_details.setText(getstr(user.getSign()));
		
		person_data_tv_qianming.setText(getstr(user.getSign()));
		imageLoader.displayImage("http://img.app.example/"+user.getHeadurl(), iv_personheadimg, options);
		Drawable loadingDrawable = getResources().getDrawable(R.drawable.image_loading);
		// If the view has no drawable right after the request, or holds that loading drawable
		// instance, the failure image is shown instead.
		if(iv_personheadimg.getDrawable()==loadingDrawable||iv_personheadimg.getDrawable()==null){
			iv_personheadimg.setImageResource(R.drawable.image_fail);
		}
		
	}

    private String getstr(String str){
    	// Empty strings, nulls and the literal text "null" all map to the not-filled placeholder;
    	// a JSON null read through optString can arrive as the text "null".
    	return (str==null || "null".equals(str) || "".equals(str)) ? "未填写" : str;
    }
    
    /**
     * 详细信息map to javabean
     */
    public User UserJson(JSONObject jsonObject) {
		// Returned as null when the input is null or a JSONException is thrown.
		User user = null;
		try {
			if (jsonObject != null) {
				String username =jsonObject.optString("username");
				String nickname =jsonObject.optString("nickname");
				String sex =jsonObject.optString("sex");
				
				String headurl = jsonObject.optString("headurl");
				String phone =jsonObject.optString("phone");
				int phonestatus =jsonObject.optInt("phonestatus");
				double money =jsonObject.optDouble("money");

				String feelings =jsonObject.optString("feelings");
				String occupation =jsonObject.optString("occupation");
				String sign =jsonObject.optString("sign");
				String birthday =jsonObject.optString("birthday");
				
				String area =jsonObject.optString("area");
				int property =jsonObject.optInt("property");
				String visitorarray =jsonObject.optString("visitorarray");
				String photoarray =jsonObject.optString("photoarray");
				String job =jsonObject.optString("job");
				
				String salary =jsonObject.optString("salary");
				String house =jsonObject.optString("house");
				String car =jsonObject.optString("car");
				String faith =jsonObject.optString("faith");
				String education =jsonObject.optString("education");
				
				String lastlogin =jsonObject.optString("lastlogin");
				int jifen =jsonObject.optInt("jifen");
				int wallnum =jsonObject.optInt("wallnum");
				String consts =jsonObject.optString("const");
				int id =jsonObject.optInt("id");
				
				String lat =jsonObject.optString("lat");
				String lng =jsonObject.optString("lng");
				// 图片宽高
				JSONObject jsonObjectImgSize = jsonObject.optJSONObject("imgsize");
				
				
				if(jsonObjectImgSize!=null){
					String w = jsonObjectImgSize.optString("w");
					String h = jsonObjectImgSize.optString("h");
					imgsize = new ImgSize(w, h);
				}

				// Unlike the optX reads above, getJSONArray throws when photoarray is missing or
				// not an array; the catch then returns null, though imgsize may already have been
				// replaced.
				JSONArray imagearray = jsonObject.getJSONArray("photoarray");
				
				for (int i = 0; i < imagearray.length(); i++) {
					String imgurl = imagearray.getString(i);
				
					// Entries are appended to the shared list without clearing it first.
					imgs.add(imgurl);
				}
				user = new User(username, nickname, sex, headurl, phone, phonestatus, money, 
	    				feelings, occupation, sign, birthday, area, property, 0, visitorarray, 
	    				photoarray, job, salary, house, car, faith, education, lastlogin, 
	    				jifen, wallnum, consts, id, lat, lng, imgsize);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
    

	public void more(View view){
		// 关注
		final ApiHttpUtil api = new ApiHttpUtil("subMyfriend",
				new HttpApiCallBack() {
					@Override
					public void onSuccess(JSONObject t) throws Exception {
						UIHelper.ToastMessage(
								PersonDetailsActivity.this,
								t.optString("msg"));
					}

					@Override
					public void onFailure(Exception e, String msg) {
					}
				}, this);
		   final SelectPopupWindow pop = new SelectPopupWindow(this);
		   // The popup is anchored to the root layout, and the handler tells the buttons apart by
		   // their text.
		   pop.add("关注").add("拉黑").add("聊天").show(findViewById(R.id.person_main_layout),new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				// Operate codes: 1 follows, 2 blocks, 3 undoes a follow or a block; chat opens
				// directly without a request.
				if(btn.getText().equals("关注")){
					//关注
					api.PostObjs("name", username,"operate",1);
				}else if(btn.getText().equals("取消关注") || btn.getText().equals("取消拉黑")){
					//取消关注或者取消拉黑
					api.PostObjs("name", username,"operate",3);
				}else if(btn.getText().equals("拉黑")){
					//拉黑
					api.PostObjs("name", username,"operate",2);
				}else if(btn.getText().equals("聊天")){
					//聊天
					UIHelper.ShowChat(PersonDetailsActivity.this, username, nickName);
				}
				// Dismissed after every button, whichever branch ran.
				pop.dismiss();
			}
			   
		   });
	}

	private String id="";
	/**
	 * Author name of the last parsed wall post, passed on when the post area is tapped.
	 */
	private String userName="";
    public Dongtai DontaiJson(JSONObject wallJson) {
		Dongtai dt = null;
		// Every field is read with getX, so one missing or mistyped key makes the catch return
		// null and the post views stay unchanged.
		if(wallJson!=null){
			try {
				int id = wallJson.getInt("id");
				int type = wallJson.getInt("type");
				String username = wallJson.getString("username");
				String title = wallJson.getString("title");
				String content = wallJson.getString("content");
				String url = wallJson.getString("url");
				String vodurl = wallJson.getString("vodurl");
				String area = wallJson.getString("area");
				String createtime = wallJson.getString("createtime");
				int c = wallJson.getInt("c");
				int z = wallJson.getInt("z");
				int p = wallJson.getInt("p");
				
				dt = new Dongtai(null, id, type, username, title, content, url, vodurl, area, createtime, c, z, p,null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dt;

	}

    /**
     * The View parameter gives the signature needed for an XML onClick handler.
     */
    public void back(View v) {
    	this.finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Turns a follow response into a map with the keys guanzhu_status and guanzhu_msg.
     */
    private static Map<String, String> jsonGuanzhu(String t) {
		Map<String, String> map = new HashMap<String, String>();
		
		try {
			JSONObject jsonObject = new JSONObject(t);
			String status = jsonObject.getString("status");
			// getString also returns a nested object as text, so result may be either a JSON
			// object or a string holding JSON, and both parse on the next line.
			String result = jsonObject.getString("result");
			
			JSONObject resultJson = new JSONObject(result);
			String msg = resultJson.getString("msg");
			
			// Both entries are added only after every read succeeds, so the map holds both or
			// neither.
			map.put("guanzhu_status", status);
			map.put("guanzhu_msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
}
