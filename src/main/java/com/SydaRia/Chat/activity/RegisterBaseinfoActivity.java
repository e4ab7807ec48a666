/*
 * Collects a new account's nickname, sex and birthday, plus an avatar picked from the gallery. It
 * submits the text fields together with the phone number passed in the "phone_str" extra. The next
 * button checks the fields in order, then runs RegisterTask, which posts a form on a background
 * thread and turns the reply into a status and message with jsonRegister1. An "OK" status opens
 * LoginPage and closes this screen, and the message is toasted in either case.
 */
package com.SydaRia.Chat.activity;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.LoginPage;
import com.SydaRia.Chat.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 注册页面
 */
public class RegisterBaseinfoActivity extends BaseActivity
{
	//定义控件
	private ImageView iv_register_add, activity_register_head_back_btn;
	private EditText et_register_birthday;
	private EditText et_register_nichen;
	private RadioGroup rg_register_sex;
	private RadioButton rb_register_nan;
	private RadioButton rb_register_nv;
	private TextView register_next;
	private Bitmap bitmap;
	private InputMethodManager manager;
	/**
	 * Starts empty, so the next button refuses to submit until a radio button has been checked.
	 */
	private String sex = "";
	private String nichen;
	private String birthday;
	private String phone;
	private SharedPreferences sp;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_baseinfo);
		sp=getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		//绑定控件
		iv_register_add = (ImageView) findViewById(R.id.iv_register_add);
		et_register_birthday = (EditText) findViewById(R.id.et_register_birthday);
		et_register_nichen=(EditText) findViewById(R.id.et_register_nichen);
		rg_register_sex=(RadioGroup) findViewById(R.id.rg_register_sex);
		rb_register_nan=(RadioButton) findViewById(R.id.rb_register_nan);
		rb_register_nv=(RadioButton) findViewById(R.id.rb_register_nv);
		register_next=(TextView)findViewById(R.id.register_next);
		activity_register_head_back_btn=(ImageView)findViewById(R.id.activity_register_head_back_btn);
		
		
		iv_register_add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//跳转到系统图库
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// onActivityResult does not check request code 1, so any OK result is treated as a
				// picked image.
				startActivityForResult(intent, 1);
				
			}
		});
		activity_register_head_back_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				RegisterBaseinfoActivity.this.finish();
				
			}
		});
		
		
				rg_register_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// Any checked id other than rb_register_nan counts as 女, so only two
						// values are possible.
						if (R.id.rb_register_nan == checkedId)
						{
							sex="男";
						}
						else
						{
							sex="女";
						}
					}
					});
				
				register_next.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Read at submit time. A missing extra leaves phone null, which
						// String.valueOf later sends as the text "null".
						phone=getIntent().getStringExtra("phone_str");
						nichen=et_register_nichen.getText().toString().trim();
						
						birthday=et_register_birthday.getText().toString().trim();
						// The checks run in this order and stop at the first empty field, so each
						// tap shows at most one toast.
						if("".equals(nichen))
						{
							Toast.makeText(RegisterBaseinfoActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
						}
						else if("".equals(sex))
						{
							Toast.makeText(RegisterBaseinfoActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
						}
						else if("".equals(birthday))
						{
							Toast.makeText(RegisterBaseinfoActivity.this, "年龄不能为空", Toast.LENGTH_SHORT).show();
						}
						else
						{
							new RegisterTask().execute();
						}
						
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// A missing file only prints the stack trace, leaving the previous bitmap and image
			// unchanged.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try
			{
				bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				/* 将Bitmap设定到ImageView */
				ImageView imageView = (ImageView) findViewById(R.id.iv_register_touxiang);
				imageView.setImageBitmap(bitmap);
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//完善用户信息
	private class RegisterTask extends AsyncTask
	{
		/**
		 * doInBackground returns the parsed map, or null on failure, and onPostExecute acts on it
		 * on the main thread.
		 */
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				URL url=new URL("http://api.messenger.example/api.php");
				HttpURLConnection conn=(HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer sb=new StringBuffer();
				// Every value is URL-encoded as UTF-8, so the body is plain ASCII and the
				// Content-Length computed below matches the bytes written.
				sb.append("a=register1").append("&nickname="+URLEncoder.encode(nichen, "UTF-8")+"&sex="+URLEncoder.encode(sex, "UTF-8")+"&phone="+URLEncoder.encode(String.valueOf(phone), "UTF-8")+"&birthday="+URLEncoder.encode(birthday, "UTF-8"));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", sb.toString().getBytes().length+"");
				OutputStream os=conn.getOutputStream();
				os.write(sb.toString().getBytes());
				InputStream is=conn.getInputStream();
				byte buffer[]=new byte[1024];
				sbuffer=new StringBuffer();
				ByteArrayOutputStream bytes=new ByteArrayOutputStream();
				int len;
				// The whole reply is collected as bytes before decoding, so a multi-byte UTF-8
				// character split across two 1024-byte reads still decodes correctly.
				while((len=is.read(buffer))!=-1)
				{
					bytes.write(buffer, 0, len);
				}
				sbuffer.append(new String(bytes.toByteArray(), "UTF-8"));
				return jsonRegister1(sbuffer.toString());
				
			}
			catch (Exception e)
			{
				// Connection and I/O failures end here, including an HTTP error status, which
				// makes getInputStream throw. They yield null, which onPostExecute ignores without
				// showing any message.
				e.printStackTrace();
				try
				{
					
					return null;
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			if(result!=null)
			{
				Map<String, String> map=(Map<String, String>) result;
				String msg=map.get("msg");
				String status=map.get("status");
				// Only an exact "OK" counts as success. The toast below shows in both cases, after
				// the next screen has been started.
				if("OK".equals(status))
				{
					Intent intent=new Intent(RegisterBaseinfoActivity.this, LoginPage.class);
					startActivity(intent);
					finish();
				}
				Toast.makeText(RegisterBaseinfoActivity.this, msg
						, Toast.LENGTH_SHORT).show();
			}
		}

	}
	private Map<String, String> jsonRegister1(String json)
	{
		// status and msg are put only after both have been read, so any parse failure returns an
		// empty map, and the caller then sees a null status and a null message.
		Map<String, String> map=new HashMap<String, String>();
		try
		{
			JSONObject reply=new JSONObject(json);
			String status=reply.getString("status");
			// "result" is read as a string and parsed again, so it may arrive either as a nested
			// object or as a string holding JSON.
			String result=reply.getString("result");
			JSONObject resultObject=new JSONObject(result);
			String msg=resultObject.getString("msg");
			map.put("status", status);
			map.put("msg", msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    // Only the initial press hides the keyboard, and only when a focused view has a window
	    // token. Touches consumed by child views never reach this method.
	    if(event.getAction()==MotionEvent.ACTION_DOWN)
	     {
	             if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)
	             {
	                     manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
	             }
	     }

	    return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 填写注册信息
	 */
	public void fillinfo(View view)
	{
			// The defaults 2000, 1, 1 use the 0-based month, so the picker opens on 1 February
			// 2000. The month is padded to two digits but the day is not: choosing 1995,
			// monthOfYear 2, day 7 writes "1995-03-7".
			DatePickerDialog dpd = new DatePickerDialog(RegisterBaseinfoActivity.this, new DatePickerDialog.OnDateSetListener()
			{
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					et_register_birthday.setText(year + "-" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
							+ "-" + dayOfMonth); // 这里要对月份+1，系统当前月份值减1。
				}
			}, 2000, 1, 1);//默认显示
			dpd.setTitle("选择出生日期");
			dpd.show();
	}
	
	

}
