/*
 * Registration screen: the user requests an SMS code for a phone number, then submits phone, code,
 * password, nickname and pay password. Both actions go through request. It runs the server call on
 * a background thread and posts the JSON text to MyHandler, with what set to 0 for the code and 1
 * for registration. When the code is sent, the handler starts a 60-second countdown that runnable
 * drives on the separate handler. The countdown keeps the code button from sending again until it
 * ends. A successful registration opens login and closes this screen.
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
 * 注册
 */
public class RegisterActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;

	/**
	 * Receives the server replies. The separate handler field only drives the resend countdown.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;

	private EditText mUser_Name, mCodeEditText, mUser_Password, mUser_Password_again, mUser_Nickname,
			mUser_Pay_Password, mUser_Pay_Password_again;
	private Button mCodeButton, mRegister_Button;

	/**
	 * False while the countdown runs. The code button sends a request only while this is true.
	 */
	private boolean IsSend = true;
	/**
	 * Seconds left in the countdown, reset to 60 each time a code is sent.
	 */
	private int sends = 60;
	private Handler handler = new Handler();

	private String UserName = "", Code = "", PassWord = "", NickName = "", PayPassWord = "";

	// 由于是静态内部类所以要带上外部类变量的引用，也就是外部类的引用
	static class MyHandler extends Handler {
		WeakReference<RegisterActivity> mActivity;

		public MyHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected the reference is null, and the reply is
			// dropped.
			RegisterActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:// 验证码
				if (msg.obj != null) {
					try {
						// An empty reply, left by a failed call, throws while parsing and ends in
						// the catch, so no toast appears.
						JSONObject json = new JSONObject(msg.obj.toString());
						if (json.getString("state").equals("yes")) {
							activity.IsSend = false;
							activity.sends = 60;
							// The first tick comes one second later, and runnable then reschedules
							// itself every second.
							activity.handler.postDelayed(activity.runnable, 1000);
						}
						// The server message is shown whether or not the code was sent.
						Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:// 注册
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
						if (json.getString("state").equals("yes")) {
							// After a successful registration this screen finishes, so going back
							// from login does not return to the form.
							activity.startActivity(new Intent(activity, LoginActivity.class));
							activity.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initCustomNavigation();
		initview();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mUser_Name = (EditText) findViewById(R.id.mUser_Name);
		mCodeEditText = (EditText) findViewById(R.id.mCodeEditText);
		mUser_Password = (EditText) findViewById(R.id.mUser_Password);
		mUser_Password_again = (EditText) findViewById(R.id.mUser_Password_again);
		mUser_Nickname = (EditText) findViewById(R.id.mUser_Nickname);
		mUser_Pay_Password = (EditText) findViewById(R.id.mUser_Pay_Password);
		mUser_Pay_Password_again = (EditText) findViewById(R.id.mUser_Pay_Password_again);
		mCodeButton = (Button) findViewById(R.id.mCodeButton);
		mCodeButton.setOnClickListener(this);
		mRegister_Button = (Button) findViewById(R.id.mRegister_Button);
		mRegister_Button.setOnClickListener(this);
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("登录", 0xFF3198FD, 15f, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("注册", 0xFF3E3E3E, 17f);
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
		startActivity(new Intent(getBaseContext(), LoginActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mCodeButton) {
			UserName = mUser_Name.getText().toString();
			// Only the phone number is checked before requesting a code. Taps during the countdown
			// do nothing.
			if (UserName.equals("")) {
				mPromptMessage.ErrorPrompt("请输入手机号码");
			} else if (IsSend) {
				request(0);
			}
		} else if (v.getId() == R.id.mRegister_Button) {
			CheckInfo();
		}
	}

	/**
	 * Fields are checked in order and only the first problem is reported. For example, an empty
	 * code together with mismatched passwords shows only the code message.
	 */
	private void CheckInfo() {
		UserName = mUser_Name.getText().toString();
		Code = mCodeEditText.getText().toString();
		PassWord = mUser_Password.getText().toString();
		NickName = mUser_Nickname.getText().toString();
		PayPassWord = mUser_Pay_Password.getText().toString();
		if (UserName.equals("")) {
			mPromptMessage.ErrorPrompt("请输入手机号码");
		} else if (Code.equals("")) {
			mPromptMessage.ErrorPrompt("请输入手机验证码");
		} else if (PassWord.equals("")) {
			mPromptMessage.ErrorPrompt("请输入密码");
		} else if (!PassWord.equals(mUser_Password_again.getText().toString())) {
			mPromptMessage.ErrorPrompt("两次密码输入不一致");
		} else if (NickName.equals("")) {
			mPromptMessage.ErrorPrompt("请输入昵称");
		} else if (PayPassWord.equals("")) {
			mPromptMessage.ErrorPrompt("请输入支付密码");
		} else if (!PayPassWord.equals(mUser_Pay_Password_again.getText().toString())) {
			mPromptMessage.ErrorPrompt("两次支付密码输入不一致");
		} else {
			request(1);
		}
	}

	/** 0：获取验证码，1：注册 **/
	private void request(final int what) {
		// One request at a time: taps while a thread exists are ignored until the handler clears
		// it.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, what == 0 ? "正在发送..." : "正在注册...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Stays empty if the call throws, and the handler then fails to parse it.
					String result = "";
					try {
						if (what == 0) {
							result = DataBase.GetCode(UserName, "1", "YOUR_APP_KEY");
						} else {
							result = DataBase.Register(UserName, Code, PassWord, "", NickName, PayPassWord,
									"YOUR_APP_KEY");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					message.what = what;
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
		stopThread();
		// Removes pending ticks so runnable does not touch the button after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows the remaining seconds and then decrements. Starting at 60, the first
			// tick shows 60. The 60th tick shows 1 and leaves 0, so the 61st tick, about 61
			// seconds after sending, re-enables the button.
			if (sends > 0) {
				handler.postDelayed(this, 1000);
				mCodeButton.setText(sends + "秒后,重新发送");
				sends--;
			} else {
				IsSend = true;
				mCodeButton.setText("重新发送验证码");
			}
		}
	};
}
