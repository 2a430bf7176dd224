/*
 * Collects the user's real name and ID-card number and submits them. ModfiyTrueName sends the
 * request on a background thread, and MyHandler brings the reply back to the UI thread. There
 * result shows the server's message and, when the state is "yes", opens GetMoneyActivity and
 * closes this screen. The thread field is non-null while a request is pending, so further taps on
 * submit are ignored until the handler's stopThread clears it. The two fields are sent as typed.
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
import android.widget.TextView;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提交名字和身份证
 */
public class NameCarIdActivity extends Activity implements View.OnClickListener {
	/**
	 * The handler holds the activity through a weak reference, so a late reply does nothing once
	 * the activity has been collected.
	 */
	private MyHandler mHandler = new MyHandler(this);

	static class MyHandler extends Handler {
		WeakReference<NameCarIdActivity> mActivity;

		public MyHandler(NameCarIdActivity activity) {
			mActivity = new WeakReference<NameCarIdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NameCarIdActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// The loading overlay is closed and thread is cleared first, so the user can submit
			// again after any reply.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// The login is checked when the reply arrives, before the reply is read.
				if (!Basic.IsLogin(activity)) {// 未登录则跳转到登录界面
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
					activity.finish();
				} else {
					if (msg.obj != null) {
						activity.result(msg.obj.toString());
					}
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
	private TextView mName_cancel_text;// 取消
	private EditText mName_card_id_edit01;// 输入名字
	private EditText mName_card_id_edit02;// 身份证号
	private Button mName_card_id_button;// 确定按钮
	private String UserId = "";
	private String Guid = "";
	private Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_card_id);
		initview();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mName_cancel_text = (TextView) findViewById(R.id.mName_cancel_text);
		mName_cancel_text.setOnClickListener(this);
		mName_card_id_edit01 = (EditText) findViewById(R.id.mName_card_id_edit01);
		mName_card_id_edit02 = (EditText) findViewById(R.id.mName_card_id_edit02);
		mName_card_id_button = (Button) findViewById(R.id.mName_card_id_button);
		mName_card_id_button.setOnClickListener(this);
		SharedPreferences sp = Basic.getUserInfo(this.getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void ModfiyTrueName() {
		// Only one submission runs at a time; a tap while one is pending shows nothing.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				public void run() {
					// result starts empty, so an exception still sends a message; result() then
					// fails to parse it and only logs.
					String result = "";
					try {
						result = DataBase.ModfiyTrueName(UserId,
								mName_card_id_edit01.getText().toString(),
								mName_card_id_edit02.getText().toString(),
								Guid, "YOUR_API_KEY");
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

	public void result(String string) {
		try {
			JSONObject object = new JSONObject(string);
			String state = object.getString("state");
			String msg = object.getString("msg");
			// The server's message shows for both success and failure.
			mPromptMessage.PromptTextView(msg);
			if (state.equals("yes")) {
				Intent intent = new Intent(this, GetMoneyActivity.class);
				startActivity(intent);
				// This screen closes after GetMoneyActivity starts, so going back does not return
				// to the form.
				finish();
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON or lacks a key is only logged.
			e.printStackTrace();
		}
	}

	// 关闭线程操作
	private void stopThread() {
		// 关闭线程
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	public void onDestroy() {
		// Clearing thread here stops a later ModfiyTrueName call from being ignored. It does not
		// stop a reply that is already on its way.
		stopThread();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mName_cancel_text:// 点击取消
			finish();
			break;
		case R.id.mName_card_id_button:// 点击提交
			ModfiyTrueName();
			break;
		default:
			break;
		}
	}
}
