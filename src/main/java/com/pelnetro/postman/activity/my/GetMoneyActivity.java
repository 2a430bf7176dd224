/*
 * A withdrawal form. The user picks a bank account through UserBankActivity, enters an amount no
 * larger than the stored cash balance, and submits. UserWithDraw sends the request on a background
 * thread; when the server state is "yes", it also fetches the user's funds again into bean before
 * signalling MyHandler. On the main thread the handler closes the loading prompt, clears the busy
 * flag, checks login and passes the reply to result. On success, result writes the refreshed
 * amounts from bean into the user-info preferences and closes the screen.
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
import android.widget.Toast;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提现
 */
public class GetMoneyActivity extends Activity implements
		CustomNavigation.ICustomNavigation, View.OnClickListener {
	/**
	 * The handler is created while the activity is constructed on the main thread, so the worker's
	 * message is handled there.
	 */
	private MyHandler mHandler = new MyHandler(this);

	static class MyHandler extends Handler {
		WeakReference<GetMoneyActivity> mActivity;

		public MyHandler(GetMoneyActivity activity) {
			mActivity = new WeakReference<GetMoneyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GetMoneyActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// A logged-out user is sent to LoginActivity and this screen closes without
				// reading the reply.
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
	private TextView mGet_01;// 提现账户
	private TextView mGet_02;// 可提现金额
	private EditText mGet_03;// 提现金额
	private Button mGet_04;// 确认提现
	/**
	 * This reference is kept so that result can write the refreshed balances back to the same
	 * preferences.
	 */
	private SharedPreferences sp;
	private String UserId = "";
	private String Guid = "";
	/**
	 * The balance is read once when the screen opens, and checkInfo uses it as the upper limit.
	 */
	private String Cash_Amount = "";
	private String BankName = "";
	private String BankCardNo = "";
	private String Amount = "";
	/**
	 * The worker thread writes bean before sending its message, and result reads it on the main
	 * thread.
	 */
	private ListBean bean;// 提现后的资金
	private Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		initview();
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mGet_01 = (TextView) findViewById(R.id.mGet_01);
		mGet_01.setOnClickListener(this);
		mGet_02 = (TextView) findViewById(R.id.mGet_02);
		mGet_03 = (EditText) findViewById(R.id.mGet_03);
		mGet_04 = (Button) findViewById(R.id.mGet_04);
		mGet_04.setOnClickListener(this);
		sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
		Cash_Amount = sp.getString("Cash_Amount", "");
		mGet_02.setText("可提现金额：" + Cash_Amount + "元");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0F, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("提现", 0xFF3E3E3E, 17.0F);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择的提现账户
		if (resultCode == 200 && data != null) {
			// Only resultCode 200 with data is used; any other result leaves the previous choice,
			// and requestCode is not checked.
			BankName = data.getStringExtra("BankName");
			BankCardNo = data.getStringExtra("BankCardNo");
			mGet_01.setText(BankName + "(" + BankCardNo + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mGet_01:// 选择提现账户
			startActivityForResult(new Intent(getBaseContext(), UserBankActivity.class), 200);
			break;
		case R.id.mGet_04:// 确认提现
			checkInfo();
			break;
		default:
			break;
		}
	}

	private void checkInfo() {
		String money = mGet_03.getText().toString().trim();
		// BankCardNo stays "" until an account is chosen, so this check blocks submission until
		// one is picked.
		if (BankCardNo.equals("")) {
			mPromptMessage.ErrorPrompt("请选择提现账户");
		} else if (money.equals("")) {
			mPromptMessage.ErrorPrompt("请输入提现金额");
		} else if (toDouble(money) > toDouble(Cash_Amount)) {
			mPromptMessage.ErrorPrompt("提现金额不能大于可提现金额");
		} else {
			Amount = money;
			UserWithDraw();
		}
	}

	/**
	 * Any NumberFormatException is turned into 0 instead of being thrown to the caller.
	 */
	private double toDouble(String money) {
		try {
			return Double.parseDouble(money);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void UserWithDraw() {
		// A non-null thread marks a withdrawal still in flight, so repeat taps do nothing.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在提交...");
			thread = new Thread(new Runnable() {
				public void run() {
					String result = "";
					try {
						result = DataBase.UserWithDraw(UserId, BankName, BankCardNo, Amount, Guid, "YOUR_API_KEY");
						// 提现成功后重新查询资金
						if (result != null && new JSONObject(result).getString("state").equals("yes")) {
							bean = DataBase.SearchUserInfo(UserId, Guid, "YOUR_API_KEY");
						}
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
	 * "yes" stores the new amounts, closes the form and shows the message; otherwise the message
	 * shows on the form.
	 */
	public void result(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			if (state.equals("yes")) {
				// bean stays null when no refetch ran or it failed; the stored amounts are then
				// left as they were.
				if (bean != null) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("YTotalPrice", bean.getYTotalPrice());
					edit.putString("Cash_Amount", bean.getCash_Amount());
					edit.putString("Freeze_UnCash_Amount", bean.getFreeze_UnCash_Amount());
					edit.commit();
				}
				// The toast uses the base context, so it still shows after finish closes the
				// screen.
				finish();
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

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
	public void mRightTextView() {

	}
}
