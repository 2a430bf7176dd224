/*
 * Shows one order, identified by the "DLId" intent extra, and lets the user take it.
 * SearchOrderInfo fetches the order on a worker thread, and MyHandler brings the result back to
 * the main thread for bindOrderInfo. Taking the order runs through a confirm dialog, then a
 * pay-password dialog, then AddOrders; payResult acts on the server's reply. The one shared thread
 * field gates both requests: a request starts only while it is null, and the handler clears it, so
 * a request made while another is running is dropped. A broadcast with action "action.finish"
 * closes the screen.
 */
package com.pelnetro.postman.activity.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.pelnetro.postman.pay.PayDemoActivity;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetialActivity extends Activity implements CustomNavigation.ICustomNavigation,View.OnClickListener{
	
	private CustomNavigation mCustomNavigation;
	/**
	 * Built at field initialisation with this activity, so worker threads can post results to the
	 * main thread.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private PromptMessage mPromptMessage;
	/**
	 * Shared by SearchOrderInfo and AddOrders; non-null means a request is in flight and any new
	 * request is ignored.
	 */
	private Thread thread;
	
	/**
	 * Written by the worker thread in SearchOrderInfo and read on the main thread only after
	 * MyHandler receives message 0; it stays null if parsing threw.
	 */
	private ListBean bean=null;
	
	private TextView morder_detial_text01,morder_detial_text02,morder_detial_text03,
	morder_detial_text04,morder_detial_text05,morder_detial_text06,morder_detial_text07,morder_detial_text08,
	morder_detial_text09,morder_detial_text10,mOrder_detial_request_text,mOrder_detial_freeze_text;
	private ImageView mFragment_order_image;
	private LinearLayout mOrder_detial_linear;
	/**
	 * Guid, UserId and IsPayPwd are filled from preferences in onResume; PayPwd and DLPwd are
	 * filled from the dialogs just before AddOrders.
	 */
	private String Guid = "",UserId="",PayPwd="",DLPwd="",IsPayPwd="";
	private SharedPreferences sp;
	private LinearLayout confirm;
	private AlertDialog dialog,dialog_pay;
	private EditText mPassword_edit,mDialog_password_edit;
	/**
	 * Set by bindOrderInfo from the order's DLPwd and checked in onClick before any dialog opens.
	 */
	private boolean needsDLPwd=false;
	private TextView mDialog_pay_money,mDialog_input_error_hint;
	
	 /**
	  * Lets another component close this screen by sending "action.finish"; it is registered in
	  * onCreate and unregistered in onDestroy, so the two calls must stay paired.
	  */
	 private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){  
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		        String action = intent.getAction();  
		        if(action.equals("action.finish")){  
		            finish();
		        }  
		    }  
		};  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detial);
		
		initCustomNavigation();
		initview();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// onResume also calls SearchOrderInfo right after this; while this first request is still
		// running, that second call is dropped because thread is non-null.
		SearchOrderInfo();  //网络获取详情
		
		
	}
	
	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		
		morder_detial_text01=(TextView)findViewById(R.id.morder_detial_text01);
		morder_detial_text02=(TextView)findViewById(R.id.morder_detial_text02);
		morder_detial_text03=(TextView)findViewById(R.id.morder_detial_text03);
		morder_detial_text04=(TextView)findViewById(R.id.morder_detial_text04);
		morder_detial_text05=(TextView)findViewById(R.id.morder_detial_text05);
		morder_detial_text06=(TextView)findViewById(R.id.morder_detial_text06);
		morder_detial_text07=(TextView)findViewById(R.id.morder_detial_text07);
		morder_detial_text08=(TextView)findViewById(R.id.morder_detial_text08);
		morder_detial_text09=(TextView)findViewById(R.id.morder_detial_text09);
		morder_detial_text10=(TextView)findViewById(R.id.morder_detial_text10);
		mOrder_detial_request_text=(TextView)findViewById(R.id.mOrder_detial_request_text);
		mOrder_detial_linear=(LinearLayout)findViewById(R.id.mOrder_detial_linear);
		mOrder_detial_linear.setOnClickListener(this);
		mOrder_detial_freeze_text=(TextView)findViewById(R.id.mOrder_detial_freeze_text);
		mFragment_order_image=(ImageView)findViewById(R.id.mFragment_order_image);
		mPassword_edit=(EditText)findViewById(R.id.mPassword_edit);
		
	}
	@Override
	protected void onResume() {
		// Reloaded on every resume, so a login done in another screen is picked up when the user
		// comes back.
		sp = Basic.getUserInfo(getBaseContext());
		Guid = sp.getString("Guid", "");
		UserId = sp.getString("UserId", "");
		IsPayPwd = sp.getString("IsPayPwd", "");
		
		SearchOrderInfo();
		super.onResume();
	}
	/**
	 * 自定义ActionBar初始化
	 */
	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("",0xff3198fd, 15f,View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("订单详情",0xff3e3e3e, 17f);
	}
	/**
	 * 订单详情 网络请求
	 */
	private void SearchOrderInfo() {
		// The null check is the only guard against overlapping requests; the handler's stopThread
		// resets it once the result arrives.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// On JSONException, bean keeps its previous value, and the handler message
						// is still sent below so the loading prompt always closes.
						bean = DataBase.SearchOrderInfo(getIntent().getStringExtra("DLId"), "YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}
	/**
	 * 托管抢单 网络请求
	 */
	private void AddOrders() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// Uses PayPwd and DLPwd exactly as the pay dialog's confirm button stored
						// them just before this call.
						result = DataBase.AddOrders(getIntent().getStringExtra("DLId"), UserId,PayPwd,DLPwd, Guid,"YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// what=1 routes the reply to payResult; if the call threw, result stays "",
					// and new JSONObject("") then throws and shows the data-error toast.
					Message msg=new Message();
					msg.obj = result;
					msg.what=1;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}
	/**抢单返回判断
	 * @param result
	 */
	public void payResult(String result){
			// Only reached after DYdialog_pay has run, so dialog_pay and mDialog_input_error_hint
			// are already set.
			try {
				JSONObject json=new JSONObject(result);
				String state=json.getString("state");
				String msg=json.getString("msg");
				// "yes" closes the pay dialog, sets the "Yes" and "Lobby_Yes" preference flags to
				// true and finishes this screen; a state matching none of the four branches does
				// nothing.
				if (state.equals("yes")) {
					dialog_pay.dismiss();
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					mDialog_input_error_hint.setVisibility(View.INVISIBLE);
					
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("Yes", true);
					editor.putBoolean("Lobby_Yes", true);
					editor.commit();
					
					finish();
				}else if (state.equals("no")) {
					mDialog_input_error_hint.setText(msg);
					mDialog_input_error_hint.setVisibility(View.VISIBLE);
					
				}else if (state.equals("pay")) {
					dialog_pay.dismiss();
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					mDialog_input_error_hint.setVisibility(View.INVISIBLE);
					
					Intent intent=new Intent(this,PayDemoActivity.class);
					intent.putExtra("OrderNum",json.getString("OrderNum"));
					intent.putExtra("TotalPrice",json.getString("TotalPrice"));
					intent.putExtra("title",bean.getDlTitle());
					intent.putExtra("activity", "1");
					startActivity(intent);
				}else if (state.equals("login")) {
					dialog_pay.dismiss();
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					startActivity(new Intent(getBaseContext(), LoginActivity.class));
				}
			} catch (JSONException e) {
				Toast.makeText(getBaseContext(), "数据获取异常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		
	}
	/**
	 * 根据网络请求回来的数据 设置页面UI
	 */
	public void bindOrderInfo() {
		// bean is null when the fetch failed, and then only a toast is shown.
		if (bean != null) {
			// Two known game names each get their own picture; for any other name the image view
			// is hidden.
			if (bean.getGameName().equals("王者荣耀")) {
				mFragment_order_image.setImageResource(R.drawable.img_wangzherongyao);
			}else if (bean.getGameName().equals("魔兽世界")) {
				mFragment_order_image.setImageResource(R.drawable.img_moshoushijie);
			}else {
				mFragment_order_image.setVisibility(View.GONE);
			}
			morder_detial_text01.setText(bean.getOrderStateName());
			morder_detial_text02.setText(bean.getDlTitle());
			morder_detial_text03.setText(bean.getDlNum());
			morder_detial_text04.setText(bean.getCreateDate());
			morder_detial_text05.setText(bean.getAreaServerName());
			morder_detial_text06.setText(bean.getDl_Hour());
			morder_detial_text07.setText(bean.getSafeCost());
			morder_detial_text08.setText(bean.getEfficiencyCost());
			morder_detial_text09.setText(bean.getUsername());
			// The amount and the frozen bond come from intent extras, not from the fetched order.
			morder_detial_text10.setText("¥"+getIntent().getStringExtra("Money"));
			mOrder_detial_request_text.setText(bean.getRemark_R());
			mOrder_detial_freeze_text.setText("接单需冻结: ¥"+getIntent().getStringExtra("BondCost"));
			
			System.out.println("--------------------ss");
				// An empty DLPwd means the order has no pick-up password: the input is hidden and
				// onClick skips the empty-input check.
				if (bean.getDLPwd().equals("")) {
					System.out.println("--------------------false");
					needsDLPwd=false;
					mPassword_edit.setVisibility(View.INVISIBLE);
				}else {
					System.out.println("--------------------true");
					needsDLPwd=true;
					mPassword_edit.setVisibility(View.VISIBLE);
				}
		}else {
			Toast.makeText(getBaseContext(), "数据获取异常", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Called from the handler before it acts on each result, so thread is null again and the next
	 * request can start.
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
		unregisterReceiver(mRefreshBroadcastReceiver);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mOrder_detial_linear:
			// With a pick-up password required, an empty input shows a prompt and no dialog opens.
			if (needsDLPwd) {
				if (mPassword_edit.getText().toString().equals("")) {
					mPromptMessage.PromptTextView("请先输入接单密码");
				}else {
					// The server checks the pick-up password when the order is taken.
					DYdialog();
				}
			}else {
				DYdialog();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 弹框提示支付费用
	 */
	protected void DYdialog() {
		// Each call inflates a fresh layout and dialog; the dialog cannot be cancelled, so it
		// closes only through its confirm button.
		View view =LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_hint,null);
		confirm=(LinearLayout)view.findViewById(R.id.dialog_confirm);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setView(view);
		dialog=builder.create();
		dialog.setCancelable(false); 
		
		confirm.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
					DYdialog_pay();
			}
		});
		dialog.show();
	}
	/**
	 * 弹框获取支付密码
	 */
	protected void DYdialog_pay() {
		View view =LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_pay_password,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		ImageView mDialog_image_x=(ImageView)view.findViewById(R.id.mDialog_image_x);
		mDialog_password_edit=(EditText)view.findViewById(R.id.mDialog_password_edit);
		Button mDialog_sure_button=(Button)view.findViewById(R.id.mDialog_sure_button);
		mDialog_input_error_hint=(TextView)view.findViewById(R.id.mDialog_input_error_hint);
		mDialog_pay_money=(TextView)view.findViewById(R.id.mDialog_pay_money);
		// The amount shown is SafeCost plus EfficiencyCost as doubles, e.g. "10.5" and "4.5" show
		// "¥15.0"; a value that is not a number throws NumberFormatException here.
		mDialog_pay_money.setText("¥"+(Double.parseDouble(bean.getSafeCost()) + Double.parseDouble(bean.getEfficiencyCost())));
		// When IsPayPwd is "0", the field is pre-filled with "******" and locked, so the empty
		// check below passes and that text is sent as PayPwd.
		if (IsPayPwd.equals("0")) {
			mDialog_password_edit.setText("******");
			mDialog_password_edit.setFocusable(false);//不可编辑
			mDialog_password_edit.setEnabled(false); //不可点击
		}
		builder.setView(view);
		dialog_pay=builder.create();
		dialog_pay.setCancelable(false); 
		
		mDialog_image_x.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog_pay.dismiss();
			}
		});
		mDialog_sure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog_password_edit.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "请输入您的支付密码", Toast.LENGTH_SHORT).show();
				}else {
					// Both passwords are captured from the inputs at the moment of submission; the
					// dialog stays open until payResult decides.
					PayPwd=mDialog_password_edit.getText().toString();
					DLPwd=mPassword_edit.getText().toString();
					AddOrders();
				}
			}
		});
		dialog_pay.show();
	}
	
	/**
	 * Handler主线程
	 */
	static class MyHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a destroyed activity alive; once
		 * the activity has been collected, the message is ignored.
		 */
		WeakReference<OrderDetialActivity> mActivity;

		public MyHandler(OrderDetialActivity activity) {
			mActivity = new WeakReference<OrderDetialActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderDetialActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Closes the loading prompt and clears thread before acting on the result, whichever
			// request sent it.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();

			switch (msg.what) {
			case 0:
				// When Basic.state is "login", the login screen opens instead of binding the
				// order.
				if (Basic.state.equals("login")) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					activity.bindOrderInfo();  //获取订单详情 设置界面UI
				}
				break;
			case 1:
				// msg.obj is never null from AddOrders, because result starts as "", so this
				// branch always calls payResult.
				if (msg.obj != null) {
					String result=msg.obj.toString();
					activity.payResult(result);  //请求返回判断
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
