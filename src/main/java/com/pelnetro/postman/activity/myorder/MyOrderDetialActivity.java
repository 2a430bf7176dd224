/*
 * Shows one order's details on a screen with three tabs, which swap a shared frame between an
 * order fragment, a screenshot fragment and a help fragment. onCreate sets up the navigation bar,
 * then initview finds the views, reads the "OrderId" extra, builds the three fragments once and
 * shows tab 0. Tab clicks go through onClick to ChangeFragment, which swaps the fragment and
 * restyles the tab headers. The right navigation icon checks a preference flag and opens the order
 * message screen. A background thread and a weakly held handler share the thread field, which
 * stopThread clears.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

/**
 * 我的订单详情
 * 订单详情，图片分享，求助信息   tab
 * 
 * */
public class MyOrderDetialActivity extends Activity implements CustomNavigation.ICustomNavigation, View.OnClickListener{

	private LinearLayout mMy_order_detial_linear01,mMy_order_detial_linear02,mMy_order_detial_linear03;
	private FrameLayout mMy_order_detial_frame;
	private TextView mMy_order_detial_text01,mMy_order_detial_text02,mMy_order_detial_text03;
	private View mMy_order_detial_view01,mMy_order_detial_view02,mMy_order_detial_view03;
	/**
	 * Index i of both arrays matches fragments[i] and the tab number passed to ChangeFragment.
	 */
	private int[] title_text={R.id.mMy_order_detial_text01,R.id.mMy_order_detial_text02,R.id.mMy_order_detial_text03};
	private int[] title_view={R.id.mMy_order_detial_view01,R.id.mMy_order_detial_view02,R.id.mMy_order_detial_view03};
	/**
	 * Read from the launching intent in initview and handed to the first two fragments and to the
	 * message screen.
	 */
	private String OrderId="";
	/**
	 * Filled once in initview, so every tab switch reuses the same fragment instances.
	 */
	private Fragment[] fragments=new Fragment[3];
	/**
	 * Re-read from the user preferences on every right-icon click.
	 */
	private boolean liaotian=false;
	
	private CustomNavigation mCustomNavigation;
	private PromptMessage mPromptMessage;
	private MyHandler mHandler=new MyHandler(this);
	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep the activity
	 * strongly reachable.
	 */
	static class MyHandler extends Handler{
		WeakReference<MyOrderDetialActivity> mActivity;
		public MyHandler(MyOrderDetialActivity activity){
			mActivity=new WeakReference<MyOrderDetialActivity>(activity);
		}
		public void handleMessage(android.os.Message msg){
			MyOrderDetialActivity activity=mActivity.get();
			// Every message first closes the loading prompt and clears the thread, so Login can
			// start a new thread afterwards.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				Object resultObject = msg.obj;
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	private Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; the title bar is dropped because the layout supplies
		// its own navigation bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orderdetial);
		initCustomNavigation();
		initview();
	}
	private void initview() {
		mPromptMessage=new PromptMessage(findViewById(R.id.mPromptMessage));
		mMy_order_detial_frame=(FrameLayout) findViewById(R.id.mMy_order_detial_frame);
		mMy_order_detial_text01=(TextView) findViewById(R.id.mMy_order_detial_text01);
		mMy_order_detial_text02=(TextView) findViewById(R.id.mMy_order_detial_text02);
		mMy_order_detial_text03=(TextView) findViewById(R.id.mMy_order_detial_text03);
		mMy_order_detial_view01=findViewById(R.id.mMy_order_detial_view01);
		mMy_order_detial_view02=findViewById(R.id.mMy_order_detial_view02);
		mMy_order_detial_view03=findViewById(R.id.mMy_order_detial_view03);
		mMy_order_detial_linear01=(LinearLayout) findViewById(R.id.mMy_order_detial_linear01);
		mMy_order_detial_linear02=(LinearLayout) findViewById(R.id.mMy_order_detial_linear02);
		mMy_order_detial_linear03=(LinearLayout) findViewById(R.id.mMy_order_detial_linear03);
		mMy_order_detial_linear01.setOnClickListener(this);
		mMy_order_detial_linear02.setOnClickListener(this);
		mMy_order_detial_linear03.setOnClickListener(this);
		// Must be read before the fragments below are built, since the first two take the id in
		// their constructors.
		OrderId=getIntent().getStringExtra("OrderId");
		System.out.println("---------------myOrderdetialId"+OrderId);
		fragments[0]=new OrderFragment(OrderId);
		fragments[1]=new ScreenShotFrament(OrderId);
		fragments[2]=new HelpFragment();
		ChangeFragment(0);
	}
	private void initCustomNavigation(){
		mCustomNavigation=new CustomNavigation(findViewById(R.id.mCustomNavigation));	
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		// The right text is hidden, so the right slot shows only the message icon.
		mCustomNavigation.setRightTextView("",0XFF3198FD, 15, View.GONE);
		mCustomNavigation.setRightImageView(R.drawable.main_message, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("订单详情", 0XFF3E3E3E, 17);
	}
	//模拟登录，
		private void Login(){
			// While a thread is pending the field is non-null, so repeated calls start nothing
			// until stopThread resets it.
			if (thread==null) {
				mPromptMessage.LoadingPrompt(false, "正在加载...");
				thread=new Thread(new Runnable() {
					
					@Override
					public void run() {
						String result="";
						// Delivers an empty string as the result with what 0, which the handler's
						// case 0 receives.
						Message message=new Message();
						message.obj=result;
						message.what=0;
						mHandler.sendMessage(message);
					}
				});
				if (!thread.isAlive()) {
					thread.start();
				}
			}
		}
		
		//关闭线程
		private void stopThread(){
			if (thread!=null) {
				thread.interrupt();
				mHandler.removeCallbacks(thread);
				// Clearing the field is what allows a later Login call to create and start a new
				// thread.
				thread=null;
			}
		}
		//关闭activity销毁切子线程
		public 	void onDestroy(){
			//销毁时关闭子线程
			stopThread();
			super.onDestroy();
		}
	@Override
	public void mLeftImageViewClick() {
		this.finish();
	}
	@Override
	public void mRightTextView() {
	}
	@Override
	public void mRightImageViewClick() {
		SharedPreferences sp= Basic.getUserInfo(getBaseContext());
		boolean isjietu=sp.getBoolean("jietu", false);
		liaotian=sp.getBoolean("liaotian", false);
		boolean isUserInfo=sp.getBoolean("orderUserInfo", false);
		// Only the "liaotian" flag decides the outcome: true shows an error prompt, while false
		// (the default when unset) opens the message screen for this order.
		if (liaotian) {
			mPromptMessage.ErrorPrompt("消息暂不可用!");
		}else {
			Intent intent=new Intent(getBaseContext(), OrderMessageActivity.class);
			intent.putExtra("OrderId", OrderId);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		// Each tab container maps to the index used by fragments, title_text and title_view.
		switch (v.getId()) {
		case R.id.mMy_order_detial_linear01:
			ChangeFragment(0);
			break;
		case R.id.mMy_order_detial_linear02:
			ChangeFragment(1);
			break;
		case R.id.mMy_order_detial_linear03:
			ChangeFragment(2);
			break;

		default:
			break;
		}
	}
	//改变下标
	private void ChangeFragment(int num){
		FragmentManager fragmentManager= getFragmentManager();
	    // Replaces whatever is in the frame with the same fragment instance from fragments, so num must
	    // be 0 to 2.
	    fragmentManager.beginTransaction().replace(R.id.mMy_order_detial_frame, fragments[num]).commit();
		// Example: with num 1, text02 turns blue and view02 shows, while tabs 0 and 2 turn grey
		// and their underlines become INVISIBLE, which keeps their layout space.
		for (int i = 0; i < 3; i++) {
			if (i==num) {
				((TextView) findViewById(title_text[i])).setTextColor(Color.parseColor("#3198FD"));
				findViewById(title_view[i]).setVisibility(View.VISIBLE);
			}else {
				((TextView) findViewById(title_text[i])).setTextColor(Color.parseColor("#999999"));
				findViewById(title_view[i]).setVisibility(View.INVISIBLE);
			}
		}
		
	}
}
