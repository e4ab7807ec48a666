/*
 * Shows a preview of a video whose file and thumbnail paths come from the launching intent, and
 * posts it with a title and content to the "post_wall" API. onCreate reads the paths, embeds a
 * VideoViewLayout preview, and wires the publish button. Its click handler checks the title and
 * content before handing off to sendPostFile. The button stays disabled while the upload runs and
 * is enabled again by the cancel, success and failure callbacks. Touching the screen hides the
 * soft keyboard.
 */
package com.SydaRia.Chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.VoidCallBack;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.videoplayer.VideoViewLayout;

import java.io.File;

import org.json.JSONObject;

public class SendVideoActivity extends BaseActivity {

	private EditText sendVideo_title , sendVideo_content ;
	private RelativeLayout videoThumb ;
	private TextView fabu ;
	private String vPath ; // 视频路径
	private String picPath ;  // 视频缩略图路径
	
	private InputMethodManager manager ;
	private SharedPreferences sp ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_video);
		// 隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		
		sp = AppConfig.getInfoPreferences(SendVideoActivity.this) ;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		sendVideo_title = (EditText) findViewById(R.id.sendVideo_title);
		sendVideo_content = (EditText) findViewById(R.id.sendVideo_content);
		videoThumb = (RelativeLayout) findViewById(R.id.videoThumb);
		fabu = (TextView) findViewById(R.id.fabu);
		
		
		// 获得播放路径
		// 根据视频路径 创建一个视频播放器画面
		Intent intent = getIntent();
		// Both paths are read once here and kept in fields, because the click handler later passes
		// them to sendPostFile.
		vPath = intent.getStringExtra("vPath");
		picPath = intent.getStringExtra("picPatn");
		VideoViewLayout newlayout = new VideoViewLayout(SendVideoActivity.this , vPath , picPath, 1 );
		// These sizes are in pixels, so the preview box is 640 by 480 pixels on every screen
		// density, centred in the thumbnail container.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(640, 480);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newlayout.setLayoutParams(params);
		videoThumb.addView(newlayout);
		
		fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = sendVideo_title.getText().toString();
				String content = sendVideo_content.getText().toString();
				// The title is checked first, then the content, then the content length, and only
				// the first failing check shows its toast.
				if (!("".equals(title)) && title != null) {
					if (!("".equals(content)) && content != null) {
						// The content must be at least 5 characters: "abcd" has length 4 and only
						// shows the toast, while "abcde" goes on to the upload.
						if (sendVideo_content.length() < 5 ) {
							Toast.makeText(SendVideoActivity.this, "内容不能少于5个字", Toast.LENGTH_SHORT).show();
						}else {
							// 上传 视频
							sendPostFile(content , title , vPath , picPath) ;
						}
					}else {
						Toast.makeText(SendVideoActivity.this, "请输入您要发表的内容", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(SendVideoActivity.this, "请输入您要发表的标题", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void sendPostFile(String content ,String title ,String videoPath , String imgPath ) {
				
				// Disabling the button stops a second tap from starting a duplicate upload.
				fabu.setClickable(false);

				final ApiHttpUtil api = new ApiHttpUtil("post_wall", new HttpApiCallBack() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long count, long current,boolean isUploading) {

					}

					@Override
					public void onCancelled() {
						fabu.setClickable(true);
						UIHelper.ToastMessage(SendVideoActivity.this, "发布取消");
					}

					@Override
					public void onSuccess(JSONObject jsonObject) throws Exception {
						// On success the dialog is closed and the activity finishes, returning to
						// the previous screen.
						ProgressDialogUtil.dismiss();
						fabu.setClickable(true);
						UIHelper.ToastMessage(SendVideoActivity.this, "发布成功");
						finish();
					}

					@Override
					public void onFailure(Exception error, String msg) {
						// A failure only closes the dialog and enables the button again, so the
						// user can retry; no message is shown here.
						ProgressDialogUtil.dismiss();
						fabu.setClickable(true);
					}
				}, SendVideoActivity.this);

				// If the user cancels the progress dialog, the request is cancelled through the
				// api instance captured above.
				ProgressDialogUtil.showProgress(SendVideoActivity.this, "正在发布...", new VoidCallBack() {
					
					@Override
					public void callBack() {
						api.onCancel();
					}
				});
				
				// The fields go in as alternating name and value pairs. If either path extra was
				// missing, the null path makes the File constructor throw before anything is sent.
				api.PostObjs("content", content, "title", title,"video", new File(videoPath), "image", new File(imgPath) , "type" , 1);
		
	}
	
	// 点击事件
	public void sendVideoBack(View v) {
		finish();
	}
	
	// 隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press is handled, and only when a focused view has a window token to
		// hide the keyboard from.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 if (getCurrentFocus() != null  
		                && getCurrentFocus().getWindowToken() != null) {  
		            manager.hideSoftInputFromWindow(getCurrentFocus()  
		                    .getWindowToken(),   
		                    InputMethodManager.HIDE_NOT_ALWAYS);  
		        }  
			
		}
		return super.onTouchEvent(event);
	}
	
}
