/*
 * First step of changing the bound phone. It shows the current number passed in the "phone" extra,
 * sends a verification code to that number, and forwards the entered code to BindPhoneNum as
 * "OldCode". GetCode runs the request on a worker thread and posts the response to MyHandler as
 * message 0. A "yes" state locks resending and posts message 1, which starts the 60-second
 * countdown in runnable. A receiver registered in onCreate and removed in onDestroy finishes this
 * screen when BindPhoneNum broadcasts "action.finish" after a successful bind.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class ChangePhoneActivity extends Activity implements CustomNavigation.ICustomNavigation,
		View.OnClickListener {
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Main-thread handler used only to schedule the countdown ticks.
	 */
	private Handler handler = new Handler();
	private Thread thread;
	/**
	 * Guards mItem_text01: false from a successful send until the countdown reaches zero.
	 */
	private boolean IsSend = true;
	private int sends = 60;
	private String Code = "";
	private TextView mChange_phone_text;
	private CustomNavigation mCustomNavigation;
	private EditText mPay_Password_edit_02;
	private Button mSureButton;
	private TextView mItem_text01;
	private SharedPreferences sp;
	private PromptMessage mPromptMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		// Must stay paired with unregisterReceiver in onDestroy; it lets BindPhoneNum close this
		// screen once the new number is bound.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initCustomNavigation();
		initview();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mChange_phone_text = (TextView) findViewById(R.id.mChange_phone_text);
		mPay_Password_edit_02 = (EditText) findViewById(R.id.mPay_Password_edit_02);
		mItem_text01 = (TextView) findViewById(R.id.mItem_text01);
		mItem_text01.setOnClickListener(this);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		// The number comes from the launching intent's "phone" extra, which GetCode reads again
		// when sending.
		mChange_phone_text.setText(getIntent().getStringExtra("phone"));
		sp = Basic.getUserInfo(getBaseContext());
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", Color.rgb(49, 152, 253), 15,
				View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("解绑手机号", Color.rgb(62,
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
		// Only one request runs at a time; stopThread in the handler clears the field so the next
		// tap can send again.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在发送验证码...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// The code is sent to the number from the launching intent, not to any
						// number typed on this screen.
						result = DataBase.GetCode(
								getIntent().getStringExtra("phone"), "3",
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

	static class MyHandler extends Handler {
		WeakReference<ChangePhoneActivity> mActivity;

		public MyHandler(ChangePhoneActivity activity) {
			mActivity = new WeakReference<ChangePhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChangePhoneActivity activity = mActivity.get();
			// Drops a result that arrives after the activity has been collected.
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
						// The server's msg is toasted for both outcomes; only "yes" starts the
						// countdown.
						if (state.equals("yes")) {
							activity.IsSend = false;
							activity.mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
					}
				} else {
					activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
				}
				break;
			case 1:
				activity.sends = 60;
				activity.handler.postDelayed(activity.runnable, 1000);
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
		// Releases the registration made in onCreate, which would otherwise keep this activity
		// referenced.
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:
			// The code is not checked here; it travels to BindPhoneNum as OldCode and is sent to
			// the server with the bind request.
			Code = mPay_Password_edit_02.getText().toString();
			if (Code.equals(""))
				mPromptMessage.ErrorPrompt("请输入验证码");
			else {
				Intent intent = new Intent(getBaseContext(), BindPhoneNum.class);
				intent.putExtra("OldCode", Code);
				// This screen stays open underneath and is closed by the "action.finish"
				// broadcast, not here.
				startActivity(intent);
			}
			break;
		case R.id.mItem_text01:
			if (IsSend)
				GetCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Same countdown as in BindPhoneNum: it shows 60 down to 1 once per second, then on the tick
	 * with sends at 0 restores IsSend and the resend text.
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
	/**
	 * Finishes this activity on "action.finish"; the filter registers only that action, so the
	 * check inside is a second guard.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.finish")) {
				finish();
			}
		}
	};
}
