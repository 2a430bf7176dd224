/*
 * Password-recovery screen: the code button sends the entered phone number to DataBase.GetCode on
 * a worker thread, and MyHandler handles the JSON reply on the main thread. A "yes" state clears
 * IsSend and starts a one-second countdown on a second handler, which keeps the code button from
 * sending again until it reaches zero. The next button checks that both fields are filled and
 * passes them to ResetPasswordActivity. An "action.finish" broadcast closes the screen; its
 * receiver is registered in onCreate and must be unregistered in onDestroy, which also stops the
 * worker thread and the countdown.
 */
package com.pelnetro.postman.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * 找回密码
 */
public class FindPasswordActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;

	/**
	 * Created with the activity on the main thread, so worker threads can post results here and
	 * all UI changes happen on the main thread.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Non-null while a request is in flight; SendCode starts a request only when it is null, and
	 * stopThread resets it.
	 */
	private Thread thread;

	private EditText mUserNameEditText, mCodeEditText;
	private Button mCodeButton, mNextButton;
	
	/**
	 * Gate for the code button: starts true, is cleared after a successful send and is set back
	 * when the countdown finishes.
	 */
	private boolean IsSend = true;
	/**
	 * Seconds left in the countdown; reset to 60 each time a countdown starts.
	 */
	private int sends = 60;
	/**
	 * Separate handler for the countdown runnable, so onDestroy can cancel the pending tick
	 * without touching mHandler.
	 */
	private Handler handler = new Handler();

	private String UserName = "", Code = "";

	// 由于是静态内部类所以要带上外部类变量的引用，也就是外部类的引用
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets a destroyed activity be collected while messages are still queued;
		 * handleMessage drops any message that arrives after that.
		 */
		WeakReference<FindPasswordActivity> mActivity;

		public MyHandler(FindPasswordActivity activity) {
			mActivity = new WeakReference<FindPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FindPasswordActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Every message first closes the loading overlay and clears the request thread, so a
			// new request is possible whatever the outcome.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					try {
						// An empty or non-JSON result, or a missing "state" or "msg" key, throws
						// JSONException and ends in the error prompt below.
						JSONObject json = new JSONObject(result);
						String state = json.getString("state");
						String ms = json.getString("msg");
						if (state.equals("yes")) {// 成功返回
							// Blocking sends before the countdown starts means taps during the
							// countdown send nothing.
							activity.IsSend=false;
							activity.mHandler.sendEmptyMessage(1);
						}
						// The server's msg is shown for both success and failure states.
						Toast.makeText(activity, ms, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
						activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
					}
				} else {
					activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
				}
				break;

			case 1:
				// Restarts the countdown at 60 seconds; the first tick runs one second later. This
				// case falls into default, which only breaks.
				activity.sends=60;
				activity.handler.postDelayed(activity.runnable, 1000);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		// 创建广播接收器对象
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				FindPasswordActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initCustomNavigation();
		initview();
	}

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout.
	 */
	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mUserNameEditText = (EditText) findViewById(R.id.mUserNameEditText);
		mCodeEditText = (EditText) findViewById(R.id.mCodeEditText);
		mCodeButton = (Button) findViewById(R.id.mCodeButton);
		mCodeButton.setOnClickListener(this);
		mNextButton = (Button) findViewById(R.id.mNextButton);
		mNextButton.setOnClickListener(this);
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("注册", 0xFF3198FD, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("找回密码", 0xFF3E3E3E, 17f);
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

	private void SendCode() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在发送...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// A JSONException here leaves result empty, which the handler then reports
						// as a connection error.
						result = DataBase.GetCode(UserName, "2", "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					message.what = 0;
					mHandler.sendMessage(message);
				}
			});

			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}

	private void stopThread() {
		if (thread != null) {
			// 可能正在执行sleep()或者wait()方法，可能出现InterruptedException()异常
			thread.interrupt();
			mHandler.removeCallbacks(thread); // 移除以该线程为回调的待处理消息
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the request thread and cancels the pending countdown tick, so neither touches
		// views after destruction; the receiver is unregistered to match the registration in
		// onCreate.
		stopThread();
		handler.removeCallbacks(runnable);
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mCodeButton) {
			// The user name is read on every tap, even when no request is sent.
			UserName = mUserNameEditText.getText().toString();
			if (IsSend) {
			   SendCode();
			}
		} else if (v.getId() == R.id.mNextButton) {
			CheckInfo();
		}
	}
	
	/**
	 * Only checks that both fields are non-empty; the code is not checked here but forwarded with
	 * the user name as extras.
	 */
	private void CheckInfo(){
		UserName = mUserNameEditText.getText().toString();
		Code = mCodeEditText.getText().toString();
		if (UserName.equals("")) {
			mPromptMessage.ErrorPrompt("请输入已绑定的手机号码");
		} else if (Code.equals("")) {
			mPromptMessage.ErrorPrompt("请输入手机验证码");
		} else {
			Intent intent = new Intent(getBaseContext(),ResetPasswordActivity.class);
			intent.putExtra("UserName", UserName);
			intent.putExtra("Code", Code);
			startActivity(intent);
		}
	}
	
	/**
	 * Each tick reposts itself one second later while sends is above zero, shows the current
	 * value, then decrements it. Starting from 60, the button reads "60秒后,重新发送" one second after
	 * success and "1秒后,重新发送" at 60 seconds; the tick at 61 seconds finds zero, sets IsSend back to
	 * true, restores the button text and posts nothing further.
	 */
	Runnable runnable = new Runnable() {  
        @Override  
        public void run() {  
            if(sends > 0){
            	handler.postDelayed(this, 1000);
            	mCodeButton.setText(sends+"秒后,重新发送");
            	sends--;
            }else{
            	IsSend = true;
            	mCodeButton.setText("重新发送验证码");
            }
        }  
    };
}
