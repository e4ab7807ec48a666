/*
 * Collects an area code and phone number for registration. The button handler trims both fields
 * and substitutes a default area code when the first is blank. It then either warns about an empty
 * number or opens RegisterBaseinfoActivity with the number alone under the "phone_str" extra.
 * Touch events that reach the activity itself hide the soft keyboard of whichever view holds
 * focus.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.SydaRia.Chat.R;

public class MobileActivity extends BaseActivity {
	
	private InputMethodManager manager;
	private EditText et_mobile_quhao;
	private EditText et_mobile_phone;
	private Button btn_mobile_next;
	private SharedPreferences sp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile);
		
		manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		et_mobile_quhao=(EditText) findViewById(R.id.et_mobile_quhao);
		et_mobile_phone=(EditText) findViewById(R.id.et_mobile_phone);
		btn_mobile_next=(Button) findViewById(R.id.btn_mobile_next);
		btn_mobile_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String quhao=et_mobile_quhao.getText().toString().trim();
				String phone=et_mobile_phone.getText().toString().trim();
				// default area code when none is entered
				if("".equals(quhao))
					quhao="+86";
				// Only an empty number is rejected; any non-empty text of any length goes through.
				// The area code is not passed on, only logged below together with the number.
				if("".equals(phone)) 
					Toast.makeText(MobileActivity.this, "手机号码非法,请重新填写", Toast.LENGTH_SHORT).show();
				else
					startActivity(new Intent(MobileActivity.this, RegisterBaseinfoActivity.class).putExtra("phone_str", phone));
				Log.i("test", "电话号码:"+quhao+phone);
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hiding happens only on ACTION_DOWN, so the keyboard is hidden once per gesture. Both the
		// focused view and its window token are checked because either can be null when nothing
		// holds focus or the view is not attached.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (MobileActivity.this.getCurrentFocus() != null) {
				if (MobileActivity.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(
							MobileActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		// Still defers to the base handler so the event keeps its default handling after the
		// keyboard is dismissed.
		return super.onTouchEvent(event);
	}
	
	public void mobile_back(View view){
		finish();
	}

}
