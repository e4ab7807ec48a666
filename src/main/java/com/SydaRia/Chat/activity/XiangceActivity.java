/*
 * Shows the current user's photo album as a three-column grid and adds photos to it. updateData
 * posts a getPersonMessage request with the stored user name and token, parses the photoarray
 * field into relative paths in imgs, and refreshes ImageAdapter. addpt opens the photo picker, and
 * the chosen files come back in onActivityResult. There they are downsampled, JPEG-compressed and
 * hex-encoded, and each is posted by its own AddImgTask. A reply that names the stored photo
 * triggers updateData again, so the grid reflects the server's list rather than the local files.
 */
package com.SydaRia.Chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.UserInfo;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.ImageSelector.CommonUtils;
import com.SydaRia.ImageSelector.PhotoModel;
import com.SydaRia.ImageSelector.PhotoSelectorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiangceActivity extends BaseActivity {
    private GridView xiangce_gv;
    /**
     * Holds the paths from the latest picker result only; it is cleared before each new batch.
     */
    private List<String> localPath = new ArrayList<String>();
    UserInfo userInfo =new UserInfo(this);
    ApiHttpUtil api;
    /**
     * Relative photo paths from the server, shared by updateData and ImageAdapter; the host_url
     * resource is prepended when a photo is shown.
     */
    List<String> imgs = new ArrayList<String>();
    /**
     * User name and token used for the album request, read once in onCreate.
     */
    Map<String, String> infos = new HashMap<String, String>();
    ImageAdapter xiangce_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangce);
		infos = userInfo.get_info();
	    xiangce_gv = (GridView)findViewById(R.id.xiangce_gv);
	    xiangce_adapter = new ImageAdapter(this,CommonUtils.getWidthPixels(this));
	    xiangce_gv.setAdapter(xiangce_adapter); 
	    updateData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xiangce, menu);
		return true;
	}
	public void addpt(View view){
		 // Request code 2 is the value onActivityResult checks to recognise the picker's reply.
		 CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class,2);
	}
	@SuppressWarnings("unchecked")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, a missing bundle or an empty selection does nothing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data && data.getExtras() != null) {
        	 Bundle bundle = data.getExtras();
             List<PhotoModel> photos = (List<PhotoModel>) bundle.getSerializable("photos");
             if (photos != null && !photos.isEmpty()) {
                 localPath.clear();
                 for (PhotoModel photo : photos) {
                     String originalPath = photo.getOriginalPath(); // 原始图片路径
                     localPath.add(originalPath);
                 }    
                 imgAppend(localPath);
             }
            
        }
    }
	
	public void back(View view){
    	this.finish();
    }
	
	/**
	 * Each path is decoded and hex-encoded on the calling thread, then uploaded by its own
	 * AsyncTask. A file that does not decode as a picture is skipped.
	 */
	private void imgAppend(List<String> paths) {
		for (String path : paths){
			Bitmap bitmap = decodeImage(path);
			if(bitmap == null)
				continue;
			String imgString = img2str(bitmap);
			// Each task runs on its own, so selecting several photos starts several uploads and
			// can cause several refreshes.
			new AddImgTask(imgString).execute();
		}
	}
	private static String  img2str(Bitmap bitmap){
		// Quality 100 keeps full JPEG quality, so size is reduced only by the downsampling in
		// decodeImage.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		//压缩位图  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		//创建字节数组  
		byte[] bt = os.toByteArray();  
		return byte2hex(bt);
	}
	private static String byte2hex(byte[] b) {  
	    StringBuffer sb = new StringBuffer();  
	    String hex="";  
	    for (int n = 0; n < b.length; n++) {  
	            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255
	            // and prints ff. A value below 16, such as 10, gives "a", which is padded to "0a",
	            // so each byte always takes two characters.
	            hex = Integer.toHexString(b[n] & 0xFF);  
	            sb.append((hex.length() == 1) ? "0" + hex : hex);  
	    }  
	    return sb.toString();  
	    }  
	/**
	 * Two-pass decode: the first pass reads only the dimensions, and the second decodes a
	 * downsampled bitmap. Null when the file cannot be decoded.
	 */
	private static final Bitmap decodeImage(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// The sample size is the height divided by 320, truncated: a 1000-pixel-tall image gives 3
		// (1000/320 = 3.125). Anything under 320 pixels tall, or a file whose bounds could not be
		// read, gives 0, which is raised to 1 below.
		int sampleSize = (int)(opts.outHeight/(float)320);
		     if(sampleSize <= 0)
		     sampleSize=1;
		     opts.inSampleSize = sampleSize; 
		     bitmap = BitmapFactory.decodeFile(path, opts);
		     if(bitmap == null)
		     return null;
		       int w = bitmap.getWidth();
		       int  h = bitmap.getHeight();
		       System.out.println(w+" "+h);
		return bitmap;  
		} 
	private  class ImageAdapter extends BaseAdapter{
		
	    private Context mContext;
	  //图片组件尺寸
	    private AbsListView.LayoutParams itemLayoutParams;
	    DisplayImageOptions options;
	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	    
	    /*
	     * 适配器构造方法
	     */
		public ImageAdapter(Context c,int screenWidth){
			mContext = c;
			setItemWidth(screenWidth);

		}
		private void setItemWidth(int screenWidth) {
			// Three equal square cells, so a 1080-pixel-wide screen gives items 360 by 360.
			int itemWidth = screenWidth/3;
			itemLayoutParams = new AbsListView.LayoutParams(itemWidth,itemWidth);
		}
		@Override
		public int getCount() {
			return imgs.size();
		}
		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * 设置图片列表Item
		 * */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if(convertView == null){
				// Display options are fetched when a new cell is built and then reused for
				// recycled cells.
				options = Options.getListOptions();
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(itemLayoutParams);
			}
			else
			{
				imageView = (ImageView)convertView;
			}
			imageLoader.displayImage(getResources().getString(R.string.host_url)+imgs.get(position), imageView, options);
			return imageView;
		}

	}
	private void updateData() {
		if(api == null){
			api = new ApiHttpUtil("getPersonMessage", new HttpApiCallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws Exception {
					String s = jsonObject.optString("status");
					try {
						if(!"ERROR".equals(s)){
							// user_list arrives as a string and is parsed again as its own JSON
							// object; a parse failure is caught below and leaves imgs unchanged.
							JSONObject user_list= new JSONObject(jsonObject.optString("user_list"));
							String image_str = user_list.optString("photoarray");
							String[] parts;
							String str;
							// The list is cleared only when the field is non-empty, so a missing
							// photoarray keeps the previous photos on screen.
							if(!image_str.equals(""))
								imgs.clear();
							parts = image_str.split(",");							
							for(String part:parts){
								// Strips brackets, quotes and backslashes from each
								// comma-separated piece, so ["a.jpg","b\/c.jpg"] yields a.jpg and
								// b/c.jpg.
								str = part.replaceAll("\\[|\\]|\"|\\\\", "");
								// an empty array or field leaves no empty cell
								if(!str.equals(""))
									imgs.add(str);
							}
							xiangce_adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Exception e, String msg) {
					
				}
			}, this);
		}
		// The same user name is sent as both user and name, so the album fetched is the signed-in
		// user's own.
		api.PostObjs("user",infos.get("user_name"),"name",infos.get("user_name"),"token",infos.get("user_token"));
	}
	/**
	 * 
	 * 上传图片
	 * 
	 * @param imgString 十六进制编码的图片
	 * 
	 * */
	private class AddImgTask extends AsyncTask{
		private URL url;
		private String imgString;
		private StringBuffer sbuffer;

		public AddImgTask(String imgString) {
			super();
			this.imgString = imgString;
		}
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The upload is a form POST to the url resource with the action post_photo.
				url = new URL(getResources().getString(R.string.url)+"?a=post_photo");
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				Map<String, String> infos = userInfo.get_info();
				// Every value is URL-encoded, and the body starts with an ampersand before user.
				// Encoded text is plain ASCII, so the byte length used for Content-Length equals
				// the character count.
				sb.append("&user="+URLEncoder.encode(String.valueOf(infos.get("user_name")), "UTF-8")
						+"&token="+URLEncoder.encode(String.valueOf(infos.get("user_token")), "UTF-8")
						+"&image="+URLEncoder.encode(String.valueOf(imgString), "UTF-8"));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes());

				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				sbuffer = new StringBuffer();
				// The reply is read in 1024-byte chunks until the end of the stream.
				while((len = is.read(buffer))!=-1){
					sbuffer.append(new String(buffer,0,len));   
				}     
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If anything fails before the first read, sbuffer is still null and an empty string
			// is returned. onPostExecute cannot parse that, so no refresh follows.
			return sbuffer == null ? "" : sbuffer.toString();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String status = "";
			String img = "";
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(String.valueOf(result));
				status = jsonObject.getString("status");
				if(status.equals("OK")){
					String result_str = jsonObject.getString("result");
					// The result field is itself a JSON string holding photo, and only a non-empty
					// photo triggers the refresh.
					JSONObject resultJson = new JSONObject(result_str);
					img = resultJson.getString("photo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!img.equals("")){
				updateData();
			}

		}
		
		
		
	}

}
