/*
 * Shows the details of a negotiated settlement for one order and lets the user act on it. onCreate
 * reads the order id and number from the launching intent and the user id and Guid from stored
 * preferences, then loads the details on a worker thread. Each server call (load details, apply
 * for customer service, revoke, refuse, accept) runs on its own thread and posts its raw reply
 * string to MyHandler with a distinct what code, 0 to 4. The handler runs on the main thread,
 * closes the loading prompt, clears the thread field and routes the reply to a bind or result
 * method. Because there is a single thread field, only one request can run at a time.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class CheckConsultActivity extends Activity implements CustomNavigation.ICustomNavigation, View.OnClickListener
{
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;
	private SharedPreferences sp;
	/**
	 * The activity is constructed on the main thread, so this handler is bound to the main looper
	 * and can safely update views when it handles replies.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * The one request in flight. Every request method starts work only while this is null, so taps
	 * during a request are ignored. stopThread, called by the handler when a reply arrives, sets
	 * it back to null so the next tap can start a new call.
	 */
	private Thread thread;

	private String UserId = "";
	private String Guid = "";
	private String OrderId = "";
	/**
	 * DLId and SN stay empty until bindCD reads them from a successful detail reply. ApplyService
	 * sends them, so applying before the details have loaded sends empty strings.
	 */
	private String DLId = "";
	private String SN = "";
	private String OrderNum = "";

	private TextView mItem_consult_text01;
	private TextView mItem_consult_text02;
	private TextView mItem_consult_text03;
	private TextView mItem_consult_text04;
	private TextView mItem_consult_text05;
	private TextView mItem_consult_text06;
	private TextView mItem_consult_text07;
	private Button mItem_consult_button01;
	private Button mItem_consult_button02;
	private LinearLayout mCheck_consult_linear01;
	private Button mCheck_consult_button01;
	private Button mCheck_consult_button02;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before the content view is set, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_consult);
		initCustomNavigation();
		// initview has to run before OrderConsultInfo, because the request shows the loading
		// prompt that initview creates and sends the ids that initview reads.
		initview();
		OrderConsultInfo();
	}

	private void initview()
	{
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mItem_consult_text01 = (TextView) findViewById(R.id.mItem_consult_text01);
		mItem_consult_text02 = (TextView) findViewById(R.id.mItem_consult_text02);
		mItem_consult_text03 = (TextView) findViewById(R.id.mItem_consult_text03);
		mItem_consult_text04 = (TextView) findViewById(R.id.mItem_consult_text04);
		mItem_consult_text05 = (TextView) findViewById(R.id.mItem_consult_text05);
		mItem_consult_text06 = (TextView) findViewById(R.id.mItem_consult_text06);
		mItem_consult_text07 = (TextView) findViewById(R.id.mItem_consult_text07);
		mItem_consult_button01 = (Button) findViewById(R.id.mItem_consult_button01);
		mItem_consult_button01.setOnClickListener(this);
		mItem_consult_button02 = (Button) findViewById(R.id.mItem_consult_button02);
		mItem_consult_button02.setOnClickListener(this);
		mCheck_consult_linear01 = (LinearLayout) findViewById(R.id.mCheck_consult_linear01);
		mCheck_consult_button01 = (Button) findViewById(R.id.mCheck_consult_button01);
		mCheck_consult_button01.setOnClickListener(this);
		mCheck_consult_button02 = (Button) findViewById(R.id.mCheck_consult_button02);
		mCheck_consult_button02.setOnClickListener(this);

		// OrderNum is only displayed in the first text view. OrderId keys the detail, revoke,
		// refuse and accept calls.
		OrderId = getIntent().getStringExtra("OrderId");
		OrderNum = getIntent().getStringExtra("OrderNum");
		sp = Basic.getUserInfo(getBaseContext());
		// Missing preferences give empty strings rather than null.
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation()
	{
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_back_blue, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0F, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("查看协商结算详情", 0xFF3E3E3E, 17f);
	}

	@Override
	public void mLeftImageViewClick()
	{
		finish();
	}

	@Override
	public void mRightImageViewClick()
	{
	}

	@Override
	public void mRightTextView()
	{
	}

	private void OrderConsultInfo()
	{
		if (thread == null)
		{
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = "";
					try
					{
						// This network call runs off the main thread. A JSONException leaves
						// result as the empty string, which is still posted so the handler closes
						// the loading prompt. bindCD then fails to parse it and shows its error
						// toast.
						result = DataBase.OrderConsultInfo(OrderId, UserId, Guid, "YOUR_APP_SIGN_KEY");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					// what 0 makes the handler pass this reply to bindCD.
					message.what = 0;
					mHandler.sendMessage(message);
				}
			});
			// The thread was just created, so isAlive is false here and start always runs.
			if (!thread.isAlive())
				thread.start();
		}
	}

	private void ApplyService()
	{
		if (thread == null)
		{
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = "";
					try
					{
						result = DataBase.ApplyService(DLId, SN, UserId, Guid, "YOUR_APP_SIGN_KEY");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					// what 1 routes this reply to bindKF.
					message.what = 1;
					mHandler.sendMessage(message);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	private void OrderRevoke()
	{
		if (thread == null)
		{
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = "";
					try
					{
						result = DataBase.OrderRevoke(OrderId, UserId, Guid, "YOUR_APP_SIGN_KEY");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = result;
					message.what = 2;
					// what 2 routes this reply to bindCX.
					mHandler.sendMessage(message);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	private void OrderRefuse()
	{
		if (thread == null)
		{
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = "";
					try
					{
						result = DataBase.OrderRefuse(OrderId, UserId, Guid, "YOUR_APP_SIGN_KEY");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 3;
					// what 3 routes this reply to no_Result.
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	private void OrderSuccess()
	{
		if (thread == null)
		{
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = "";
					try
					{
						result = DataBase.OrderSuccess(OrderId, UserId, Guid, "YOUR_APP_SIGN_KEY");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = result;
					msg.what = 4;
					// what 4 routes this reply to yes_Result.
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	/**
	 * Handles the refuse reply. It toasts the server's msg and closes the screen only when state
	 * is "yes". A reply that fails to parse is only printed, with no toast.
	 */
	public void no_Result(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes"))
			{
				finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles the accept reply in the same way: it toasts msg and finishes when state is "yes".
	 */
	public void yes_Result(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes"))
			{
				finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Expects an object with state, msg and data. When state is "yes" it fills the order number
	 * and fee fields, keeps the layout's remark text when Remrak is empty, sets up the buttons,
	 * and stores DLId and SN. Any other state only toasts msg.
	 */
	public void bindCD(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			JSONObject data = json.optJSONObject("data");
			if (state.equals("yes"))
			{
				mItem_consult_text01.setText(OrderNum);
				mItem_consult_text02.setText(data.getString("DlCost"));
				mItem_consult_text03.setText(data.getString("EfficiencyCost"));
				mItem_consult_text04.setText(data.getString("SafeCost"));
				mItem_consult_text05.setText(data.getString("Channel_Amount"));
				mItem_consult_text06.setText(data.getString("Deposit_Amount"));
				if (!data.getString("Remrak").equals(""))
					mItem_consult_text07.setText(data.getString("Remrak"));
				// When ServiceState is "01", the service button is relabelled and disabled, so
				// ApplyService can no longer be triggered from it.
				if (data.getString("ServiceState").equals("01"))
				{
					mItem_consult_button02.setText("等待客服结果");
					mItem_consult_button02.setEnabled(false);
				}
				else
					mItem_consult_button02.setText("申请客服介入");

				// 当前用户是协商发起方时只显示撤销按钮
				if (data.getString("OrgSrcCustId").equals(UserId))
				{
					mItem_consult_button01.setVisibility(View.VISIBLE);
					mCheck_consult_linear01.setVisibility(View.GONE);
				}
				else
				{
					mItem_consult_button01.setVisibility(View.GONE);
					mCheck_consult_linear01.setVisibility(View.VISIBLE);
				}
				// Kept for ApplyService, which sends both values.
				DLId = data.getString("DLId");
				SN = data.getString("SN");
			}
			else
			{
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			// Any missing key, in the reply or in data, lands here, possibly after some fields
			// have already been filled.
			Toast.makeText(getBaseContext(), "数据获取异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Handles the revoke reply: it toasts msg and finishes when state is "yes".
	 */
	public void bindCX(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes"))
			{
				finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles the customer service request reply: it toasts msg and finishes when state is "yes".
	 */
	public void bindKF(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes"))
			{
				finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called by the handler on every reply and from onDestroy. Once the field is null, the next
	 * request method may start a new thread.
	 */
	private void stopThread()
	{
		if (null != thread)
		{
			// 中断线程
			thread.interrupt();
			// 删除线程
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	@Override
	public void onDestroy()
	{
		// The thread is stopped before the superclass teardown. A reply posted afterwards finds
		// the activity destroyed and the handler drops it.
		stopThread();
		super.onDestroy();
	}

	static class MyHandler extends Handler
	{
		/**
		 * A weak reference, so a pending message does not keep a finished activity in memory.
		 */
		WeakReference<CheckConsultActivity> mActivity;

		public MyHandler(CheckConsultActivity activity)
		{
			mActivity = new WeakReference<CheckConsultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			CheckConsultActivity activity = mActivity.get();
			// A reply that comes after the screen was destroyed is not handled.
			if (activity == null || activity.isDestroyed())
			{
				super.handleMessage(msg);
				return;
			}
			// The prompt is closed and the thread cleared before dispatch, so a new request can
			// start even if the reply then fails to parse.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			// These codes match the what values set by the request methods: 0 details, 1 customer
			// service, 2 revoke, 3 refuse, 4 accept.
			switch (msg.what)
			{
			case 0:
				if (msg.obj != null)
				{
					String result = msg.obj.toString();// 获取后台返回的值并转换成String类型
					activity.bindCD(result);
				}
				break;
			case 1:
				if (msg.obj != null)
				{
					String result = msg.obj.toString();// 获取后台返回的值并转换成String类型
					activity.bindKF(result);
				}
				break;
			case 2:
				if (msg.obj != null)
				{
					String result = msg.obj.toString();// 获取后台返回的值并转换成String类型
					activity.bindCX(result);
				}
				break;
			case 3:
				if (msg.obj != null)
				{
					String result = msg.obj.toString();// 获取后台返回的值并转换成String类型
					activity.no_Result(result);
				}
				break;
			case 4:
				if (msg.obj != null)
				{
					String result = msg.obj.toString();// 获取后台返回的值并转换成String类型
					activity.yes_Result(result);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The revoke button and the accept/refuse row are shown or hidden by bindCD depending on
		// who started the negotiation.
		switch (v.getId())
		{
		case R.id.mItem_consult_button01:// 撤销该协商
			OrderRevoke();
			break;
		case R.id.mCheck_consult_button01:// 同意结算
			OrderSuccess();
			break;
		case R.id.mCheck_consult_button02:// 不同意结算
			OrderRefuse();
			break;
		case R.id.mItem_consult_button02:// 申请客服介入
			ApplyService();
			break;
		}
	}
}
