/*
 * Screen for adding a bank card: the user picks a bank in BankActivity, types a card number and
 * saves with the navigation's right text. Saving checks both fields first. SaveUserBank then sends
 * UserId, bank code and name, card number and Guid on a background thread and posts the JSON reply
 * to MyHandler as message 0. The handler closes the prompt and clears the thread. It then either
 * sends a logged-out user to login or passes the reply to result, which closes the screen on
 * success and shows the server message otherwise.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 添加银行卡
 */
public class AddZHActivity extends Activity implements
		CustomNavigation.ICustomNavigation, View.OnClickListener {
	/**
	 * Created together with the activity, so it runs on the looper of the thread that creates the
	 * activity.
	 */
	private MyHandler mHandler = new MyHandler(this);

	/**
	 * Holds the activity weakly, so a pending reply does not keep it alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<AddZHActivity> mActivity;

		public MyHandler(AddZHActivity activity) {
			mActivity = new WeakReference<AddZHActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddZHActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// Login state is checked again when the reply arrives, before the reply is read.
				if (!Basic.IsLogin(activity)) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
					activity.finish();
				} else if (msg.obj != null) {
					activity.result(msg.obj.toString());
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
	private TextView madd_zh_text01;// 开户银行
	private EditText mAdd_zh_edit02;// 银行卡号
	/**
	 * Read from stored user info once in initview and not refreshed while the screen is open.
	 */
	private String UserId = "";
	private String Guid = "";
	/**
	 * Stays empty until a bank is picked, and an empty value blocks saving.
	 */
	private String BankCode = "";
	private String BankName = "";
	private String BankCardNo = "";
	private Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_zh);
		initview();
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		madd_zh_text01 = (TextView) findViewById(R.id.madd_zh_text01);
		madd_zh_text01.setOnClickListener(this);
		mAdd_zh_edit02 = (EditText) findViewById(R.id.mAdd_zh_edit02);
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("保存", 0xFF3198FD, 15.0F, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("添加银行卡", 0xFF3E3E3E, 17.0F);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择的开户银行
		if (resultCode == 2 && data != null) {
			BankCode = data.getStringExtra("ConfigId");
			BankName = data.getStringExtra("ConfigName");
			madd_zh_text01.setText(BankName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.madd_zh_text01:// 选择开户银行
			// Request code 2 is passed here, although onActivityResult only looks at the result
			// code.
			startActivityForResult(new Intent(getBaseContext(), BankActivity.class), 2);
			break;
		default:
			break;
		}
	}

	private void SaveUserBank() {
		// Taps while a save is running are ignored until the handler clears the thread.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				public void run() {
					String result = "";
					try {
						result = DataBase.SaveUserBank(UserId, BankCode, BankName, BankCardNo, Guid, "YOUR_API_KEY");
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

	public void result(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			// On success the screen closes and the server message appears as a long toast. On
			// failure the message goes to the prompt and the form stays filled in.
			if (state.equals("yes")) {
				finish();
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupts and forgets the save thread, so SaveUserBank can start again.
	 */
	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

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
	public void mRightTextView() {// 保存
		// The card number is trimmed. The bank choice is checked first, so an empty form reports
		// the missing bank.
		BankCardNo = mAdd_zh_edit02.getText().toString().trim();
		if (BankCode.equals("")) {
			mPromptMessage.ErrorPrompt("请选择开户银行");
		} else if (BankCardNo.equals("")) {
			mPromptMessage.ErrorPrompt("请输入银行卡号");
		} else {
			SaveUserBank();
		}
	}
}
