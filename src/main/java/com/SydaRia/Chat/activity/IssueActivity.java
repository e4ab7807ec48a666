/*
 * Collects a task's content, title, target sex and purpose and forwards them to
 * HongbaoNumActivity. Click listeners on the two radio groups store the choice in issueSex and
 * issueMudi. The text fields are read when either next control is pressed, and isNull checks all
 * four values in order before starting the next screen and closing this one.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.SydaRia.Chat.R;

/**
 * 发布任务
 */
public class IssueActivity extends BaseActivity {
    private TextView tv_issue_next;
    private Button btn_issue_next;
    private EditText et_issue_xiangfa;   //内容想法
    private EditText et_issue_title;
    private RadioButton rb_issue_all;
    private RadioButton rb_issue_nv;
    private RadioButton rb_issue_nan;
    private RadioButton rb_purpose_all;
    private RadioButton rb_purpose_yuehui;
    private RadioButton rb_purpose_huodong;
    private RadioButton rb_issue_juhui;
    /**
     * Hold the last values read or chosen. The sex and purpose strings start empty and only a
     * radio click fills them, so each group needs a tap before isNull lets the user go on.
     */
    private String issueContent = "";
    private String issueTitle = "";
    private String issueSex = "";
    private String issueMudi = "";
    private InputMethodManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        setNeedBackGesture(true);
        // Kept for onTouchEvent, which hides the keyboard on touches outside any view.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        et_issue_xiangfa = (EditText) findViewById(R.id.et_issue_xiangfa);
        et_issue_title = (EditText) findViewById(R.id.et_issue_title);
        rb_issue_nv=(RadioButton) findViewById(R.id.rb_issue_nv);
        rb_issue_nan=(RadioButton) findViewById(R.id.rb_issue_nan);
        rb_issue_all=(RadioButton) findViewById(R.id.rb_issue_all);
        rb_purpose_all=(RadioButton) findViewById(R.id.rb_purpose_all);
        rb_purpose_yuehui=(RadioButton) findViewById(R.id.rb_purpose_yuehui);
        rb_purpose_huodong=(RadioButton) findViewById(R.id.rb_purpose_huodong);
        tv_issue_next = (TextView) findViewById(R.id.tv_issue_next);
        // The next text and the next button both run the same check.
        tv_issue_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNull();
            }
        });
        btn_issue_next = (Button) findViewById(R.id.btn_issue_next);
        btn_issue_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNull();
            }
        });
        rb_issue_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sex button stores a fixed label, passed on unchanged as the issue_sex
                // extra.
                issueSex="女";
            }
        });
        rb_issue_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueSex="男";
            }
        });
        rb_issue_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueSex="不限";
            }
        });
        rb_purpose_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purpose labels are stored the same way and forwarded as issue_mudi.
                issueMudi="不限";
            }
        });
        rb_purpose_yuehui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueMudi="约会";
            }
        });
        rb_purpose_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueMudi="活动";
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed hide the soft keyboard when something holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reports only the first missing value, checked in the order content, title, sex, then
     * purpose. For example, with content typed but no title, the title toast shows and nothing
     * else happens. When all four are set, the values go to HongbaoNumActivity as content, title,
     * issue_sex and issue_mudi.
     */
    public void isNull() {
        issueContent = et_issue_xiangfa.getText().toString();
        issueTitle = et_issue_title.getText().toString();
        // Whitespace-only text is not empty by this test and passes.
        if ("".equals(issueContent) || issueContent == null) {
            Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(issueTitle) || issueTitle == null) {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(issueSex) || issueSex == null) {
            Toast.makeText(this, "sex不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(issueMudi) || issueMudi == null) {
            Toast.makeText(this, "目的不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(IssueActivity.this, HongbaoNumActivity.class);
            intent.putExtra("content", issueContent);
            intent.putExtra("title", issueTitle);
            intent.putExtra("issue_sex", issueSex);
            intent.putExtra("issue_mudi", issueMudi);
            startActivity(intent);
            // Closing here means pressing back on the next screen does not return to this form.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public void issueBack(View view){finish();}
}
