/*
 * Stand-in for the payment SDK's entry activity (the SDK cannot be had): it takes the charge that
 * PayActivity got from the billing service and always answers unpaid, a failed payment with its message.
 */
package com.SydaRia.Chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent().putExtra("pay_result", "invalid").putExtra("error_msg", "charge_invalid")
				.putExtra("extra_msg", "");
		try {
			JSONObject charge = new JSONObject(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
			// No payment app is opened, so unlike Ping++'s PaymentActivity this never answers
			// pay_result success.
			if ("charge".equals(charge.optString("object"))) {
				result.putExtra("pay_result", "fail").putExtra("error_msg", "支付未完成")
						.putExtra("extra_msg", "订单 " + charge.optString("id") + " 金额 " + charge.optInt("amount") + " 分");
			} else {
				result.putExtra("extra_msg", charge.optJSONObject("result") != null ? charge.optJSONObject("result").optString("msg") : "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
