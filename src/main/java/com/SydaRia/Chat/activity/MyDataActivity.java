/*
 * Shows and edits the signed-in user's profile. onCreate fills fixed choice lists and, if a stored
 * username is present, posts it to the getPersonMessage endpoint. UserJson turns the reply into a
 * User, and updateUserBaseInfoView writes it into the TextViews and then attaches a shared watcher
 * that flags later edits. EditMyData opens a text dialog, date picker, city list or choice picker
 * per row, each writing straight into its TextView, and submit posts the editable fields to
 * editMyInterface. A single ApiHttpUtil field serves both endpoints and is rebuilt whenever it
 * currently points at the other one.
 */
package com.SydaRia.Chat.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.entity.User;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.widget.PickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDataActivity extends BaseActivity {

	private TextView mydata_tv_birthday;
	private TextView mydata_tv_consts;
	private TextView mydata_tv_nichen;
	private TextView mydata_tv_area;
	private TextView mydata_tv_id;
	private TextView mydata_tv_faith;
	private TextView mydata_tv_job;
	private TextView mydata_tv_salary;
	private TextView mydata_tv_house;
	private TextView mydata_tv_car;
	private TextView mydata_tv_sign;
	private TextView mydata_tv_sex;
	private User user;
	private String username;
	/**
	 * Shared request object for both load and save. updateData and submit each replace it when its
	 * action URL belongs to the other endpoint, so the matching callback is in place before
	 * posting.
	 */
	ApiHttpUtil api;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Fixed option lists for the pickers, filled once in onCreate. A picker preselects the entry
	 * whose text equals the field's current value.
	 */
	private List<String> faithdata = new ArrayList<String>();
	private List<String> housedata = new ArrayList<String>();
	private List<String> cardata = new ArrayList<String>();
	private List<String> salarydata = new ArrayList<String>();
	
	/**
	 * Only ever set to true by textWatcher and never cleared, so one change keeps the exit
	 * confirmation for the rest of the activity's life.
	 */
	private boolean profileEdited = false;//用于标记用户是否修改过资料
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// Any text change on a watched field counts as an edit, including values set by a dialog,
		// a picker or the city result.
		@Override
		public void afterTextChanged(Editable s) {
			profileEdited = true;	
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		setNeedBackGesture(true);
		mydata_tv_birthday = (TextView) findViewById(R.id.mydata_tv_birthday);
		mydata_tv_area = (TextView) findViewById(R.id.mydata_tv_area);
		mydata_tv_car = (TextView) findViewById(R.id.mydata_tv_car);
		mydata_tv_consts = (TextView) findViewById(R.id.mydata_tv_consts);
		mydata_tv_faith = (TextView) findViewById(R.id.mydata_tv_faith);
		mydata_tv_house = (TextView) findViewById(R.id.mydata_tv_house);
		mydata_tv_id = (TextView) findViewById(R.id.mydata_tv_id);
		mydata_tv_job = (TextView) findViewById(R.id.mydata_tv_job);
		mydata_tv_nichen = (TextView) findViewById(R.id.mydata_tv_nichen);
		mydata_tv_salary = (TextView) findViewById(R.id.mydata_tv_salary);
		mydata_tv_sex = (TextView) findViewById(R.id.mydata_tv_sex);
		mydata_tv_sign = (TextView) findViewById(R.id.mydata_tv_sign);
		username = AppConfig.getAppConfig().get("logain_username", "");
		faithdata.add("佛教");
		faithdata.add("道教");
		faithdata.add("基督教");
		faithdata.add("伊斯兰教");
		faithdata.add("其他教");
		housedata.add("有房");
		housedata.add("无房");
		housedata.add("保密");
		cardata.add("有车");
		cardata.add("无车");
		cardata.add("保密");
		salarydata.add("5千以下/月");
		salarydata.add("5千-1万/月");
		salarydata.add("1万-2万/月");
		salarydata.add("2万-5万/月");
		salarydata.add("5万以上/月");
		salarydata.add("保密");
		// user is only assigned in the load callback, so at creation it is still null. The profile
		// is therefore fetched whenever the stored username is present; getstr treats null, "null"
		// and "" alike as absent.
		if (user == null) {
			if (!"未填写".equals(getstr(username))) {
				updateData(username);
			}
		} else {
			updateUserBaseInfoView(user);
		}
	}
	
	/**
	 * Maps null, the literal "null" and the empty string to the placeholder shown for unfilled
	 * fields. Any other text, including whitespace, is returned unchanged.
	 */
	private String getstr(String str){
		if(str==null||"null".equals(str)||"".equals(str)){
			return "未填写";
		}
		return str;
	}

	/**
	 * Shows a progress dialog and posts the username; both callbacks dismiss the dialog. On
	 * success the "user_list" object is parsed and shown. If that object is missing, UserJson
	 * returns null and updateUserBaseInfoView leaves the views untouched.
	 */
	public void updateData(String username) {
		ProgressDialogUtil.showProgress(this, "正在加载");
		// Rebuild the request only when none exists yet or the current one targets the save
		// endpoint, so a save followed by a reload gets the load callback back.
		if (api == null
				|| api.getActionUrl().equals(
						"http://api.chatservice.example/ddlt.php" + "?a=editMyInterface")) {
			api = new ApiHttpUtil("getPersonMessage", new HttpApiCallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws Exception {
					ProgressDialogUtil.dismiss();
					user = UserJson(jsonObject.optJSONObject("user_list"));
					updateUserBaseInfoView(user);
				}

				@Override
				public void onFailure(Exception e, String msg) {
					ProgressDialogUtil.dismiss();
					UIHelper.ToastMessage(MyDataActivity.this, "加载失败");
				}
			}, this);
		}
		api.PostObjs("name", username);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Missing string keys become "" and missing ints become 0, and a "photoarray" that is missing
	 * or not a JSON array is skipped. Returns null for null input.
	 */
	public User UserJson(JSONObject jsonObject) {
		User user = null;
		try {
			if (jsonObject != null) {
				String username = jsonObject.optString("username");
				String nickname = jsonObject.optString("nickname");
				String sex = jsonObject.optString("sex");
				String headurl = jsonObject.optString("headurl");
				String phone = jsonObject.optString("phone");
				int phonestatus = jsonObject.optInt("phonestatus");
				// A missing or non-numeric "money" becomes NaN, unlike the int fields, which
				// default to 0.
				double money = jsonObject.optDouble("money");
				String feelings = jsonObject.optString("feelings");
				String occupation = jsonObject.optString("occupation");
				String sign = jsonObject.optString("sign");
				String birthday = jsonObject.optString("birthday");
				String area = jsonObject.optString("area");
				int property = jsonObject.optInt("property");
				// The visitor and photo lists are kept as the raw string text of their JSON
				// values.
				String visitorarray = jsonObject.optString("visitorarray");
				String photoarray = jsonObject.optString("photoarray");
				String job = jsonObject.optString("job");
				String salary = jsonObject.optString("salary");
				String house = jsonObject.optString("house");
				String car = jsonObject.optString("car");
				String faith = jsonObject.optString("faith");
				String education = jsonObject.optString("education");
				String lastlogin = jsonObject.optString("lastlogin");
				int jifen = jsonObject.optInt("jifen");
				int wallnum = jsonObject.optInt("wallnum");
				String consts = jsonObject.optString("const");
				// A missing id becomes 0, which the profile view then shows as unfilled.
				int id = jsonObject.optInt("id");
				String lat = jsonObject.optString("lat");
				String lng = jsonObject.optString("lng");
				JSONArray imagearray = jsonObject.optJSONArray("photoarray");
				for (int i = 0; imagearray != null && i < imagearray.length(); i++) {
					imagearray.optString(i);
				}
				// The 0 after property and the trailing null are passed as fixed values rather
				// than read from the JSON.
				user = new User(username, nickname, sex, headurl, phone,
						phonestatus, money, feelings, occupation, sign,
						birthday, area, property, 0, visitorarray, photoarray,
						job, salary, house, car, faith, education, lastlogin,
						jifen, wallnum, consts, id, lat, lng, null);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Fills every field before attaching the watcher, so loading the profile does not mark it as
	 * edited. Birthday and sex are shown raw without the placeholder mapping, and sex and consts
	 * get no watcher.
	 */
	public void updateUserBaseInfoView(User user) {
		if (user != null) {
			mydata_tv_area.setText(getstr(user.getArea()));
			mydata_tv_car.setText(getstr(user.getCar()));
			mydata_tv_consts.setText(getstr(user.getConsts()));
			mydata_tv_faith.setText(getstr(user.getFaith()));
			mydata_tv_house.setText(getstr(user.getHouse()));
			// The id is rendered as text and compared with "0". For example, id 0 (also what a
			// missing id parses to) shows the placeholder, while id 1024 shows "1024".
			mydata_tv_id.setText(new StringBuilder().append(user.getId())
					.toString().equals("0") ? "未填写"
					: new StringBuilder().append(user.getId()).toString());
			mydata_tv_job.setText(getstr(user.getJob()));
			mydata_tv_nichen.setText(getstr(user.getNickname()));
			mydata_tv_salary.setText(getstr(user.getSalary()));
			mydata_tv_sign.setText(getstr(user.getSign()));
			mydata_tv_birthday.setText(user.getBirthday());
			mydata_tv_sex.setText(user.getSex());
			mydata_tv_area.addTextChangedListener(textWatcher);
			mydata_tv_car.addTextChangedListener(textWatcher);
			mydata_tv_faith.addTextChangedListener(textWatcher);
			mydata_tv_house.addTextChangedListener(textWatcher);
			mydata_tv_job.addTextChangedListener(textWatcher);
			mydata_tv_nichen.addTextChangedListener(textWatcher);
			mydata_tv_sign.addTextChangedListener(textWatcher);
			mydata_tv_salary.addTextChangedListener(textWatcher);
			mydata_tv_birthday.addTextChangedListener(textWatcher);
		}
	}

	/**
	 * Dispatches on the clicked row's id. Text dialogs copy the field into their input and write
	 * back only on the positive button. Picker dialogs have no buttons and write each selection
	 * immediately. The birthday row uses a date picker, and the area row defers to
	 * CityListActivity, whose result arrives in onActivityResult.
	 */
	public void EditMyData(View view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		switch (view.getId()) {
		case R.id.rl_mydata_nickname:
			AlertDialog.Builder nicknameBuilder = new AlertDialog.Builder(this);
			final View nicknv = inflater.inflate(R.layout.dialog_textedit,
					null);
			nicknameBuilder.setTitle("编辑昵称");
			EditText et_dialog_edittext = (EditText) nicknv
					.findViewById(R.id.et_dialog_edittext);
			et_dialog_edittext.setText(mydata_tv_nichen.getText()
					.toString());
			nicknameBuilder.setView(nicknv);
			nicknameBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Looks the input up again from the inflated view, which the final local keeps
					// reachable from the listener.
					EditText et_dialog_edittext = (EditText) nicknv
							.findViewById(R.id.et_dialog_edittext);
					mydata_tv_nichen.setText(et_dialog_edittext
							.getText().toString());
				}
			});
			nicknameBuilder.setNegativeButton("取消", null);
			nicknameBuilder.create().show();
			break;
		case R.id.rl_mydata_sign:
			AlertDialog.Builder signBuilder = new AlertDialog.Builder(this);
			final View signv = inflater.inflate(R.layout.dialog_edit_sign,
					null);
			signBuilder.setTitle("编辑个人签名");
			EditText et_dialog_editsign = (EditText) signv
					.findViewById(R.id.et_dialog_editsign);
			et_dialog_editsign.setText(mydata_tv_sign.getText()
					.toString());
			signBuilder.setView(signv);
			signBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText et_dialog_editsign = (EditText) signv
							.findViewById(R.id.et_dialog_editsign);
					mydata_tv_sign.setText(et_dialog_editsign
							.getText().toString());
				}
			});
			signBuilder.setNegativeButton("取消", null);
			signBuilder.create().show();
			break;
		case R.id.rl_mydata_birthday:
			// A stored birthday such as "1990-05-07" splits into year 1990, month 5 and day 7. The
			// month is lowered to 4 because DatePicker months start at 0. An unfilled field uses
			// the default parts instead.
			String birthday = mydata_tv_birthday.getText().toString();
			String[] dateParts = new String[] { "2000", "0", "1" };
			if (!getstr(birthday).equals("未填写")) {
				dateParts = birthday.split("-");
			}
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Writes year-month-day with the month raised back by one and
							// zero-padded below 10, while the day is not padded. For example,
							// picking 7 May 1990 gives "1990-05-7".
							mydata_tv_birthday
									.setText(year
											+ "-"
											+ ((monthOfYear + 1 < 10) ? "0"
													+ (monthOfYear + 1)
													: monthOfYear + 1) + "-"
											+ dayOfMonth);
						}
					}, Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1,
					Integer.parseInt(dateParts[2]));
			dpd.setTitle("选择出生日期");
			dpd.show();
			break;
		case R.id.rl_mydata_area:
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("activityname", "MyDataActivity");
			// Request code 1 is what onActivityResult matches to take the chosen city.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_mydata_job:
			AlertDialog.Builder jobBuilder = new AlertDialog.Builder(this);
			final View jobv = inflater.inflate(R.layout.dialog_textedit,
					null);
			jobBuilder.setTitle("编辑职业");
			EditText et_dialog_editjob = (EditText) jobv
					.findViewById(R.id.et_dialog_edittext);
			et_dialog_editjob.setText(mydata_tv_job.getText().toString());
			jobBuilder.setView(jobv);
			jobBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText et_dialog_editjob = (EditText) jobv
							.findViewById(R.id.et_dialog_edittext);
					mydata_tv_job.setText(et_dialog_editjob.getText()
							.toString());
				}
			});
			jobBuilder.setNegativeButton("取消", null);
			jobBuilder.create().show();
			break;
		case R.id.rl_mydata_salary:
			AlertDialog.Builder salaryBuilder = new AlertDialog.Builder(this);
			final View salaryv = inflater.inflate(R.layout.dialog_manyc,
					null);
			salaryBuilder.setTitle("选择个人收入");
			PickerView spv = (PickerView) salaryv
					.findViewById(R.id.manyc_pv);
			spv.setData(salarydata);
			// Preselect the option equal to the current text; if none matches, setSelected is not
			// called.
			for (int i = 0; i < salarydata.size(); i++) {
				if (mydata_tv_salary.getText().toString().equals(salarydata.get(i))) {
					spv.setSelected(i);
					break;
				}
			}
			// Each selection is written straight into the field, which also marks the profile
			// edited through the watcher. Closing the dialog keeps the last selection.
			spv.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					mydata_tv_salary.setText(text);
				}
			});
			salaryBuilder.setView(salaryv);
			salaryBuilder.create().show();
			break;
		case R.id.rl_mydata_house:
			AlertDialog.Builder houseBuilder = new AlertDialog.Builder(this);
			final View housev = inflater.inflate(R.layout.dialog_manyc,
					null);
			houseBuilder.setTitle("选择买房情况");
			PickerView hpv = (PickerView) housev
					.findViewById(R.id.manyc_pv);
			hpv.setData(housedata);
			for (int i = 0; i < housedata.size(); i++) {
				if (mydata_tv_house.getText().toString().equals(housedata.get(i))) {
					hpv.setSelected(i);
					break;
				}
			}
			hpv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					mydata_tv_house.setText(text);
				}
			});
			houseBuilder.setView(housev);
			houseBuilder.create().show();
			break;
		case R.id.rl_mydata_car:
			AlertDialog.Builder carBuilder = new AlertDialog.Builder(this);
			final View carv = inflater.inflate(R.layout.dialog_manyc,
					null);
			carBuilder.setTitle("选择买车情况");
			PickerView cpv = (PickerView) carv
					.findViewById(R.id.manyc_pv);
			cpv.setData(cardata);
			for (int i = 0; i < cardata.size(); i++) {
				if (mydata_tv_car.getText().toString().equals(cardata.get(i))) {
					cpv.setSelected(i);
					break;
				}
			}
			cpv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					mydata_tv_car.setText(text);
				}
			});
			carBuilder.setView(carv);
			carBuilder.create().show();
			break;
		case R.id.rl_mydata_faith:
			AlertDialog.Builder faithBuilder = new AlertDialog.Builder(this);
			final View faithv = inflater.inflate(R.layout.dialog_manyc,
					null);
			faithBuilder.setTitle("选择个人信仰");
			PickerView fpv = (PickerView) faithv
					.findViewById(R.id.manyc_pv);
			fpv.setData(faithdata);
			for (int i = 0; i < faithdata.size(); i++) {
				if (mydata_tv_faith.getText().toString().equals(faithdata.get(i))) {
					fpv.setSelected(i);
					break;
				}
			}
			fpv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					mydata_tv_faith.setText(text);
				}
			});
			faithBuilder.setView(faithv);
			faithBuilder.create().show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with a result Intent is handled, and its "city" extra replaces the area
		// text.
		if(requestCode==1&&data!=null){
			String city = data.getStringExtra("city");
			mydata_tv_area.setText(city);
		}
	}

	/**
	 * Asks for confirmation only when a watched field has changed; otherwise it finishes straight
	 * away.
	 */
	public void back(View view) {
		if(profileEdited){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您修改的信息尚未保存,确认退出吗?");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();	
				}
			});
			builder.setNegativeButton("取消",null);
			builder.create().show();
		}else{
			finish();
		}		
	}

	/**
	 * The system back key closes the screen without the unsaved-changes prompt used by back(View).
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Posts the nine editable fields as name/value pairs, each value being the field's displayed
	 * text. A field shown as unfilled therefore sends the placeholder text itself. On success the
	 * server's "msg" is shown and the activity closes; on failure the callback's message is shown
	 * and the screen stays open.
	 */
	public void submit(View view) {
		// Mirror of the check in updateData: rebuild only when none exists or the current request
		// targets the load endpoint.
		if (api == null || api.getActionUrl().equals(
				"http://api.chatservice.example/ddlt.php" + "?a=getPersonMessage")) {
			api = new ApiHttpUtil("editMyInterface", new HttpApiCallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws Exception {
					UIHelper.ToastMessage(MyDataActivity.this,
							jsonObject.getString("msg"));
					finish();
				}

				@Override
				public void onFailure(Exception e, String msg) {
					UIHelper.ToastMessage(MyDataActivity.this, msg);
				}
			}, this);
		}
		api.PostObjs("job",mydata_tv_job.getText().toString(),"sign",mydata_tv_sign.getText().toString(),"nickname",mydata_tv_nichen.getText().toString(),"area",mydata_tv_area.getText().toString(),"birthday",mydata_tv_birthday.getText().toString()
				,"faith",mydata_tv_faith.getText().toString(),"salary",mydata_tv_salary.getText().toString(),"house",mydata_tv_house.getText().toString()
				,"car",mydata_tv_car.getText().toString());
	}

}
