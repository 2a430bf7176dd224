/*
 * Login screen: after checking that both fields are non-empty, it sends the user name and password
 * to DataBase.Login on a worker thread, and MyHandler parses the JSON reply on the main thread. On
 * a "yes" state it stores Guid, UserId, NickName and HeadPic in the SharedPreferences from
 * Basic.getUserInfo and closes the screen; otherwise it shows the server message or a connection
 * error. The navigation bar's right text leads to RegisterActivity and the forgot-password link to
 * FindPasswordActivity, and each finishes this screen. An "action.finish" broadcast sets the
 * FindPsw flag in the same preferences and closes the screen; its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.pelnetro.postman.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;

	/**
	 * Created on the main thread, so the worker thread's result message is handled there and may
	 * touch views.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Non-null while a login request is running; Login starts one only when it is null, so
	 * repeated taps during a request do nothing.
	 */
	private Thread thread;

	private EditText mUser_Name, mUser_Password;
	private TextView mForget_PassWord;
	private Button mLogin_Button;

	private String UserName = "", PassWord = "";

	// 由于是静态内部类所以要带上外部类变量的引用，也就是外部类的引用
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets a destroyed activity be collected; a reply that arrives after that
		 * is dropped.
		 */
		WeakReference<LoginActivity> mActivity;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Closing the overlay and clearing the thread for every reply lets the user try again
			// after a failure.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					try {
						// An empty result, invalid JSON or a missing "state" or "msg" key throws
						// JSONException and shows the connection error.
						JSONObject json = new JSONObject(result);
						String state = json.getString("state");
						String ms = json.getString("msg");
						if (state.equals("yes")) {// 成功返回
							Toast.makeText(activity, ms, Toast.LENGTH_SHORT).show();
							// All four keys are read before anything is written, so if one is
							// missing the JSONException skips the whole save and the screen stays
							// open.
							String Guid = json.getString("Guid");
							String UserId = json.getString("UserId");
							String NickName = json.getString("NickName");
							String HeadPic = json.getString("HeadPic");
							SharedPreferences sp = Basic.getUserInfo(activity);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("Guid", Guid);
							editor.putString("UserId", UserId);
							editor.putString("NickName", NickName);
							editor.putString("HeadPic", HeadPic);
							// commit writes the preferences synchronously before the activity
							// finishes.
							editor.commit();
							activity.finish();
							// Leaves the switch at once, so the server message is shown only once
							// on success.
							break;
						}
						// Reached only when state is not "yes", showing the server's reason for
						// the failed login.
						Toast.makeText(activity, ms, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
						activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
					}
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

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		// 创建广播接收器对象
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				// Before closing, sets the FindPsw flag to true in the shared user preferences.
				SharedPreferences sp = Basic.getUserInfo(getBaseContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("FindPsw", true);
				editor.commit();
				LoginActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initCustomNavigation();
		initview();

	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mUser_Name = (EditText) findViewById(R.id.mUser_Name);
		mUser_Password = (EditText) findViewById(R.id.mUser_Password);
		mForget_PassWord = (TextView) findViewById(R.id.mForget_PassWord);
		mForget_PassWord.setOnClickListener(this);
		mLogin_Button = (Button) findViewById(R.id.mLogin_Button);
		mLogin_Button.setOnClickListener(this);
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_x, View.VISIBLE);
		mCustomNavigation.setRightTextView("注册", 0xFF3198FD, 15f, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("登录", 0xFF3E3E3E, 17f);
	}

	@Override
	public void mLeftImageViewClick() {
		finish();
	}

	@Override
	public void mRightImageViewClick() {
	}

	/**
	 * Opens registration and finishes this screen, so going back from registration does not return
	 * here.
	 */
	@Override
	public void mRightTextView() {
		Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Opens password recovery and finishes this screen; password recovery can also close
		// itself via the "action.finish" broadcast.
		if (v.getId() == R.id.mForget_PassWord) {// 忘记密码
			Intent intent = new Intent(getBaseContext(), FindPasswordActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.mLogin_Button) {
			CheckUserInfo();
		}
	}

	/**
	 * Rejects an empty user name before an empty password, so only one prompt is shown per tap.
	 */
	private void CheckUserInfo() {
		UserName = mUser_Name.getText().toString();
		PassWord = mUser_Password.getText().toString();
		if (UserName.equals("")) {
			mPromptMessage.ErrorPrompt("请输入用户名");
		} else if (PassWord.equals("")) {
			mPromptMessage.ErrorPrompt("请输入密码");
		} else {
			Login();
		}
	}

	private void Login() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在登录...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// A JSONException here leaves result empty, which the handler reports as a
						// connection error.
						result = DataBase.Login(UserName, PassWord, "YOUR_APP_KEY");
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
		// Stops the request thread before unregistering the receiver, to match the registration in
		// onCreate.
		stopThread();
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Keeps the default back behaviour, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
