/*
 * Shows one of two fixed web pages, chosen by the "webname" intent extra, with a matching title;
 * any other value leaves the WebView empty. Links open inside the same WebView, and the back key
 * steps through its history before leaving the screen.
 */
package com.SydaRia.Chat.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.SydaRia.Chat.R;

public class WebActivity extends BaseActivity {

	private WebView webv_webname;
	private TextView tv_wevname;
	/**
	 * Base address that each page name is appended to, giving jifen.html or fangke.html.
	 */
	private String baseweb="http://www.chatapp.example/chatapp/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setNeedBackGesture(true);
		webv_webname = (WebView) findViewById(R.id.webv_webname);
		tv_wevname = (TextView) findViewById(R.id.tv_wevname);
		webv_webname.setWebViewClient(new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   view.loadUrl(url);  //使用当前WebView处理跳转
		   return true;   //true表示此事件在此处被处理，不需要再广播
		}
		});
		String wname = getIntent().getStringExtra("webname");
		if ("jifen".equals(wname)) {
			tv_wevname.setText("积分规则");
			webv_webname.loadUrl(baseweb+"jifen.html");
		}else if ("fangke".equals(wname)) {
			tv_wevname.setText("访客记录");
			webv_webname.loadUrl(baseweb+"fangke.html");
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is history to go back through; otherwise it falls to
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webv_webname.canGoBack()) {
			webv_webname.goBack();//返回键退回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
