/*
 * Pays for an order whose title, OrderNum and TotalPrice arrive as intent extras. Tapping pay
 * starts one worker thread. That thread calls Billing.pay and posts the result to MyHandler on the
 * main thread. The handler hides the loading prompt and clears the thread so another attempt is
 * possible. On success it also sends the action.finish broadcast and closes the screen. The
 * non-null thread field is what keeps a second tap from starting a second payment while one is
 * running.
 */
package com.pelnetro.postman.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.billing.Billing;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

/**
 * 支付：显示订单标题、订单编号和金额，通过支付SDK付款，成功后发送 action.finish 广播
 */
public class PayDemoActivity extends Activity implements ICustomNavigation, OnClickListener {
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;
	/**
	 * Created during construction on the main thread, so this no-argument Handler binds to the
	 * main looper and handleMessage can touch views.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;

	private TextView product_subject, product_detial, product_price;
	private Button pay;
	private String title = "", OrderNum = "", TotalPrice = "";

	/**
	 * Static with a weak reference, so a queued result message does not keep a closed activity in
	 * memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<PayDemoActivity> mActivity;

		public MyHandler(PayDemoActivity activity) {
			mActivity = new WeakReference<PayDemoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PayDemoActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// Clearing thread here lets the next tap start a new payment after a failure.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// The worker put Billing.pay's result into obj; it is read as a Boolean, with true
				// meaning success.
				if ((Boolean) msg.obj) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					// Sent before finish() so receivers registered for action.finish learn of the
					// payment.
					activity.sendBroadcast(new Intent("action.finish"));
					activity.finish();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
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
		// Must run before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		initCustomNavigation();
		initview();
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		// The right text is hidden, so only the left icon is tappable on this bar.
		mCustomNavigation.setRightTextView("", 0xff3198fd, 15f, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("支付", 0xff3e3e3e, 17f);
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		// Missing extras give null. setText(null) shows nothing, but the concatenations display
		// "null", e.g. "订单编号: null".
		title = getIntent().getStringExtra("title");
		OrderNum = getIntent().getStringExtra("OrderNum");
		TotalPrice = getIntent().getStringExtra("TotalPrice");
		product_subject = (TextView) findViewById(R.id.product_subject);
		product_detial = (TextView) findViewById(R.id.product_detial);
		product_price = (TextView) findViewById(R.id.product_price);
		pay = (Button) findViewById(R.id.pay);
		product_subject.setText(title);
		product_detial.setText("订单编号: " + OrderNum);
		product_price.setText("¥" + TotalPrice);
		pay.setOnClickListener(this);
	}

	/**
	 * 支付 网络请求
	 */
	private void Pay() {
		// A non-null thread means a payment is in progress, so repeated taps start nothing.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在支付...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// Billing.pay runs on this worker thread, and its result is handed back
					// through mHandler.
					msg.obj = Billing.pay(OrderNum, title, TotalPrice);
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
	 * Called from both handleMessage and onDestroy. interrupt only signals the worker; it does not
	 * stop a call that ignores interrupts.
	 */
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
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			Pay();
			break;
		default:
			break;
		}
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
