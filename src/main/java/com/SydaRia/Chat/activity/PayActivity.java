/*
 * Lets a user top up their account balance. It fills the account and balance fields from locally
 * stored user info. The user types an amount or taps a preset, and a text watcher keeps the amount
 * field formatted as yuan currency. Pressing pay strips the formatting and posts channel, token,
 * user and amount to the pay endpoint. The raw response string is passed to another activity
 * started for a result, and onActivityResult shows that result in a dialog.
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.UserInfo;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String payUrl = "https://api.service.example/pay/pay.php";
	/**
	 * Matched in onActivityResult so only the result of the activity launched from postJson is
	 * handled.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	
	private String 				userName;
	private String				token;
	private Double money;
	
    private EditText pay_edittext_account;
    private EditText pay_edittext_balance;
    private EditText inputAmount;
    private Button rb_recharge100;
    private Button rb_recharge200;
    private Button rb_recharge500;
    private Button rb_recharge1000;
    private Button rb_recharge2000;
    private Button rb_recharge5000;
    private RadioGroup Gro_radio;
    private RadioButton btn_zfb;
    private Button btn_pay;
    
    private AppContext myapp;
	ApiHttpUtil api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        inputAmount = (EditText) findViewById(R.id.et_pay_rechargemoney);

	    UserInfo uf = new UserInfo(this);
	    Map<String,String> infos = uf.get_info();
	    userName = infos.get("user_name");
	    token = infos.get("user_token");
	    // The stored balance is a string parsed here, so it must hold a number for onCreate to
	    // finish.
	    money = Double.valueOf(infos.get("user_money"));
	    
	    Gro_radio = (RadioGroup)findViewById(R.id.pay_rg_paymethod);
        btn_zfb = (RadioButton) this.findViewById(R.id.rb_payzfb);
        btn_zfb.setChecked(true);
        
        
        pay_edittext_account = (EditText) findViewById(R.id.pay_edittext_account);
        pay_edittext_balance = (EditText) findViewById(R.id.pay_edittext_balance);    
        pay_edittext_account.setText(userName);
        pay_edittext_balance.setText(money.toString());
        
        
        rb_recharge100 = (Button) this.findViewById(R.id.rb_recharge100);
        rb_recharge200 = (Button) this.findViewById(R.id.rb_recharge200);
        rb_recharge500 = (Button) this.findViewById(R.id.rb_recharge500);
        rb_recharge1000 = (Button) this.findViewById(R.id.rb_recharge1000);
        rb_recharge2000 = (Button) this.findViewById(R.id.rb_recharge2000);
        rb_recharge5000 = (Button) this.findViewById(R.id.rb_recharge5000);
        rb_recharge100.setOnClickListener(this);
        rb_recharge200.setOnClickListener(this);
        rb_recharge500.setOnClickListener(this);
        rb_recharge1000.setOnClickListener(this);
        rb_recharge2000.setOnClickListener(this);
        rb_recharge5000.setOnClickListener(this);
        
        btn_pay = (Button) this.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        
        
        // Treats the field's digits as cents. Typing "4" after "¥1.23" gives "¥1.234", which is
        // cleaned to "1234" and redisplayed as "¥12.34".
        inputAmount.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count,
        			int after) {
        	}
 
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before,
        			int count) {
        	}
 
        	@Override
        	public void afterTextChanged(Editable s) {
        		// Any Latin letter, in either case, shows a toast and returns before reformatting,
        		// so the typed text stays as it is.
        		String regEx="(?i)[a-z]";
        		Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(s.toString());
        		if(m.find()){
        			Toast.makeText(getApplicationContext(), "请输入正确金额", Toast.LENGTH_SHORT).show();  
                    return;  
        		}
        		// Since current is empty, only non-empty text is reformatted.
        		String current = "";
        		if(!s.toString().equals(current))
        		{
        			// Detached so the setText calls below do not fire this watcher again; it is
        			// reattached after the update.
        			inputAmount.removeTextChangedListener(this); 
        			// The character class removes the currency symbol, commas, spaces, other
        			// whitespace and dots, leaving only the digits.
        			String replaceable = String.format("[%s, \\s.]", 
        					java.text.NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA));
        			String cleanString = s.toString().replaceAll(replaceable, "");
        			// An all-zero value such as "000" becomes "0" in BigDecimal and clears the
        			// field, as does text with nothing left after cleaning.
        			if(!cleanString.isEmpty() && !new BigDecimal(cleanString).toString().equals("0"))
        			{
		                double parsed = Double.parseDouble(cleanString);  
		                
		                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
		                String formatted = format.format((parsed)/(100));
		                inputAmount.setText(formatted);  
		                // Moves the cursor to the end so each new digit is appended to the cents.
		                inputAmount.setSelection(formatted.length());
        			}
        			else
        			{
        				inputAmount.setText(null);
        			}
	                inputAmount.addTextChangedListener(this);
        		}
        	}
        });
    }
    
    public void back(View view) {
        finish();
    }
	
	@Override
    public void onClick(View v) {
    	switch (v.getId()) {
		    case R.id.rb_recharge5000:
		    case R.id.rb_recharge2000:
		    case R.id.rb_recharge1000:
		    case R.id.rb_recharge500:
		    case R.id.rb_recharge200:
		    case R.id.rb_recharge100:
		    {
		    	Button btn_qpay = (Button) this.findViewById(v.getId());
		    	// Uses the label text before the first "(" as the amount. A label beginning "100"
		    	// becomes "¥100.00", and the watcher then cleans that to "10000" and formats it
		    	// back to "¥100.00".
		    	String q_input = btn_qpay.getText().toString().split("\\(")[0].toString();
		    	String input_str = NumberFormat.getCurrencyInstance(Locale.CHINA).format(Double.valueOf(q_input));
		    	inputAmount.setText(input_str);
		    	inputAmount.setSelection(input_str.length());
		    	break;
		    }
		    case R.id.btn_pay:
		    {
		    	String amount = inputAmount.getText().toString();
			    if(!amount.equals("")){
			    	// Uses the same cleaning as the watcher, so "¥12.34" is sent as "1234", an
			    	// amount in cents.
			    	String replaceable = String.format("[%s, \\s.]", 
		            java.text.NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA));
				    amount = amount.toString().replaceAll(replaceable, "");
			    	// Only the radio button checked in onCreate sends a request with channel
			    	// "alipay". An empty field or any other choice sends nothing.
			    	if( Gro_radio.getCheckedRadioButtonId() == R.id.rb_payzfb ){
				    	postJson(payUrl, new PaymentRequest("alipay", token, userName, amount));
				    }
		    	}
		    }
    	}
    }

    /**
     * Carries the four form values from onClick to postJson, which reads the fields directly.
     */
    class PaymentRequest {
    	
	    String channel;
	    String token;
	    String money;
	    String user;
	
	    public PaymentRequest(String channel, String token, String user, String money){
	    	this.channel = channel;
	    	this.token = token;
	    	this.user = user;
	    	this.money = money;
	    }
    } 
    
    private void postJson(String url, PaymentRequest pReq) {
    	// The String success callback takes the whole response as the charge payload. It starts
    	// the activity named by the package name plus ".wxapi.WXPayEntryActivity", passing the
    	// payload under the CHARGE extra key, and returns true. The JSON and failure callbacks do
    	// nothing here.
    	ApiHttpUtil api= new ApiHttpUtil(url, new HttpApiCallBack(){
	    	@Override
	    	public boolean onSuccess(String str){
		        Intent intent = new Intent();
		        String packageName = getPackageName();
		        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		        intent.setComponent(componentName);
		        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", str);
		        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	    		return true;
	    	}
	    	@Override
	    	public void onSuccess(JSONObject obj) throws Exception{ 
	    	}
	    	@Override
	    	public void onFailure(Exception e, String responseString){
	    	}
    	}, this);
    	// Passes the request as alternating name and value arguments, in the order channel, token,
    	// user, money.
    	api.PostObjs("channel", pReq.channel, "token", pReq.token, "user", pReq.user, "money", pReq.money);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Sets this activity as the pay button's click listener again before handling any result.
    	btn_pay.setOnClickListener(this); 
        // 支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful return carries the pay_result, error_msg and extra_msg extras,
                // shown as title, first line and second line.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                showMsg(result, errorMsg, extraMsg);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel shows only the title, because both extra parts are empty and showMsg
                // skips them.
                showMsg("User canceled", "", "");
            }
        }
    }
    
    /**
     * Joins the title with each non-empty part on its own line, so ("fail", "bad", "") gives
     * "fail\nbad". It shows the text in a dialog whose OK button just closes it.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder =new AlertDialog.Builder(PayActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
