/*
 * Final step of password recovery: the screen takes the phone number and verification code from
 * the starting Intent, asks for a new password twice and submits it. PwdRecovery runs the server
 * call on a background thread and posts the JSON reply to MyHandler as message 0. On success the
 * handler broadcasts the "action.finish" action, opens login and closes this screen. Otherwise it
 * only shows the server message as a toast.
 */
package com.pelnetro.postman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码：FindPasswordActivity验证手机后设置新密码
 */
public class ResetPasswordActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;

	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;

	private EditText mPassWordEditText, mPassWordEditText_again;
	private Button mFind_Button;

	/**
	 * UserName and Code come from the Intent extras "UserName" and "Code". PassWord is read from
	 * the form on submit.
	 */
	private String UserName = "", Code = "", PassWord = "";

	// 由于是静态内部类所以要带上外部类变量的引用，也就是外部类的引用
	static class MyHandler extends Handler {
		WeakReference<ResetPasswordActivity> mActivity;

		public MyHandler(ResetPasswordActivity activity) {
			mActivity = new WeakReference<ResetPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected the reference is null, and the reply is
			// dropped.
			ResetPasswordActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			// An empty reply, left by a failed call, throws while parsing and is only logged.
			if (msg.what == 0 && msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getString("state").equals("yes")) {
						// Broadcasts the "action.finish" action to any registered receiver before
						// opening login.
						activity.sendBroadcast(new Intent("action.finish"));
						activity.startActivity(new Intent(activity, LoginActivity.class));
						activity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// getStringExtra returns null for a missing extra, and these values are passed unchanged
		// to the server call.
		UserName = getIntent().getStringExtra("UserName");
		Code = getIntent().getStringExtra("Code");
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("重置密码", 0xFF3E3E3E, 17f);
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mPassWordEditText = (EditText) findViewById(R.id.mPassWordEditText);
		mPassWordEditText_again = (EditText) findViewById(R.id.mPassWordEditText_again);
		mFind_Button = (Button) findViewById(R.id.mFind_Button);
		mFind_Button.setOnClickListener(this);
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
		// An empty password is reported first, then a confirmation mismatch. Either case sends
		// nothing.
		if (v.getId() == R.id.mFind_Button) {
			PassWord = mPassWordEditText.getText().toString();
			if (PassWord.equals("")) {
				mPromptMessage.ErrorPrompt("请输入新密码");
			} else if (!PassWord.equals(mPassWordEditText_again.getText().toString())) {
				mPromptMessage.ErrorPrompt("两次密码输入不一致");
			} else {
				PwdRecovery();
			}
		}
	}

	private void PwdRecovery() {
		// Taps while a submit is running are ignored. The handler's stopThread call clears the
		// field.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Stays empty if the call throws.
					String result = "";
					try {
						result = DataBase.PwdRecovery(UserName, Code, PassWord, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					message.what = 0;
					mHandler.sendMessage(message);
				}
			});
			thread.start();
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
		// Interrupts any running submit when the screen is destroyed.
		stopThread();
		super.onDestroy();
	}
}
