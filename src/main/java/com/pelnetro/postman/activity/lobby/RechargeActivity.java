/*
 * Recharge screen: it reads an amount, checks that it is a positive number and opens the payment
 * screen. The payment screen receives a generated order number, the amount text and a title. The
 * cancel text and the navigation back button both close the screen, and the navigation's
 * right-side actions do nothing.
 */
package com.pelnetro.postman.activity.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.pay.PayDemoActivity;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值：输入金额后去支付
 */
public class RechargeActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;
	private EditText mRecharge_money_edit;
	private Button mRecharge_sure_button;
	private TextView mRecharge_cancel_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initCustomNavigation();
		initview();
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xff3198fd, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("充值", 0xff3e3e3e, 17f);
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mRecharge_money_edit = (EditText) findViewById(R.id.mRecharge_money_edit);
		mRecharge_sure_button = (Button) findViewById(R.id.mRecharge_sure_button);
		mRecharge_sure_button.setOnClickListener(this);
		mRecharge_cancel_text = (TextView) findViewById(R.id.mRecharge_cancel_text);
		mRecharge_cancel_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRecharge_sure_button:
			// Trimmed, so input made only of spaces counts as empty.
			String money = mRecharge_money_edit.getText().toString().trim();
			// Parsed only to validate the input. The trimmed text, not this number, is what gets
			// passed on.
			double amount = 0;
			try {
				amount = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				amount = 0; // 空或非数字
			}
			// Empty input is checked first so it gets its own message, even though it also ends up
			// as 0.
			if (money.equals("")) {
				mPromptMessage.PromptTextView("请输入充值金额");
			} else if (amount <= 0) {
				mPromptMessage.PromptTextView("请输入正确的充值金额");
			} else {
				Intent intent = new Intent(this, PayDemoActivity.class);
				// The order number is "CZ" followed by fourteen digits of local time: year, month,
				// day, hour, minute and second.
				intent.putExtra("OrderNum", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				intent.putExtra("TotalPrice", money);
				intent.putExtra("title", "账户充值");
				startActivity(intent);
			}
			break;
		case R.id.mRecharge_cancel_text:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void mLeftImageViewClick() {
		finish();
	}

	@Override
	public void mRightImageViewClick() {
	}

	@Override
	public void mRightTextView() {
	}
}
