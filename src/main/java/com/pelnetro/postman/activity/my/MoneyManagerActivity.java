/*
 * Shows the user's total, withdrawable and frozen funds and leads to the detail, recharge and
 * withdrawal screens. Each entry first checks the login with Basic.IsLogin and opens LoginActivity
 * if the user is not logged in. The amounts are read from stored user info in onResume and passed
 * on as intent extras. The real-name item starts SearchUserAuth on a background thread. MyHandler
 * gets the reply on the UI thread, checks the login again, and calls NameApprove, which opens
 * GetMoneyActivity or shows a dialog that leads to NameCarIdActivity. The thread field marks a
 * request in progress, and stopThread clears it.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.activity.lobby.RechargeActivity;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 资金管理
 */
public class MoneyManagerActivity extends Activity implements
		CustomNavigation.ICustomNavigation, View.OnClickListener {
	/**
	 * The handler holds a weak reference, so a pending reply does not keep the activity alive. It
	 * is created with the activity, so handleMessage runs on the UI thread.
	 */
	private MyHandler mHandler = new MyHandler(this);

	static class MyHandler extends Handler {
		WeakReference<MoneyManagerActivity> mActivity;

		public MyHandler(MoneyManagerActivity activity) {
			mActivity = new WeakReference<MoneyManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MoneyManagerActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// The loading overlay is closed and the thread cleared before the reply is read, so
			// another lookup can start whatever the outcome.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// The login is checked again after the reply. If the session has ended, the user
				// goes to the login screen, this screen closes, and the reply is not read.
				if (!Basic.IsLogin(activity)) {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
					activity.finish();
				} else {
					// A null reply is ignored without a prompt.
					if (msg.obj != null) {
						activity.NameApprove(msg.obj.toString());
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
	private TextView mMoney_manager_text01;// 用户总资金账户显示
	private TextView mMoney_manager_text02;// 可提现金额显示
	private TextView mMoney_manager_text03;// 提现冻结金额显示
	/**
	 * Tapping this text opens RechargeActivity with no extras.
	 */
	private TextView mMoney_manager_text04;
	private TextView mMoney_manager_text05;// 名字实名认证
	private CustomNavigation mCustomNavigation;
	private LinearLayout mMoney_manager_linear01;// 点击进入现金账户详情
	private LinearLayout mMoney_manager_linear02;// 点击进入冻结资金
	private LinearLayout mMoney_manager_linear03;// 账户充值
	private LinearLayout mMoney_manager_linear04;
	private LinearLayout mMoney_manager_linear05;// 提现
	/**
	 * These amounts are refreshed in onResume and passed as extras to the detail, recharge and
	 * withdrawal screens.
	 */
	private String Cash_Amount = "";
	private String Freeze_UnCash_Amount = "";// 添加变量分别记录冻结金额、可提现金额
	private String UserId = "";
	private String Guid = "";
	/**
	 * The dialog is kept in a field so the click listeners inside it can dismiss it.
	 */
	private AlertDialog dialog;// 实名验证提示
	private TextView mMoney_hint_text01;
	private TextView mMoney_hint_text02;
	private Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_manager);
		initview();
		initCustomNavigation();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mMoney_manager_text01 = (TextView) findViewById(R.id.mMoney_manager_text01);
		mMoney_manager_text02 = (TextView) findViewById(R.id.mMoney_manager_text02);
		mMoney_manager_text03 = (TextView) findViewById(R.id.mMoney_manager_text03);
		mMoney_manager_text04 = (TextView) findViewById(R.id.mMoney_manager_text04);
		mMoney_manager_text04.setOnClickListener(this);
		mMoney_manager_text05 = (TextView) findViewById(R.id.mMoney_manager_text05);
		mMoney_manager_text05.setOnClickListener(this);
		mMoney_manager_linear01 = (LinearLayout) findViewById(R.id.mMoney_manager_linear01);
		mMoney_manager_linear01.setOnClickListener(this);
		mMoney_manager_linear02 = (LinearLayout) findViewById(R.id.mMoney_manager_linear02);
		mMoney_manager_linear02.setOnClickListener(this);
		mMoney_manager_linear03 = (LinearLayout) findViewById(R.id.mMoney_manager_linear03);
		mMoney_manager_linear03.setOnClickListener(this);
		mMoney_manager_linear04 = (LinearLayout) findViewById(R.id.mMoney_manager_linear03);
		mMoney_manager_linear04.setOnClickListener(this);
		mMoney_manager_linear05 = (LinearLayout) findViewById(R.id.mMoney_manager_linear04);
		mMoney_manager_linear05.setOnClickListener(this);
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.back, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0F,
				View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("资金管理", Color.WHITE,
				17.0F);
	}

	@Override
	protected void onResume() {
		// Reading in onResume rather than onCreate means amounts stored while another screen was
		// open show up when the user comes back.
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
		Cash_Amount = sp.getString("Cash_Amount", "");
		Freeze_UnCash_Amount = sp.getString("Freeze_UnCash_Amount", "");
		// The total is used only for display, so it is not kept in a field. A missing key leaves
		// the text view blank.
		String YTotalPrice = sp.getString("YTotalPrice", "");//分别记录总资金、可提现金额、冻结金额
		mMoney_manager_text01.setText(YTotalPrice);
		mMoney_manager_text02.setText(Cash_Amount);
		mMoney_manager_text03.setText(Freeze_UnCash_Amount);
		super.onResume();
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
		switch (v.getId()) {
		case R.id.mMoney_manager_linear01:// 进入资金账户
			// Login is checked at tap time, not once at start, so a session that ends while the
			// screen is open still leads to LoginActivity.
			if (Basic.IsLogin(getBaseContext())) {
				Intent intent = new Intent(getBaseContext(),
						FinanceDetialActivity.class);
				intent.putExtra("Cash_Amount", Cash_Amount);
				startActivity(intent);
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		case R.id.mMoney_manager_linear02:// 提现冻结金额
			if (Basic.IsLogin(getBaseContext())) {
				Intent intent = new Intent(getBaseContext(),
						FreezeDetialActivity.class);
				intent.putExtra("Freeze_UnCash_Amount", Freeze_UnCash_Amount);
				startActivity(intent);
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		case R.id.mMoney_manager_linear03:// 充值
			if (Basic.IsLogin(getBaseContext())) {
				// This branch opens RechangeActivity with Cash_Amount. It is a different screen
				// from the RechargeActivity opened from mMoney_manager_text04.
				Intent intent = new Intent(getBaseContext(),
						RechangeActivity.class);
				intent.putExtra("Cash_Amount", Cash_Amount);
				startActivity(intent);
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		case R.id.mMoney_manager_linear04:// 提现
			if (Basic.IsLogin(getBaseContext())) {
				Intent intent = new Intent(getBaseContext(),
						WithdrawActivity.class);
				intent.putExtra("Cash_Amount", Cash_Amount);
				startActivity(intent);
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		case R.id.mMoney_manager_text04:
			if (Basic.IsLogin(getBaseContext())) {
				Intent intent = new Intent(getBaseContext(),
						RechargeActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		case R.id.mMoney_manager_text05:// 实名认证
			if (Basic.IsLogin(getBaseContext())) {
				SearchUserAuth();
			} else {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
    //验证用户是否完成实名身份认证
	private void SearchUserAuth() {
		// While a lookup is pending, thread is set and further taps are ignored.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				public void run() {
					// result starts empty, so a JSONException still sends a message; NameApprove
					// then fails to parse it and only logs.
					String result = "";
					try {
						result = DataBase.SearchUserAuth(UserId, Guid,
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

	private void NameApprove(String result) {
		try {
			JSONObject object = new JSONObject(result);
			String state = object.getString("state");
			// The value is not used, but getString throws when "msg" is missing. A reply without
			// it lands in the catch, and neither a screen nor the dialog opens.
			object.getString("msg");
			// Only the exact string "yes" counts as verified. Any other state shows the dialog.
			if (state.equals("yes")) {// 实名认证验证通过，直接进入体现页面
				startActivity(new Intent(getBaseContext(),
						GetMoneyActivity.class));
			} else {// 实名认证失败，弹框提示
				DYdialog();
			}
		} catch (JSONException e) {
			// A parse failure is only logged. The loading overlay is already closed, so the user
			// sees no prompt.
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
		stopThread();
		// A reply that arrives after this finds no screen and is dropped.
		mHandler.mActivity.clear();
		super.onDestroy();
	}

	protected void DYdialog() {// 弹框提做实名认证
		// The hint layout is inflated with no parent and becomes the dialog's whole content.
		View view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.money_hint, null);
		mMoney_hint_text01 = (TextView) view
				.findViewById(R.id.mMoney_hint_text01);
		mMoney_hint_text02 = (TextView) view
				.findViewById(R.id.mMoney_hint_text02);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		// Because the dialog cannot be cancelled, back presses and taps outside it do not close
		// it. Only the two text items dismiss it.
		dialog.setCancelable(false);
		mMoney_hint_text01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mMoney_hint_text02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The real-name screen is opened first and the dialog is dismissed after, leaving
				// this screen under NameCarIdActivity.
				startActivity(new Intent(getBaseContext(),NameCarIdActivity.class));
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
