package com.SydaRia.Chat.activity;

/**
 * 提现: the account screen (ZhanghuActivity), opened after the fee notice.
 */
public class TixianActivity extends ZhanghuActivity {
}
