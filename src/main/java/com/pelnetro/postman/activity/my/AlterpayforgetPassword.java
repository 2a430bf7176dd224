/*
 * Lets a user who has passed phone verification set a new payment password. onCreate takes
 * UserName and code from the starting Intent and UserId and Guid from the stored user info.
 * onClick checks the two password entries and, when they agree, stores the password in PayPwd and
 * starts PayPwdRecovery on a background thread. That thread posts the server reply to MyHandler,
 * which closes the loading prompt, clears the busy flag and passes the text to backMsg on the main
 * thread. A "yes" state broadcasts "action.finish" and closes the screen; any other state shows
 * the server's msg.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 * 忘记支付密码：ForgetPayPasswordActivity验证手机后设置新的支付密码
 */
public class AlterpayforgetPassword extends Activity implements CustomNavigation.ICustomNavigation,
		View.OnClickListener {
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;
	private EditText mPay_Password_edit_01, mPay_Password_edit_02;
	private Button mSureButton;
	private Thread thread;
	/**
	 * The handler is created while the activity is constructed on the main thread, so replies from
	 * the worker thread are handled on that thread.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * PayPwd is set in onClick just before PayPwdRecovery starts, and the worker thread reads it
	 * from there.
	 */
	private String UserId = "", Guid = "", UserName = "", code = "", PayPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_forget_pay_pwd);
		// Both values come from the previous verification screen and are sent unchanged with the
		// new password.
		UserName = getIntent().getStringExtra("UserName");
		code = getIntent().getStringExtra("code");
		initview();
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mPay_Password_edit_01 = (EditText) findViewById(R.id.mPay_Password_edit_01);
		mPay_Password_edit_02 = (EditText) findViewById(R.id.mPay_Password_edit_02);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("重置支付密码", 0xFF3E3E3E,
				17f);
	}

	private void PayPwdRecovery() {
		// A non-null thread means a submission is still in flight, so further taps do nothing
		// until the handler calls stopThread.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// If PayPwdRecovery throws, "" is still sent; backMsg then fails to parse it,
					// logs the error and leaves the form open.
					String result = "";
					try {
						result = DataBase.PayPwdRecovery(UserId, UserName, code,
								PayPwd, Guid, "YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
			thread.start();
		}
	}

	public void backMsg(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			// Only the exact state "yes" counts as success; any other state, including an unknown
			// one, shows msg on the form.
			if (state.equals("yes")) {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				// 关闭设置、支付密码、忘记支付密码页面
				sendBroadcast(new Intent("action.finish"));
				finish();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the busy flag so that another submission can start; the handler calls it when a reply
	 * arrives, and onDestroy calls it when the screen closes.
	 */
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
		if (v.getId() == R.id.mSureButton) {
			String pwd01 = mPay_Password_edit_01.getText().toString();
			String pwd02 = mPay_Password_edit_02.getText().toString();
			// Checks run in order and stop at the first failure. For example, "12345" fails the
			// length check (5 < 6), and "123456" with "123465" fails the match check.
			if (pwd01.equals("")) {
				mPromptMessage.ErrorPrompt("请输入新的密码");
			} else if (pwd01.length() < 6) {
				mPromptMessage.ErrorPrompt("为了保障您的账户安全，请设置不低于6位字符的密码");
			} else if (pwd02.equals("")) {
				mPromptMessage.ErrorPrompt("请输入确认密码");
			} else if (!pwd02.equals(pwd01)) {
				mPromptMessage.ErrorPrompt("两次输入的密码不一致");
			} else {
				PayPwd = pwd01;
				PayPwdRecovery();
			}
		}
	}

	static class MyHandler extends Handler {
		WeakReference<AlterpayforgetPassword> mActivity;

		public MyHandler(AlterpayforgetPassword activity) {
			mActivity = new WeakReference<AlterpayforgetPassword>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the activity be collected; a reply that arrives after that
			// is dropped.
			AlterpayforgetPassword activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			// Message 0 carries the reply text; the prompt is closed and the flag cleared before
			// this check, so a null reply only ends the loading state.
			if (msg.what == 0 && msg.obj != null) {
				activity.backMsg(msg.obj.toString());
			}
			super.handleMessage(msg);
		}
	}
}
