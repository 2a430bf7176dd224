/*
 * Submits a negotiated settlement request for one order. The order number and the costs from the
 * Intent are only displayed. The user enters the fee to pay, the deposit compensation and a
 * reason, which onClick checks are non-empty before OrderConsult sends them with OrderId on a
 * background thread. MyHandler receives the reply on the main thread, clears the busy flag and
 * calls consultResult. A "yes" state shows a toast and closes the screen; any other state shows
 * the server's msg.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请协商结算：填写支付代练费、赔偿保证金和协商原因后提交
 */
public class ConsultDetialActivity extends Activity implements CustomNavigation.ICustomNavigation, View.OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;
	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;
	/**
	 * The three entries are copied from the fields on each tap, and the worker thread reads them
	 * from these fields.
	 */
	private String UserId = "", Guid = "", OrderId = "", DlCost = "", BondCost = "", Remark = "";
	private EditText mItem_consult_edit01, mItem_consult_edit02, mItem_consult_edit03;
	private Button mSureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detial);
		initCustomNavigation();
		initview();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mItem_consult_edit01 = (EditText) findViewById(R.id.mItem_consult_edit01);
		mItem_consult_edit02 = (EditText) findViewById(R.id.mItem_consult_edit02);
		mItem_consult_edit03 = (EditText) findViewById(R.id.mItem_consult_edit03);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		// OrderId is the only Intent value sent to the server; the four texts below are display
		// only.
		OrderId = getIntent().getStringExtra("OrderId");
		((TextView) findViewById(R.id.mItem_consult_text01)).setText(getIntent().getStringExtra("OrderNum"));
		((TextView) findViewById(R.id.mItem_consult_text02)).setText(getIntent().getStringExtra("DlCost"));
		((TextView) findViewById(R.id.mItem_consult_text03)).setText(getIntent().getStringExtra("EfficiencyCost"));
		((TextView) findViewById(R.id.mItem_consult_text04)).setText(getIntent().getStringExtra("SafeCost"));
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_back_blue, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("申请协商结算", 0xFF3E3E3E, 17f);
	}

	/**
	 * 提交协商
	 */
	private void OrderConsult() {
		// A non-null thread means a submission is in flight, so extra taps do nothing until the
		// handler clears it.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				public void run() {
					// If OrderConsult throws, "" is still sent; consultResult then fails to parse
					// it, logs the error and leaves the form open.
					String result = "";
					try {
						result = DataBase.OrderConsult(OrderId, UserId, DlCost, BondCost, Remark, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
			// The thread was just created and not started, so this check passes and start runs.
			if (!thread.isAlive())
				thread.start();
		}
	}

	public void consultResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			// Only the exact state "yes" closes the screen; any other state leaves the entries in
			// place so the user can edit and resend.
			if (state.equals("yes")) {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				finish();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		stopThread();
		super.onDestroy();
	}

	static class MyHandler extends Handler {
		WeakReference<ConsultDetialActivity> mActivity;

		public MyHandler(ConsultDetialActivity activity) {
			mActivity = new WeakReference<ConsultDetialActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConsultDetialActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// The busy flag is cleared before the reply is handled, so a failed submission can be
			// retried right away.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// A null reply still ends the loading state, because the prompt is closed above
				// whatever the reply holds.
				if (msg.obj != null) {
					activity.consultResult(msg.obj.toString());
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:
			DlCost = mItem_consult_edit01.getText().toString();
			BondCost = mItem_consult_edit02.getText().toString();
			Remark = mItem_consult_edit03.getText().toString();
			// Checks run in order and only test for empty text; the values are sent exactly as
			// typed.
			if (DlCost.equals(""))
				mPromptMessage.ErrorPrompt("请输入支付代练费");
			else if (BondCost.equals(""))
				mPromptMessage.ErrorPrompt("请输入赔偿保证金");
			else if (Remark.equals(""))
				mPromptMessage.ErrorPrompt("请输入协商原因");
			else
				OrderConsult();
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
