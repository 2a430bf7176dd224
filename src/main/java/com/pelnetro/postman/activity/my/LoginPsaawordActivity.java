/*
 * Lets a logged-in user change the login password. checkInfo validates the three fields and then
 * calls ModfiyPwd, which runs the request on a background thread; MyHandler takes the reply back
 * on the UI thread, where backMsg parses it. The field thread is non-null while a request is
 * pending, so further taps do nothing until handleMessage calls stopThread. UserId and Guid are
 * read once from the stored user info in initview. A broadcast with action "action.finish" closes
 * the screen; the receiver registered in onCreate is unregistered in onDestroy.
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

import com.pelnetro.postman.activity.FindPasswordActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登入密码修改
 */
public class LoginPsaawordActivity extends Activity implements
		CustomNavigation.ICustomNavigation, View.OnClickListener {
	/**
	 * The handler is built with the activity, so its messages run on the UI thread. It holds the
	 * activity only weakly, so a pending reply does not keep a closed screen in memory.
	 */
	private MyHandler mHandler = new MyHandler(this);
	static class MyHandler extends Handler {
		WeakReference<LoginPsaawordActivity> mActivity;

		public MyHandler(LoginPsaawordActivity activity) {
			mActivity = new WeakReference<LoginPsaawordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginPsaawordActivity activity = mActivity.get();
			// The activity has already been collected, so the reply is dropped.
			if (activity == null) {
				return;
			}
			// The loading overlay is closed and the thread cleared before the result is read, so
			// the user can submit again whatever the outcome.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// obj is null only if DataBase.ModfiyPwd returned null.
				if (msg.obj != null) {
					String result = msg.obj.toString();
					// If the request threw, result is the empty string, so backMsg fails to parse
					// it and shows the error.
					activity.backMsg(result);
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

	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;
	private Button mSureButton;// 确定按钮
	private TextView mLogin_Password_problem_text;// 如何找回原始密码？
	private EditText mLogin_Password_edit_01;// 原始密码
	private EditText mLogin_Password_edit_02;// 新密码
	private EditText mLogin_Password_edit_03;// 确认密码
	private String UserId = "";
	private String Guid = "";
	/**
	 * checkInfo copies the typed passwords here just before ModfiyPwd, and the background thread
	 * reads them from these fields.
	 */
	private String OriginalPassword = "";
	private String NewPassword = "";
	// **********************提交后台的变量*************************//

	private Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		initview();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action.finish");
		registerReceiver(mRefreshBroadcastReceiver, iFilter);
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mLogin_Password_edit_01 = (EditText) findViewById(R.id.mLogin_Password_edit_01);
		mLogin_Password_edit_02 = (EditText) findViewById(R.id.mLogin_Password_edit_02);
		mLogin_Password_edit_03 = (EditText) findViewById(R.id.mLogin_Password_edit_03);
		mSureButton = (Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
		mLogin_Password_problem_text = (TextView) findViewById(R.id.mLogin_Password_problem_text);
		mLogin_Password_problem_text.setOnClickListener(this);
		// UserId and Guid fall back to empty strings when nothing is stored.
		SharedPreferences sp = Basic.getUserInfo(this.getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);

		// The right-hand text is set up but hidden with GONE.
		mCustomNavigation.setRightTextView("登录", 0xFF3198FD,
				15.0F, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("登录密码", 0xFF3E3E3E,
				17.0F);

	}

	private void ModfiyPwd() {
		// Only one request runs at a time. While thread is set, a tap shows no prompt and sends
		// nothing.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				public void run() {
					// result starts empty, so a JSONException still sends a message and the
					// loading overlay is closed.
					String result = "";
					try {
						result = DataBase.ModfiyPwd(UserId,
								OriginalPassword, NewPassword, Guid,
								"YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}

	/**
	 * The reply must be JSON with both "state" and "msg". Only "yes" counts as success. A missing
	 * key or bad JSON is logged and shown as a connection error.
	 */
	public void backMsg(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			if (state.equals("yes")) {
				// The toast uses the base context, so it still shows after the screen has closed.
				finish();
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
		}
	}

	// 关闭线程操作
	private void stopThread() {
		// 关闭线程
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			// Setting thread to null is what lets ModfiyPwd start a new request.
			thread = null;
		}
	}

	public void onDestroy() {
		stopThread();
		// This pairs with the registerReceiver call in onCreate; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	public void mLeftImageViewClick() {
		finish();
	}

	/**
	 * The ICustomNavigation interface requires this method; the right-hand items do nothing on
	 * this screen.
	 */
	public void mRightImageViewClick() {

	}

	public void mRightTextView() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:// 确定
			checkInfo();
			break;
		case R.id.mLogin_Password_problem_text:
			startActivity(new Intent(getBaseContext(),
					FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void checkInfo() {

		// 验证旧密码、新密码、确认密码
		String pwd01 = mLogin_Password_edit_01.getText().toString();
		String pwd02 = mLogin_Password_edit_02.getText().toString();
		String pwd03 = mLogin_Password_edit_03.getText().toString();

		// The checks run in order and stop at the first failure, so only one prompt shows. For
		// example, old "abc" with new and confirm both "12345" stops at the length check (5 < 6)
		// and never reaches the match check.
		if (pwd01.equals("")) {
			mPromptMessage.ErrorPrompt("请输入原始密码");
		} else if (pwd02.equals("")) {
			mPromptMessage.ErrorPrompt("请输入新的密码");
		}else if (pwd02.length() < 6) {
			mPromptMessage.ErrorPrompt("为了保障您的账户安全，请设置不低于6位字符的密码");
		} else if (pwd03.equals("")) {
			mPromptMessage.ErrorPrompt("请输入确认密码");
		} else if (!pwd03.equals(pwd02)) {
			mPromptMessage.ErrorPrompt("两次输入的密码不一致");
		} else {
			OriginalPassword = pwd01;
			NewPassword = pwd02;
			ModfiyPwd();
		}
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The receiver is registered only for "action.finish", so this test matches every
			// broadcast it gets.
			if (action.equals("action.finish")) {
				finish();
			}

		}
	};
}
