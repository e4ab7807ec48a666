/*
 * Shows a red packet's sender, with the nickname and avatar URL taken from intent extras, and
 * keeps the taskid. open passes the avatar bitmap, taskid and nickname to RedbagDetailsActivity
 * and then closes this screen, so back does not return to it.
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RedBagActivity extends Activity {

	private RoundImageView riv_redbag_tongxiang;
	private TextView tv_redbag_nichen;
	
	ApiHttpUtil api;
	DisplayImageOptions options;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String taskid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bag);
        options = Options.getListOptions();
        tv_redbag_nichen = (TextView) findViewById(R.id.tv_redbag_nichen);
        riv_redbag_tongxiang = (RoundImageView) findViewById(R.id.riv_redbag_tongxiang);
        
        String nickname = getIntent().getStringExtra("nickname");
        String headurl = getIntent().getStringExtra("headurl");
        tv_redbag_nichen.setText(nickname);
        // Carried through unchanged to the details screen by open.
        taskid = getIntent().getStringExtra("taskid");
        
        imageLoader.displayImage(headurl, riv_redbag_tongxiang, options );
        	
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.red_bag, menu);
        return true;
    }

    /**
     * Closes the screen; the View parameter fits an XML onClick handler.
     */
    public void exit(View v){
    	this.finish();
    }

	public void open(View v) {
		Intent intent = new Intent(this, RedbagDetailsActivity.class);
		// Relies on the image loader having already set a BitmapDrawable on the avatar view by the
		// time this is tapped.
		BitmapDrawable bd = (BitmapDrawable)riv_redbag_tongxiang.getDrawable();
		Bitmap bitmap = bd.getBitmap();
		intent.putExtra("bitmap", bitmap);
		intent.putExtra("taskid", taskid);
		
		intent.putExtra("nickname", tv_redbag_nichen.getText().toString());
		RedBagActivity.this.startActivity(intent);
		// Finishing here removes the unopened packet screen from the back stack.
		this.finish();
	}
}
