/*
 * Shows the red-packet list as a web page, requested with the stored login token and username. All
 * link navigation stays inside the WebView, and the back key steps through its history before
 * leaving the screen.
 */
package com.SydaRia.Chat.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.AppConfig;

public class RedlistActivity extends BaseActivity
{
	private WebView webv_redlist;
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_redlist);
			setNeedBackGesture(true);
			webv_redlist=(WebView)findViewById(R.id.webv_redlist);
			webv_redlist.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			String token=AppConfig.getAppConfig().get("login_token", "");
			String user=AppConfig.getAppConfig().get("logain_username", "");
			// Both values are appended without encoding; they are empty strings when nothing is
			// stored, because of the "" defaults.
			webv_redlist.loadUrl("http://www.messenger.example/index.php?c=red&a=red_list&token="+token+"&user="+user);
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
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if(keyCode==KeyEvent.KEYCODE_BACK&&webv_redlist.canGoBack())
			{
				webv_redlist.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
