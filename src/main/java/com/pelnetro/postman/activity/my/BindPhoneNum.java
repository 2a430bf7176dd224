/*
 * Binds a new phone number to the logged-in user in two steps: request an SMS code for the number,
 * then submit the number together with that code. GetCode and ModfiyUserInfo each run one server
 * call on a worker thread and post the raw response to MyHandler as message 0 or 2. The handler
 * runs on the main thread, hides the loading prompt and clears the thread slot before acting. A
 * successful code request posts message 1, which starts a 60-second resend countdown driven by
 * runnable on the plain handler. A successful bind stores the number, broadcasts "action.finish"
 * and closes the screen.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class BindPhoneNum extends Activity implements CustomNavigation.ICustomNavigation,
		View.OnClickListener {
	/**
	 * Receives worker results (0 for code sent, 2 for bind result) and the countdown start (1).
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Separate main-thread handler used only for the per-second countdown runnable, so onDestroy
	 * can cancel the countdown on its own.
	 */
	private Handler handler = new Handler();
	private Thread thread;
	/**
	 * False while the countdown runs; tapping mItem_text01 then does nothing.
	 */
	private boolean IsSend = true;
	/**
	 * Seconds left in the resend countdown, reset to 60 each time message 1 arrives.
	 */
	private int sends = 60;
	private String Code = "";
	/**
	 * Fixed field name sent with ModfiyUserInfo; ParameValue carries the new number.
	 */
	private String ParameKey = "phone";
	private String ParameValue = "";
	private String UserId = "";
	private String Guid = "";
	private TextView mChange_phone_text;
	private CustomNavigation mCustomNavigation;
	private EditText mBind_phone_num_edit01, mBind_phone_num_edit02;
	private Button mSureButton;
	private TextView mItem_text01;
	private SharedPreferences sp;
	private PromptMessage mPromptMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_num);
		initCustomNavigation();
		initview();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mChange_phone_text = (TextView) findViewById(R.id.mChange_phone_text);
		mBind_phone_num_edit01 = (EditText) findViewById(R.id.mBind_phone_num_edit01);
		mBind_phone_num_edit02 = (EditText) findViewById(R.id.mBind_phone_num_edit02);
		mItem_text01 = (TextView) findViewById(R.id.mItem_text01);
		mItem_text01.setOnClickListener(this);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		// UserId and Guid are read once here and sent unchanged with the bind request; they are
		// empty strings if not stored.
		sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", Color.rgb(49, 152, 253), 15,
				View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("绑定手机号", Color.rgb(62,
				62, 62), 17);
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

	private void GetCode() {
		// Shared with ModfiyUserInfo, so a code request and a bind request never run at the same
		// time.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在发送验证码...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// On JSONException result stays "", which still reaches the handler as a
						// non-null obj; parsing "" then fails and is only logged.
						result = DataBase.GetCode(ParameValue, "3",
								"YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	private void ModfiyUserInfo() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// The OldCode extra is the code entered on ChangePhoneActivity, read from
						// the intent on the worker thread at call time.
						result = DataBase.ModfiyUserInfo(UserId, ParameKey,
								ParameValue, Code, getIntent().getStringExtra("OldCode"),
								Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	public void backResult(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			// Only "yes" counts as success; any other state shows the server's msg and leaves the
			// screen open for another try.
			if (state.equals("yes")) {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("Mobile", ParameValue);
				// ChangePhoneActivity listens for this action and finishes, so both screens close
				// on success.
				Intent intent = new Intent("action.finish");
				sendBroadcast(intent);
				// Writes Mobile synchronously before finish is called.
				editor.commit();
				finish();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
		}

	}

	static class MyHandler extends Handler {
		WeakReference<BindPhoneNum> mActivity;

		public MyHandler(BindPhoneNum activity) {
			mActivity = new WeakReference<BindPhoneNum>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BindPhoneNum activity = mActivity.get();
			// A message may arrive after the activity has been collected; it is then dropped.
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			JSONObject json;
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					try {
						json = new JSONObject(result);
						String state = json.getString("state");
						String ms = json.getString("msg");
						Toast.makeText(activity, ms, Toast.LENGTH_LONG).show();
						if (state.equals("yes")) {
							// Locks resending first, so a tap before the countdown's first tick
							// cannot request another code.
							activity.IsSend = false;
							activity.mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				activity.sends = 60;
				// First tick comes after one second; runnable then reposts itself each second.
				activity.handler.postDelayed(activity.runnable, 1000);
				break;
			case 2:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					activity.backResult(result);
				} else {
					activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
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
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes only for request code 100 with result code 200; any other result is passed on
		// without closing.
		if (requestCode == 100 && resultCode == 200) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:
			ParameValue = mBind_phone_num_edit01.getText().toString();
			Code = mBind_phone_num_edit02.getText().toString();
			// The phone must be non-empty and exactly 11 characters, and the code non-empty,
			// before the bind request is sent; a 10-character entry, for example, gets the
			// wrong-number prompt.
			if (ParameValue.equals(""))
				mPromptMessage.ErrorPrompt("请输入手机号");
			else if (ParameValue.length() != 11)
				mPromptMessage.ErrorPrompt("请输入正确的手机号");
			else if (Code.equals(""))
				mPromptMessage.ErrorPrompt("请输入验证码");
			else {
				ModfiyUserInfo();
			}
			break;
		case R.id.mItem_text01:
			ParameValue = mBind_phone_num_edit01.getText().toString();
			// Same phone checks as the confirm button; the code is requested only while IsSend is
			// true.
			if (ParameValue.equals(""))
				mPromptMessage.ErrorPrompt("请输入手机号");
			else if (ParameValue.length() != 11)
				mPromptMessage.ErrorPrompt("请输入正确的手机号");
			else if (IsSend)
				GetCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Countdown tick on the main thread: starting from sends 60 it shows 60, 59, … 1 at one-second
	 * intervals, and on the 61st tick, with sends at 0, it re-enables sending and shows the resend
	 * text.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (sends > 0) {
				handler.postDelayed(this, 1000);
				mItem_text01.setText(sends + "秒后,重新发送");
				sends--;
			} else {
				IsSend = true;
				mItem_text01.setText("重新发送验证码");
			}
		}
	};
}
