/*
 * Shows the logged-in user's profile screen: labels for rank, nickname, points, money and the
 * consts value, the avatar, and buttons that open other screens. Each onResume first runs
 * updateView, which can refill a newly built view from the cached MyInfo. It then starts MyTask,
 * which posts the stored user name and token to the server, parses the reply into MyInfo and
 * rewrites the labels. Changing the avatar goes through startActivityForResult, onActivityResult
 * and sendPostFile, and a successful upload starts MyTask again so the new picture shows. The
 * @OnClick handlers work only after ViewUtils.inject has bound them in onCreateView.
 */
package com.SydaRia.Chat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.AppContext;
import com.SydaRia.Chat.LoginPage;
import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.activity.AboutActivity;
import com.SydaRia.Chat.activity.MyDataActivity;
import com.SydaRia.Chat.activity.PaihangActivity;
import com.SydaRia.Chat.activity.PayActivity;
import com.SydaRia.Chat.activity.RedlistActivity;
import com.SydaRia.Chat.activity.TixianActivity;
import com.SydaRia.Chat.activity.WebActivity;
import com.SydaRia.Chat.activity.XiangceActivity;
import com.SydaRia.Chat.entity.MyInfo;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.ShareSDKUtil;
import com.SydaRia.Chat.util.URIUtil;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class GerenFragment extends Fragment {
	/**
	 * Request code shared by the picker launch in onCreateView and the check in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 111;

	private TextView geren_tv_level;

	private TextView geren_tv_nichen;

	private TextView geren_tv_jifen;

	private TextView geren_tv_money;

	private TextView geren_tv_consts;

	private TextView btn_editimg;

	DisplayImageOptions options;

	private RoundImageView geren_riv_touxiang;
	private SharedPreferences sp;
	private ImageView iv_logout_geren;
	Map<String, String> infos = null;
	/**
	 * Last profile parsed by MyTask; it lives on the fragment rather than the view, so updateView
	 * can refill a rebuilt view before a new reply arrives.
	 */
	private MyInfo myInfo = null;
	/**
	 * Reset for every inflated view in onCreateView and set by updateView, so updateView fills
	 * each view at most once.
	 */
	private boolean viewFilled;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_geren, null);

		AppConfig.getAppConfig();
		options = Options.getListOptions();
		sp = AppConfig.getInfoPreferences(getActivity());
		iv_logout_geren = (ImageView) view.findViewById(R.id.iv_logout_geren);
		iv_logout_geren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout empties the stored token and ends the saved session.
				sp.edit().putString("token", "").commit();
				AppConfig.removeUserPass();
				AppContext.getAppContext().initLoginInfo();
				// The hosting activity is finished before the login screen starts, so going back
				// does not return to this profile.
				Intent intent = new Intent(getActivity(), LoginPage.class);
				getActivity().finish();
				startActivity(intent);
				// Disabling the button stops further taps from repeating the logout while the
				// screens change.
				iv_logout_geren.setClickable(false);
				Toast.makeText(getActivity(), "成功注销登陆!", Toast.LENGTH_SHORT)
						.show();
			}
		});
		iv_logout_geren = (ImageView) view.findViewById(R.id.iv_logout_geren);
		// 绑定带 @OnClick 注解的点击事件
		ViewUtils.inject(this, view);

		geren_tv_nichen = (TextView) view.findViewById(R.id.geren_tv_nichen);
		geren_tv_level = (TextView) view.findViewById(R.id.geren_tv_level);
		geren_tv_jifen = (TextView) view.findViewById(R.id.geren_tv_jifen);
		geren_tv_money = (TextView) view.findViewById(R.id.geren_tv_money);
		geren_tv_consts = (TextView) view.findViewById(R.id.geren_tv_consts);
		btn_editimg = (TextView) view.findViewById(R.id.btn_editimg);
		geren_riv_touxiang = (RoundImageView) view
				.findViewById(R.id.geren_riv_touxiang);

		// updateView appends values to the label text instead of replacing it, so this flag keeps
		// a second call on the same view from adding them twice.
		viewFilled = false;

		/**
		 * 更换头像的方法，调出相册
		 */
		btn_editimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent imgIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				imgIntent.setType("image/jpeg");
				// The chosen image comes back through onActivityResult under
				// REQUEST_CODE_PICK_IMAGE.
				startActivityForResult(imgIntent, REQUEST_CODE_PICK_IMAGE);
			}
		});

		return view;

	}

	/**
	 * Appends each cached value to the label's current text, with a newline before points, money
	 * and consts. On the first resume myInfo is still null, so nothing is added until MyTask
	 * finishes. The flag is set before the login and null checks, so a call that finds no data
	 * still uses up the one fill for this view.
	 */
	public void updateView() {

		if (!viewFilled) {

			viewFilled = true;

			if (AppContext.getAppContext().isLogin()) {
				if (myInfo != null) {
					geren_tv_level.setText(geren_tv_level.getText().toString()
							+ myInfo.getRank());
					geren_tv_nichen.setText(geren_tv_nichen.getText()
							.toString() + myInfo.getNickname());
					geren_tv_jifen.setText(geren_tv_jifen.getText().toString()
							+ "\n" + myInfo.getJifen());
					geren_tv_money.setText(geren_tv_money.getText().toString()
							+ "\n" + myInfo.getMoney());
					geren_tv_consts.setText(geren_tv_consts.getText()
							.toString()
							+ "\n" + myInfo.getConsts());

					// The avatar URL is the host_url string resource with headurl appended
					// directly, with no separator added.
					String img_url = getResources().getString(
							R.string.host_url)
							+ myInfo.getHeadurl();
					imageLoader.displayImage(img_url, geren_riv_touxiang,
							options);
				}
			}

		}

	}

	@Override
	public void onResume() {

		super.onResume();

		// updateView runs first so a cached profile appears at once; MyTask later overwrites the
		// labels when its reply arrives.
		updateView();
		new MyTask().execute();
	}

	/**
	 * Fetches the profile off the main thread. doInBackground returns the parsed MyInfo, or null
	 * on any exception, and onPostExecute applies it on the main thread.
	 */
	public class MyTask extends AsyncTask<Object, Object, Object> {

		private URL url;
		private StringBuffer sbuffer;

		@Override
		protected Object doInBackground(Object... params) {

			try {
				url = new URL(getResources().getString(R.string.url));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				// 拼接 POST 请求参数
				StringBuffer sb = new StringBuffer();
				// All three values are URL-encoded as UTF-8, and userName is sent under both user
				// and name; a missing preference is sent as an empty string.
				sb.append("a=" + "getMyInterface").append(
						"&user=" + URLEncoder.encode(sp.getString("userName", ""), "UTF-8")
								+ "&token=" + URLEncoder.encode(sp.getString("token", ""), "UTF-8")
								+ "&name=" + URLEncoder.encode(sp.getString("userName", ""), "UTF-8"));
				// 设置请求参数类型为表单
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// 设置提交的数据大小
				conn.setRequestProperty("Content-Length",
						sb.toString().getBytes().length + "");

				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				// Getting the input stream sends the written body and waits for the reply; the
				// 5000 ms limit covers only connecting.
				InputStream is = conn.getInputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				sbuffer = new StringBuffer();
				// Bytes are gathered first and decoded as UTF-8 once, so a multi-byte character
				// split across two 1024-byte reads is not garbled.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				sbuffer.append(bytes.toString("UTF-8"));
				conn.disconnect();
				return MyInfo.jsonMyInfo(sbuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on any exception, such as a network or parse failure; onPostExecute then
			// leaves the labels unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (result != null) {
				myInfo = (MyInfo) result;

				if (AppContext.getAppContext().isLogin()) {
					if (myInfo != null) {
						// Nickname and headurl are saved through AppConfig before the screen is
						// updated. The labels are rewritten in full with their own prefixes,
						// unlike updateView's appending, so repeated refreshes do not stack text.
						AppConfig.saveUserInfo(myInfo.getNickname(),
								myInfo.getHeadurl());
						geren_tv_level.setText("等级:" + myInfo.getRank());
						geren_tv_nichen.setText("昵称:" + myInfo.getNickname());
						geren_tv_jifen.setText("积分" + "\n" + myInfo.getJifen());
						geren_tv_money
								.setText("资产" + "\n" + myInfo.getMoney());
						geren_tv_consts.setText("我的" + "\n"
								+ myInfo.getConsts());

						// The view's resources, since the fragment may have left its activity by now.
						String img_url = geren_riv_touxiang.getResources().getString(
								R.string.host_url)
								+ myInfo.getHeadurl();
						imageLoader.displayImage(img_url, geren_riv_touxiang,
								options);
					}
				}

			}

		}

	}

	@OnClick(R.id.geren_ib_redlist)
	public void redlist(View v) {
		Intent toredlist = new Intent(getActivity(), RedlistActivity.class);
		startActivity(toredlist);
	}

	@OnClick(R.id.geren_tv_jifen)
	public void jifen(View v) {
		Intent jifen = new Intent(getActivity(), WebActivity.class);
		// The webname extra is what sets this launch apart from toweb, which starts WebActivity
		// with no extras.
		jifen.putExtra("webname", "jifen");
		startActivity(jifen);
	}

	@OnClick(R.id.btn_share)
	public void showShare(View v) {
		ShareSDKUtil.showShare(getActivity());
	}

	/**
	 * 跳转到充值界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_chongzhi)
	public void geren_tv_chongzhi(View v) {
		Intent chongzhi = new Intent(getActivity(), PayActivity.class);
		startActivity(chongzhi);
	}

	/**
	 * 跳转到我的资料界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_data)
	public void geren_tv_data(View v) {
		Intent dataintent = new Intent(getActivity(), MyDataActivity.class);
		startActivity(dataintent);
	}

	/**
	 * 跳转到提现界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_tixian)
	public void geren_tv_tixian(View v) {
		// Asks for confirmation first. Only the positive button opens TixianActivity; the negative
		// button has a null listener and just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示ʾ")
				.setMessage("提现需要收取百分之十的手续费")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								TixianActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();

	}

	/**
	 * 跳转到排行榜界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_paihang)
	public void geren_tv_paihang(View v) {
		Intent paihangintent = new Intent(getActivity(), PaihangActivity.class);
		paihangintent.putExtra("sex", "all");
		startActivity(paihangintent);
	}

	/**
	 * 跳转到关于界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_about)
	public void geren_tv_about(View v) {
		Intent aboutintent = new Intent(getActivity(), AboutActivity.class);
		startActivity(aboutintent);
	}

	/**
	 * 跳转到相册界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_xiangce)
	public void geren_tv_xiangce(View v) {
		Intent xiangceintent = new Intent(getActivity(), XiangceActivity.class);
		startActivity(xiangceintent);
	}

	/**
	 * 跳转到web界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.geren_tv_payrechart)
	public void toweb(View v) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		startActivity(intent);

	}

	/**
	 * 修改头像的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Acts only on the picker's request code with RESULT_OK, so a cancelled pick uploads
		// nothing; super is called in every case.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = intent.getData();
				// URIUtil turns the content Uri into a file path, which sendPostFile needs to
				// build a File.
				String imagepath = URIUtil.uriToPath(getActivity(), uri);
				sendPostFile(imagepath);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Uploads the image under the update_head action while a progress dialog shows. Both callbacks
	 * dismiss the dialog and show a toast, and success starts MyTask to reload the avatar and
	 * profile.
	 */
	public void sendPostFile(String imagepath) {

		ProgressDialogUtil.showProgress(getActivity(), "正在修改...");

		ApiHttpUtil api = new ApiHttpUtil("update_head", new HttpApiCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception {
				ProgressDialogUtil.dismiss();
				UIHelper.ToastMessage(getActivity(), "头像修改成功");
				new MyTask().execute();
			}

			@Override
			public void onFailure(Exception e, String msg) {

				ProgressDialogUtil.dismiss();
				UIHelper.ToastMessage(getActivity(), msg);

			}
		}, getActivity());

		// The file is sent under the form field image.
		api.PostObjs("image", new File(imagepath));

	}
}
