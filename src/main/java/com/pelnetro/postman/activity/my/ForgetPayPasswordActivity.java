/*
 * Collects a phone number and a verification code so a pay password can be reset. Tapping the send
 * text checks the number and requests a code on a background thread. The reply goes to MyHandler,
 * which shows the server message and, when the state is "yes", starts a 60-second countdown on
 * handler. During that countdown IsSend blocks any resend. The confirm button checks both fields
 * and passes them to AlterpayforgetPassword, and an "action.finish" broadcast closes the screen.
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

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述:    忘记密码   获取验证码
 */
public class ForgetPayPasswordActivity extends Activity implements CustomNavigation.ICustomNavigation,View.OnClickListener {
	
	private CustomNavigation mCustomNavigation;
	private Handler mHandler=new MyHandler(this);
	private Handler handler=new Handler();
	private PromptMessage mPromptMessage;
	
	/**
	 * Gates SendCode. It is cleared when the server accepts a request and set again only when the
	 * countdown reaches zero.
	 */
	private boolean IsSend=true;
	/**
	 * Seconds left on the resend countdown. It is reset to 60 by handler case 1 and decremented
	 * once per tick of runnable.
	 */
	private int sends=60;
	private TextView mItem_text01;
	private EditText mPay_Password_edit_01,mPay_Password_edit_02;
	private Button mSureButton;
	/**
	 * Non-null while a code request is in flight, so repeated taps during loading start no second
	 * request. stopThread clears it once the reply is handled.
	 */
	private Thread thread;
	
	private String UserName="",code="";
	
	/**
	 * Stores FindPsw as true in the user preferences before finishing, so the screen closes
	 * together with whatever sends "action.finish".
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				SharedPreferences sp = Basic.getUserInfo(getBaseContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("FindPsw", true);
				editor.commit();
				finish();
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_password);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// 初始化布局
		initview();
		// 初始化 顶部导航栏
		initCustomNavigation();
	}
	
	private void initview() {
		mPromptMessage=new PromptMessage(findViewById(R.id.mPromptMessage));
		mPay_Password_edit_01=(EditText) findViewById(R.id.mPay_Password_edit_01);
		mPay_Password_edit_02=(EditText) findViewById(R.id.mPay_Password_edit_02);
		mItem_text01=(TextView) findViewById(R.id.mItem_text01);
		mItem_text01.setOnClickListener(this);
		mSureButton=(Button) findViewById(R.id.mSureButton);
		mSureButton.setOnClickListener(this);
	}

	private void initCustomNavigation() {
		mCustomNavigation=new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		// 第一参数：设置显示的内容 为NULL表示不显示  第二参数：内容框的颜色  第三参数：内容框的文体大小 第四参数：内容框的显示
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15, View.GONE);
		// 第一参数：标题   第二参数：标题颜色    第三个参数：标题大小
		mCustomNavigation.setCustomNavTitleTextView("取消支付密码", 0xFF3E3E3E, 17);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSureButton:
			ValiReg();
			break;
		case R.id.mItem_text01:	
			UserName=mPay_Password_edit_01.getText().toString();
			if(UserName.equals("")){
				mPromptMessage.ErrorPrompt("请输入手机号码");
			}else if(UserName.length()!=11){
				mPromptMessage.ErrorPrompt("请输入正确的手机号码");
			}else{
				if(IsSend){
					SendCode();	
				}
			}
			break;
		default:
			break;
		}
	}


	private void ValiReg() {
		UserName=mPay_Password_edit_01.getText().toString();
		code=mPay_Password_edit_02.getText().toString();
		if(UserName.equals("")){
			mPromptMessage.ErrorPrompt("请输入手机号码");
		}else if(UserName.length()!=11){
			mPromptMessage.ErrorPrompt("请输入正确的手机号码");
		}else if(code.equals("")){
			mPromptMessage.ErrorPrompt("请输入验证码");
		}else{
			// The code is not checked against the server here; both raw values are forwarded to
			// the next screen.
			Intent intent = new Intent(this.getBaseContext(), AlterpayforgetPassword.class);
			intent.putExtra("UserName",UserName);
			intent.putExtra("code",code);
			startActivity(intent);
		}
	}
	
    private void SendCode(){
		if(thread==null){
			mPromptMessage.LoadingPrompt(false, "正在发送...");
			thread=new Thread(new Runnable() {   
				public void run() {
					String result="";
					try {
						// If GetCode throws, result stays "" and the message is still sent.
						// Parsing "" then fails in the handler, which shows the connection error.
						result=DataBase.GetCode(UserName, "4", "YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message=new Message();
					message.obj=result;
					message.what=0;
					mHandler.sendMessage(message);
				}
			});
			// The thread was just created, so it is never alive here and always starts.
			if(!thread.isAlive()){
				thread.start();
			}		
		}
	}
	
	Runnable runnable=new Runnable() {
		
		public void run() {
			// Each tick shows the current count and then decrements it. Case 1 posts the first
			// tick after one second, so the screen shows 60 at 1 s and 1 at 60 s, and re-enables
			// sending at 61 s.
			if(sends>0){
				handler.postDelayed(this, 1000);
				mItem_text01.setText(sends+"秒后,重新发送");
				sends--;
			}else{
				IsSend=true;
				mItem_text01.setText("重新发送验证码");
			}
		}
	};
	
	/**
	 * Holds the activity weakly so a late reply does not keep a finished activity alive; replies
	 * arriving after collection are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<ForgetPayPasswordActivity> mActivity;

		public MyHandler(ForgetPayPasswordActivity activity) {
			mActivity = new WeakReference<ForgetPayPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ForgetPayPasswordActivity activity = mActivity.get();
			if(activity==null){
				return;
			}
			// Runs for every message, including case 1, so loading is closed and the request
			// thread cleared before the switch.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) 
			{
			case 0:
				if(msg.obj!=null){
					String result=msg.obj.toString();
					JSONObject json;
					try 
					{
						json = new JSONObject(result);
						String state=json.getString("state");
						String ms=json.getString("msg");
						Toast.makeText(activity, ms, Toast.LENGTH_LONG).show();
						if(state.equals("yes")){
							activity.IsSend=false;
							// Starts the countdown through a second message to this same handler
							// instead of directly.
							activity.mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
					}
				}else{
					activity.mPromptMessage.ErrorPrompt("服务器链接中断,请稍后再试");
				}
				break;
				case 1:
					activity.sends=60;
					activity.handler.postDelayed(activity.runnable, 1000);
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Resets thread to null, which lets SendCode start a new request later.
	 */
	private void stopThread(){
		if(thread!=null){
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread=null;
		}
	}
	
	@Override
	public void onDestroy() {
		stopThread();
		// Stops the countdown so runnable no longer updates views after destruction.
		handler.removeCallbacks(runnable);
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}


	@Override
	public void mLeftImageViewClick() {
		finish();
	}
	
	
	
	/**
	 * The right-side navigation callbacks do nothing; the right text is hidden with View.GONE in
	 * initCustomNavigation.
	 */
	@Override
	public void mRightImageViewClick() {
		
	}

	@Override
	public void mRightTextView() {
		
	}

}
