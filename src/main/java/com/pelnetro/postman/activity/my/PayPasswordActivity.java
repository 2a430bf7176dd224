/*
 * Lets the signed-in user change the payment password. checkInfo validates the three fields, then
 * ModfiyPayPwd sends the old and new password, with the stored user id and Guid, to the server on
 * a worker thread. The worker posts the raw reply to MyHandler, which closes the loading prompt,
 * clears the thread reference and hands the reply to backMsg. backMsg finishes the screen when the
 * reply's state is "yes" and shows the server message otherwise. An "action.finish" broadcast sets
 * the FindPsw flag and closes the screen; the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * Description:设置：支付密码修改
 *
 */
public class PayPasswordActivity extends Activity implements CustomNavigation.ICustomNavigation,
		View.OnClickListener {
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;

	private EditText mPay_Password_edit_01, mPay_Password_edit_02,
			mPay_Password_edit_03;
	private TextView mPay_password_text01;
	private Button mSureButton;
	/**
	 * Non-null only while a submission is in flight; ModfiyPayPwd checks it to ignore repeated
	 * taps, and stopThread resets it.
	 */
	private Thread thread;
	/**
	 * Holds the activity only weakly, so a late server reply does not keep a closed screen in
	 * memory.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private String UserId = "", Guid = "";
	/**
	 * Set by checkInfo just before the worker thread starts and reads them.
	 */
	private String OriginalPassword = "", NewPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_password);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		// Must be matched by the unregisterReceiver call in onDestroy, or the receiver outlives
		// the screen.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initview();
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mPay_Password_edit_01 = (EditText) findViewById(R.id.mPay_Password_edit_01);
		mPay_Password_edit_02 = (EditText) findViewById(R.id.mPay_Password_edit_02);
		mPay_Password_edit_03 = (EditText) findViewById(R.id.mPay_Password_edit_03);
		mPay_password_text01 = (TextView) findViewById(R.id.mPay_password_text01);
		mPay_password_text01.setOnClickListener(this);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		// 取得用户
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		// Missing keys fall back to empty strings, which are then sent as they are.
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15f,
				View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("支付密码", 0xFF3E3E3E,
				17f);
	}

	private void ModfiyPayPwd() {
		// Allows one request at a time: a second tap while the thread reference is set does
		// nothing.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						result = DataBase.ModfiyPayPwd(UserId, OriginalPassword,
								NewPassword, Guid, "YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					// 0 is the only message code MyHandler acts on.
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	public void backMsg(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Both fields are required; if either is missing, getString throws and the reply is
			// only logged.
			String state = json.getString("state");
			String msg = json.getString("msg");
			if (state.equals("yes")) {
				finish();
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG)
						.show();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 消毁线程
	private void stopThread() {
		// Guarded so a repeated call, as from both MyHandler and onDestroy, does nothing.
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		stopThread();
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:
			checkInfo();
			break;
		case R.id.mPay_password_text01:
			startActivity(new Intent(getBaseContext(),
					ForgetPayPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void checkInfo() {
		String pwd01 = mPay_Password_edit_01.getText().toString();
		String pwd02 = mPay_Password_edit_02.getText().toString();
		String pwd03 = mPay_Password_edit_03.getText().toString();
		// Checks stop at the first failure. For example, old "abc" with new "12345" gives the
		// length message because 5 < 6; a mismatched confirmation is reported only after all other
		// checks pass.
		if (pwd01.equals("")) {
			mPromptMessage.ErrorPrompt("请输入原始密码");
		} else if (pwd02.equals("")) {
			mPromptMessage.ErrorPrompt("请输入新的密码");
		} else if (pwd02.length() < 6) {
			mPromptMessage.ErrorPrompt("为了保障您的账户安全，请设置不低于6位字符的密码");
		} else if (pwd03.equals("")) {
			mPromptMessage.ErrorPrompt("请输入确认密码");
		} else if (!pwd03.equals(pwd02)) {
			mPromptMessage.ErrorPrompt("两次输入的密码不一致");
		} else {
			OriginalPassword = pwd01;
			NewPassword = pwd02;
			ModfiyPayPwd();
		}
	}

	static class MyHandler extends Handler {
		WeakReference<PayPasswordActivity> mActivity;

		public MyHandler(PayPasswordActivity activity) {
			mActivity = new WeakReference<PayPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PayPasswordActivity activity = mActivity.get();
			// The activity may already have been collected when the reply arrives; in that case
			// the reply is dropped.
			if (activity == null) {
				return;
			}
			// The prompt and thread are cleared before the reply is inspected, so the user can
			// submit again even when the reply is empty or fails to parse.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					activity.backMsg(result);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				SharedPreferences sp = Basic
						.getUserInfo(getBaseContext());
				SharedPreferences.Editor editor = sp.edit();
				// commit writes synchronously, so the flag is stored before the screen closes.
				editor.putBoolean("FindPsw", true);
				editor.commit();
				finish();
			}
		}
	};

}
