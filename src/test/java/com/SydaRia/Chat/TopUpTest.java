/*
 * Follows a top-up from the profile tab into PayActivity. It checks the account and balance shown,
 * the charge request sent to the stub server, the dialog built from the payment result, and how
 * typed amounts are formatted. payScreen gives Tom a balance of 8.5, logs in and opens the pay
 * screen through rb5 and geren_tv_chongzhi.
 */
package com.SydaRia.Chat;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.SydaRia.Chat.activity.PayActivity;
import com.SydaRia.Chat.stub.StubServer;
import com.SydaRia.Chat.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopUpTest extends AppTestBase {

	private PayActivity payScreen() {
		account("13800000001", "pw", "Tom").put("money", 8.5);
		Main main = login("13800000001", "pw");
		main.findViewById(R.id.rb5).performClick();
		main.findViewById(R.id.geren_tv_chongzhi).performClick();
		return next(main, PayActivity.class);
	}

	private static String text(PayActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	@Test
	public void aQuickAmountIsChargedInFenAndTheUnpaidAnswerShows() {
		PayActivity pay = payScreen();
		assertEquals("13800000001", text(pay, R.id.pay_edittext_account));
		assertEquals("8.5", text(pay, R.id.pay_edittext_balance));
		pay.findViewById(R.id.rb_recharge100).performClick();
		assertEquals("¥100.00", text(pay, R.id.et_pay_rechargemoney));
		pay.findViewById(R.id.btn_pay).performClick();

		WXPayEntryActivity entry = next(pay, WXPayEntryActivity.class);
		StubServer.Request request = server.requests.get(server.requests.size() - 1);
		assertEquals("/pay/pay.php", request.path);
		// The amount is sent in fen: ¥100.00 × 100 = 10000, and the same figure appears as amount
		// in the charge handed to WXPayEntryActivity.
		assertEquals("10000", request.param("money"));
		assertEquals("alipay", request.param("channel"));
		assertTrue(entry.getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"amount\":10000"));

		// Results are not delivered between activities built in the test, so WXPayEntryActivity's
		// result is passed back to PayActivity by hand.
		shadowOf(pay).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("fail\n支付未完成\n") && message.endsWith("金额 10000 分"));
	}

	@Test
	public void typedAmountsAreFormattedAndLettersGiveTheirToast() {
		PayActivity pay = payScreen();
		EditText amount = pay.findViewById(R.id.et_pay_rechargemoney);
		// Typed digits are read as fen, so 1234 becomes ¥12.34, while 000 is worth zero and leaves
		// the field empty.
		amount.setText("1234");
		assertEquals("¥12.34", amount.getText().toString());
		amount.setText("000");
		assertEquals("", amount.getText().toString());
		// A letter leaves the text as typed and shows a toast instead of reformatting.
		amount.setText("12a");
		waitForToast("请输入正确金额");
		assertEquals("12a", amount.getText().toString());
	}
}
