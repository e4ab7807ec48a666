/*
 * Collects the packet count and the credit per packet for a task whose content, title, sex and
 * purpose arrive as intent extras. It checks the total against the user's stored credit balance
 * and posts the task. fb first calls chake, which parses both fields into num and money. When num
 * times money exceeds zichan, fb offers to open PayActivity; otherwise it sends post_task through
 * ApiHttpUtil and closes. The per-packet field copies its value into the total label when it loses
 * focus, and touches outside any view hide the keyboard.
 */
package com.SydaRia.Chat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.UIHelper;
import com.SydaRia.Chat.util.StringUtils;
import com.SydaRia.Chat.util.http.ApiHttpUtil;
import com.SydaRia.Chat.util.http.HttpApiCallBack;

import org.json.JSONObject;

public class HongbaoNumActivity extends BaseActivity {

    private TextView tv_sum_hongbao;        //动态显示总共的信用
    private TextView tv_chongzhi;           //充值
    private EditText et_money_hongbao;      //每个红包的信用
    /**
     * Parsed by chake and read by fb; only meaningful after chake has returned true.
     */
    double num;                             //红包个数
    double money;                             //每个红包的信用
    /**
     * Credit balance, read once in onCreate from the stored integer mine_money; it is 0 when
     * nothing is stored.
     */
    private double zichan;                    //个人所拥有的信用
    private TextView tv_zichan;
    private SharedPreferences sp;           //登录用户信息
    private InputMethodManager manager;
    private String content;               //红包内容
    private String title;                 //标题
    private String issue_sex;             //性别
    private String issue_mudi;             //目的



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_num);
        setNeedBackGesture(true);
        sp = this.getSharedPreferences("info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        content = this.getIntent().getStringExtra("content");
        title = this.getIntent().getStringExtra("title");
        issue_sex = this.getIntent().getStringExtra("issue_sex");
        issue_mudi = this.getIntent().getStringExtra("issue_mudi");
        // The integer balance is converted through its text form, so 120 becomes 120.0.
        zichan = Double.parseDouble(sp.getInt("mine_money", 0) + "");
        tv_sum_hongbao = (TextView) this.findViewById(R.id.tv_sum_hongbao);
        et_money_hongbao = (EditText) this.findViewById(R.id.et_money_hongbao);
        tv_zichan = (TextView) this.findViewById(R.id.tv_zichan);
        tv_chongzhi = (TextView) this.findViewById(R.id.tv_chongzhi);
        tv_zichan.setText(zichan+"");
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值跳转
                Intent chongzhi=new Intent(HongbaoNumActivity.this, PayActivity.class);
                startActivity(chongzhi);
            }
        });

        et_money_hongbao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus updates the total label, which shows the typed amount plus a
                // unit suffix. An empty field shows just the suffix.
                if (hasFocus) {
                } else {
                    String money_hongbao = et_money_hongbao.getText().toString()+"个信用";
                    tv_sum_hongbao.setText(money_hongbao);
                }
            }
        });
    }

    public void hongbaoNumBack(View view) {
        finish();
    }

    /**
     * Returns true only when both num and money parse to values above zero. An empty number or
     * money field shows a toast and returns false.
     */
    public boolean chake() {
        boolean result = false;
        // The count field is looked up on each call rather than kept in a field.
        String numStr = ((EditText) findViewById(R.id.et_num_hongbao)).getText().toString();
        String moneyStr = et_money_hongbao.getText().toString();

        if (StringUtils.isEmpty(numStr) || StringUtils.isEmpty(moneyStr)) {
            Toast.makeText(HongbaoNumActivity.this, "红包金额必填!", Toast.LENGTH_SHORT).show();
        } else {
            num = Double.parseDouble(numStr);
            money = Double.parseDouble(moneyStr);
            // Both values must be strictly positive. Zero or a negative value gives false without
            // a toast, and fb then reports that as a failure.
            if (num <= 0.0 || money <= 0.0) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是否满足条件，即满足信息完善，资产充足
     *
     * @param view
     */
    public void fb(View view) {
        if (chake()) {  //信息完善
            // Total cost is count times credit per packet. For example, 5 packets of 20 cost 100,
            // so a balance of 80 opens the top-up dialog while a balance of 100 passes.
            if (num*money > zichan) {
                new AlertDialog.Builder(HongbaoNumActivity.this)
                        .setTitle("提示").setMessage("您的资产不足，是否前往充值?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //充值跳转
                                Intent chongzhi=new Intent(HongbaoNumActivity.this, PayActivity.class);
                                startActivity(chongzhi);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

            } else {  //资产满足，发布任务
                // finish below does not wait for this callback; the toast tells how the server
                // answered.
                ApiHttpUtil api = new ApiHttpUtil("post_task", new HttpApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UIHelper.ToastMessage(HongbaoNumActivity.this, "发布成功");
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        UIHelper.ToastMessage(HongbaoNumActivity.this, msg);
                    }
                }, HongbaoNumActivity.this);
                // Sends count, title, credit per packet, content and sex as alternating name and
                // value arguments.
                api.PostObjs("num", num, "title", title, "money", money, "content", content, "sex", issue_sex);
                finish();
            }

        } else {  //信息不完整
            Toast.makeText(HongbaoNumActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
        // space hides the soft keyboard. The focus and token checks skip the call when no window
        // holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
