/*
 * Shows one post and its comments in a pull-to-refresh list. onCreate reads the post id from the
 * "did" extra and calls loadinfo. Its success callback parses the reply with jsonData into
 * `dongtai` and `pls`, then creates the adapter or refreshes it. The adapter draws the post header
 * at row 0, a comment heading at row 1, and then either one placeholder row or one row per
 * comment. Posting a comment, following the author and reading the post all reuse the single `api`
 * field, which is rebuilt whenever its action differs. Votes go through the separate `cz_api`, and
 * each callback updates the header TextViews that row 0 stores in fields.
 */
package com.SydaRia.Chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.entity.Dongtai;
import com.SydaRia.Chat.entity.Pinglun;
import com.SydaRia.Chat.util.AppConfig;
import com.SydaRia.Chat.util.Options;
import com.SydaRia.Chat.util.ProgressDialogUtil;
import com.SydaRia.Chat.util.ShareSDKUtil;
import com.SydaRia.Chat.util.ToastUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;
import com.SydaRia.Chat.videoplayer.VideoViewLayout;
import com.SydaRia.Chat.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DongtaiDetailsActivity extends BaseActivity {
    Context context;
    ApiHttpUtil api;
    private MyAdapter myadapter;
    /**
     * Post id taken from the "did" intent extra; it is sent as "id" both when loading the post and
     * when replying to it.
     */
    private String id;
    private PullToRefreshListView ptrl_dtdetails;
    private EditText text_pinglun_input;
    /**
     * Comments shown from list row 2 onward. jsonData refills this list, and a successful reply
     * inserts at its front.
     */
    private List<Pinglun> pls = new ArrayList<Pinglun>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Post being shown. It is null until the first load succeeds, and the vote and comment
     * callbacks change its counters in place.
     */
    private Dongtai dongtai;
    AppConfig appconfig;
    /**
     * The three counter TextViews are assigned only while row 0 is drawn, so they stay null until
     * the header has been shown once.
     */
    private TextView dongtai_tv_ding;
    private TextView dongtai_tv_cai;
    private TextView dongtai_tv_pinglun;
    /**
     * Kept apart from `api` so that voting never replaces the callback of a load, comment or
     * follow request.
     */
    ApiHttpUtil cz_api;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongtai_details);
        setNeedBackGesture(true);
        context = this;
        options = Options.getListOptions();
        id = getIntent().getStringExtra("did");
        ptrl_dtdetails = (PullToRefreshListView) findViewById(R.id.ptrl_dtdetails);
        text_pinglun_input = (EditText) findViewById(R.id.text_pinglun_input);///发表评论
        loadinfo();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }
    public void back(View view){
        finish();
    }
    public void showShare(View view){
        ShareSDKUtil.showShare(this);
    }

    /**
     * The request object is reused while its action is still "id_wall". If a comment or follow
     * request replaced it, a new one is built so that this success callback is the one that runs.
     */
    public void loadinfo() {
        if (api == null || !api.getAction().equals("id_wall")) {
            api = new ApiHttpUtil("id_wall", new HttpApiCallBack() {

                @Override
                public void onSuccess(JSONObject jsonObject) throws Exception {
                    jsonData(jsonObject);
                    // On the first load the adapter is created and attached; later loads only
                    // notify it, because jsonData has already changed `dongtai` and `pls` in
                    // place.
                    if (myadapter == null) {
                        myadapter = new MyAdapter();
                        ptrl_dtdetails.setAdapter(myadapter);
                    } else {
                        myadapter.notifyDataSetChanged();
                    }
                    ProgressDialogUtil.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    ToastUtils.show(DongtaiDetailsActivity.this, msg);
                }
            }, this);
        }
        // The post id is always sent, whether the request object is new or reused.
        api.PostObjs("id", id);
    }


    /**
     * Takes a View, as a layout click handler needs. The progress dialog appears before the input
     * is checked, so the empty branch has to dismiss it itself.
     */
    public void postpinglun(View view) {

            ProgressDialogUtil.showProgress(this, "正在发表");
            text_pinglun_input.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text_pinglun_input.getWindowToken(), 0);
            String content = text_pinglun_input.getText().toString();
            if (content != null && !"".equals(content)) {
                // The same shared `api` is rebuilt when it last served another action, for example
                // after loadinfo has used it.
                if (api == null || !api.getAction().equals("reply_wall")) {
                    api = new ApiHttpUtil("reply_wall", new HttpApiCallBack() {

                        @Override
                        @SuppressLint("SimpleDateFormat")
                        public void onSuccess(JSONObject jsonObject) throws Exception {
                            Date date = new Date();
                            // The text is read again from the input field, and this must happen
                            // before setText("") below clears it.
                            String content = text_pinglun_input.getText().toString();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateStr = sdf.format(date);
                            if (appconfig == null) {
                                appconfig = AppConfig.getAppConfig();
                            }
                            // The entry is built from the stored login profile and the local time
                            // formatted as "yyyy-MM-dd HH:mm:ss", so it looks like a server
                            // comment without a reload.
                            Pinglun pinglun = new Pinglun(appconfig.get("user_nickname"), appconfig.get("user_headurl"), content, appconfig.get("logain_username"), null, content, dateStr, null);
                            text_pinglun_input.setText("");
                            // Index 0 puts the new comment at list position 2, directly under the
                            // heading row.
                            pls.add(0, pinglun);
                            ProgressDialogUtil.dismiss();
                            // Keeps the header count in step without a reload, once the header row
                            // has been drawn; before that, the load brings the comment with it.
                            if (dongtai_tv_pinglun != null) {
                                dongtai.setP(dongtai.getP()+1);
                                dongtai_tv_pinglun.setText("评论("+dongtai.getP()+")");
                                myadapter.notifyDataSetChanged();
                            }
                            ToastUtils.show(DongtaiDetailsActivity.this, "评价成功！");
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            ProgressDialogUtil.dismiss();
                            ToastUtils.show(DongtaiDetailsActivity.this, msg);
                        }
                    }, this);
                }
                // The title is always sent as an empty string; only the id and the trimmed-free
                // input text vary.
                api.PostObjs("id", id, "content", content, "title", "");
             } else {
                ProgressDialogUtil.dismiss();
                ToastUtils.show(this, "评论不能为空！");
            }

    }
   /**
    * Status 1 is sent by the header's digg control and status 2 by its bury control. The request
    * object is created once and reused for every vote.
    */
   public void corz(int bid,int status){
       if (cz_api == null) {
           cz_api = new ApiHttpUtil("laud_post", new HttpApiCallBack() {

               @Override
               public void onSuccess(JSONObject jsonObject) throws Exception {
                   String msg = jsonObject.optString("msg");
                   // The counters change only according to the server's message; the two labels
                   // are then redrawn from `dongtai`. These labels exist because the vote was
                   // started from the drawn header.
                   changecz(msg);
                   dongtai_tv_ding.setText("顶("+dongtai.getZ()+")"  );
                   dongtai_tv_cai.setText("踩("+dongtai.getC()+")");
                   ToastUtils.show(DongtaiDetailsActivity.this, msg);

               }

               @Override
               public void onFailure(Exception e, String msg) {
                   ToastUtils.show(DongtaiDetailsActivity.this, msg);
               }
           }, this);
       }
       cz_api.PostObjs("bid", ""+bid, "status", ""+status);
   }
    /**
     * Maps the four known server messages to counter changes, with z counting 顶 and c counting 踩.
     * A switch from 赞 to 踩 with z=5 and c=2 gives z=4 and c=3. A fresh 赞 only raises z. Any other
     * message leaves both counts unchanged.
     */
    public void changecz(String msg){
        if("已经成功改成踩".equals(msg)){
            dongtai.setC(dongtai.getC()+1);
            dongtai.setZ(dongtai.getZ()-1);

        }else if("已经成功改成赞".equals(msg)){
            dongtai.setC(dongtai.getC()-1);
            dongtai.setZ(dongtai.getZ()+1);
        }else if("赞成功了".equals(msg)){
            dongtai.setZ(dongtai.getZ()+1);
        }else if("踩成功了".equals(msg)){
            dongtai.setC(dongtai.getC()+1);
        }
    }
    /**
     * Every field is read with opt calls, so a missing key gives "" or 0 instead of an exception.
     * A missing "walliddata" object, however, leaves `jsonObject` null.
     */
    public void jsonData(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("walliddata");
        String nickname = jsonObject.optString("nickname");
        int id = jsonObject.optInt("id");
        int type = jsonObject.optInt("type");
        String username = jsonObject.optString("username");
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        String url = jsonObject.optString("url");
        String vodurl = jsonObject.optString("vodurl");
        String area = jsonObject.optString("area");
        String createtime = jsonObject.optString("createtime");
        int c = jsonObject.optInt("c");
        int z = jsonObject.optInt("z");
        int p = jsonObject.optInt("p");
        String statu = jsonObject.optString("status");
        // A new Dongtai replaces the previous one on every load, so the counters come from the
        // server again.
        dongtai = new Dongtai(nickname, id, type, username, title, content, url, vodurl, area, createtime, c, z, p, statu);
        // If the comment array comes back as "" or "null", `pls` is left as it was, comments added
        // locally included.
        if("".equals(json.optString("yxwallreply_reply"))||"null".equals(json.optString("yxwallreply_reply"))){

        }else{  pls.clear();
            JSONArray pingluns = json.optJSONArray("yxwallreply_reply");
            // The list is cleared before this check, so a present but empty array ends with no
            // comments, and the adapter shows the placeholder row.
            if(pingluns==null||pingluns.length()==0){
                return;
            }
            for (int i=0;i<pingluns.length();i++){
                JSONObject jsonpl = pingluns.optJSONObject(i);
                String nichen = jsonpl.optString("nickname");
                String headurl = jsonpl.optString("headurl");
                String did = jsonpl.optString("id");
                String plusername = jsonpl.optString("username");
                String taskid = jsonpl.optString("wallid");
                String plcontent = jsonpl.optString("content");
                String ctime = jsonpl.optString("ctime");
                Pinglun pl = new Pinglun(nichen, headurl, did, plusername, null, plcontent, ctime, taskid);
                pls.add(pl);
            }
        }

    }
    /**
     * Follows the given user, always with operate "1". The server's "msg" is shown as a toast and
     * nothing else changes locally.
     */
    public void attention(String username){
        // This shares `api` with loadinfo and postpinglun, so a later call to either of those
        // builds its own request object again.
        if (api == null || !"subMyfriend".equals(api.getAction())) {
            api = new ApiHttpUtil("subMyfriend", new HttpApiCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) throws Exception {
                    ToastUtils.show(DongtaiDetailsActivity.this, jsonObject.optString("msg"));
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    ToastUtils.show(DongtaiDetailsActivity.this, msg);
                }
            }, this);
        }
        api.PostObjs("name", username, "operate", "1");
    }

    /**
     * Holder for one comment row's views, kept in the row's tag so getView can look them up again.
     */
    class DongtaiDetailsPlTag {
        ImageView iv_taskdetailspinglun_touxiang;
        TextView tv_taskdetailspinglun_nickname;
        TextView tv_taskdetailspinglun_content;
        TextView tv_taskdetailspinglun_ctime;
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = (LayoutInflater) DongtaiDetailsActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            // Two fixed rows come before the comments. With no comments a third row holds the
            // placeholder, so the count is 3; with 4 comments it is 6.
            return pls.isEmpty() ? 3 : pls.size()+2;
        }

        @Override
        public Object getItem(int position) {
            // Positions from 2 on map to `pls` index position-2, so position 2 returns the newest
            // comment.
            return pls.isEmpty() ? null : pls.get(position-2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The header is inflated again on every call, and the shared counter fields are
            // pointed at the newest views. This way the vote and comment callbacks update what is
            // on screen.
            if (position == 0) {
                int type = dongtai.getType();
                    convertView = layoutInflater.inflate(R.layout.dongtai_item_list, null);
                    final ImageView dongtai_iv_touxiang = (ImageView) convertView.findViewById(R.id.dongtai_iv_touxiang);
                    TextView dongtai_tv_id = (TextView) convertView.findViewById(R.id.dongtai_tv_id);
                    final FrameLayout dongtai_show = (FrameLayout) convertView.findViewById(R.id.dongtai_show);
                    final ImageView dongtai_iv_url = (ImageView) convertView.findViewById(R.id.dongtai_iv_url);
                    final ImageView play_base_btn = (ImageView) convertView.findViewById(R.id.play_iv_btn);
                    TextView dongtai_tv_nichen = (TextView) convertView.findViewById(R.id.dongtai_tv_nichen);
                    TextView dongtai_tv_time = (TextView) convertView.findViewById(R.id.tv_dongtaiitem_time);
                    dongtai_tv_cai = (TextView) convertView.findViewById(R.id.tv_dongtaiitem_cai);
                    dongtai_tv_ding = (TextView) convertView.findViewById(R.id.tv_dongtaiitem_digg);
                    dongtai_tv_pinglun = (TextView) convertView.findViewById(R.id.tv_dongtaiitem_comment);
                    TextView dongtai_tv_sign = (TextView) convertView.findViewById(R.id.dongtai_tv_sign);
                    TextView dongtai_tv_share = (TextView) convertView.findViewById(R.id.tv_dongtaiitem_share);
                 final    TextView dongtai_tv_guanzhu = (TextView) convertView.findViewById(R.id.dongtai_tv_guanzhu);
                    LinearLayout ll_dongtaiitem_digg = (LinearLayout) convertView.findViewById(R.id.ll_dongtaiitem_digg);
                    LinearLayout ll_dongtaiitem_bury = (LinearLayout) convertView.findViewById(R.id.ll_dongtaiitem_bury);
                    LinearLayout ll_dongtaiitem_share = (LinearLayout) convertView.findViewById(R.id.ll_dongtaiitem_share);
                    // Post media and comment avatars are absolute URLs made by prefixing the
                    // server's relative paths. The poster's avatar is fetched by username.
                    final String imagePath = "http://img.chatapp.example/" + dongtai.getUrl();
                    final String vPath = "http://img.chatapp.example/" + dongtai.getVodurl();
                    imageLoader.displayImage(imagePath, dongtai_iv_url, options);
                    imageLoader.displayImage("http://api.chatapp.example/ddlt.php?a=personal_picture&name=" + dongtai.getUsername(), dongtai_iv_touxiang, options);
                    dongtai_tv_id.setText(dongtai.getId() + "");
                    dongtai_tv_nichen.setText(dongtai.getNickname());
                    dongtai_tv_time.setText(dongtai.getCreatetime());
                    // Type 1 marks a video post: the picture acts as its cover and the play button
                    // is shown. Every other type hides the button and takes up no space.
                    if (type == 1) {
                        play_base_btn.setVisibility(View.VISIBLE);
                        play_base_btn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The button and the cover are hidden rather than removed, so the
                                // player added to `dongtai_show` takes their place in the same
                                // frame.
                                play_base_btn.setVisibility(View.INVISIBLE);
                                dongtai_iv_url.setVisibility(View.INVISIBLE);
                                RelativeLayout.LayoutParams params;
                                VideoViewLayout newlayout = new VideoViewLayout(context, vPath, imagePath, 0);
                                // The player fills the frame.
                                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                params.addRule(RelativeLayout.CENTER_VERTICAL);
                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                newlayout.setLayoutParams(params);
                                dongtai_show.addView(newlayout);
                            }
                        });
                    } else {
                        play_base_btn.setVisibility(View.GONE);
                    }
                    dongtai_tv_ding.setText("顶(" + dongtai.getZ() + ")");
                    dongtai_tv_cai.setText("踩(" +dongtai.getC()+ ")");
                    dongtai_tv_pinglun.setText("评论(" + dongtai.getP() + ")");
                    dongtai_tv_sign.setText(dongtai.getContent());
                    dongtai_iv_touxiang.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonDetailsActivity.class);
                            intent.putExtra("username", dongtai.getUsername());
                            intent.putExtra("nickName", dongtai.getNickname());
                            startActivity(intent);
                        }
                    });
                // The click reads `dongtai` when it happens, not when the row is drawn, so after a
                // reload the follow request uses the latest post's author.
                dongtai_tv_guanzhu.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        attention(dongtai.getUsername());
                    }
                });
                ll_dongtaiitem_share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareSDKUtil.showShare(DongtaiDetailsActivity.this);
                    }
                });
                ll_dongtaiitem_digg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        corz(dongtai.getId(),1);
                    }
                });
                ll_dongtaiitem_bury.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        corz(dongtai.getId(),2);
                    }
                });
            }else if (position == 1) {
                    convertView = layoutInflater.inflate(R.layout.layout_pingluninfo, null);

            } else  if(pls.isEmpty()) {
                convertView = layoutInflater.inflate(R.layout.layout_havenotpinglun, null);
            }else {
                if (convertView != layoutInflater.inflate(R.layout.item_taskdetails_pinglun,null)) {
                    convertView = layoutInflater.inflate(R.layout.item_taskdetails_pinglun,null);
                    DongtaiDetailsPlTag plTag=new DongtaiDetailsPlTag();
                    plTag.iv_taskdetailspinglun_touxiang = (ImageView) convertView.findViewById(R.id.iv_taskdetailspinglun_touxiang);
                    plTag.tv_taskdetailspinglun_nickname = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_nickname);
                    plTag.tv_taskdetailspinglun_content = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_content);
                    plTag.tv_taskdetailspinglun_ctime = (TextView) convertView.findViewById(R.id.tv_taskdetailspinglun_ctime);
                    convertView.setTag(plTag);
                }
                // Each comment row fills its views from pls.get(position-2). For example, position
                // 3 shows the second comment in the list.
                DongtaiDetailsPlTag plTag= (DongtaiDetailsPlTag) convertView.getTag();
                imageLoader.displayImage(new StringBuilder("http://img.chatapp.example/").append(pls.get(position-2).getHeadurl()).toString(), plTag.iv_taskdetailspinglun_touxiang, options);
                plTag.tv_taskdetailspinglun_nickname.setText(pls.get(position-2).getNickname());
                plTag.tv_taskdetailspinglun_content.setText(pls.get(position-2).getContent());
                plTag.tv_taskdetailspinglun_ctime.setText(pls.get(position-2).getCtime());
                // `position` is final, so the click opens the profile of the comment drawn in this
                // row. Only the username is passed here, while the header avatar also passes a
                // nickname.
                plTag.iv_taskdetailspinglun_touxiang.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DongtaiDetailsActivity.this, PersonDetailsActivity.class);
                        intent.putExtra("username", pls.get(position-2).getUsername());
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Downloads one image on a background thread and sets it on the given ImageView. The `name`
     * field is stored but never read.
     */
    private class MyTouxiangTask extends AsyncTask {
        private ImageView img;
        private String uri;
        private String name;

        public MyTouxiangTask(ImageView img, String uri, String name) {
            this.img = img;
            this.uri = uri;
            this.name = name;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(uri);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed download or decode returns null, and the ImageView then keeps whatever it
            // already showed.
            if (result != null) {
                img.setImageBitmap((Bitmap) result);
            }
        }
    }

}
