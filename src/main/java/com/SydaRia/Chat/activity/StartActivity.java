/*
 * Splash screen that plays the start_ainm animation on its root layout and then opens WelcomePage.
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.WelcomePage;

public class StartActivity extends Activity {
	
	private RelativeLayout adsRl ;
	private Animation alphaAnimation ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startwelcome);
		
		adsRl = (RelativeLayout) findViewById(R.id.adsRl);
		
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.start_ainm);
		adsRl.startAnimation(alphaAnimation);
		
		// The animation runs on later frames, so a listener added right after startAnimation still
		// receives the end event.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing before starting WelcomePage removes the splash from the back stack, so
				// pressing back there does not return to it.
				finish();
				Intent intent = new Intent(StartActivity.this, WelcomePage.class) ;
				startActivity(intent);
			}
		});
		
	}

}
