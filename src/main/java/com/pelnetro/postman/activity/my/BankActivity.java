/*
 * Loads a list of banks on a background thread and shows each one as a tappable row. Tapping a row
 * returns its id and name to the caller and closes the screen. SearchBank starts the request, and
 * the worker thread stores the response in list and posts message 0. MyHandler runs on the main
 * thread: it hides the loading prompt, clears the thread slot, and then either redirects to login
 * or builds the rows with result(). The thread field is the shared guard that lets only one
 * request run at a time.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.Intent;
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
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BankActivity extends Activity implements CustomNavigation.ICustomNavigation {
	/**
	 * Created with the activity, so it is bound to the main thread's looper and its handleMessage
	 * can touch views; it holds the activity only through a weak reference.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;
	private LinearLayout add_bank;
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;
	/**
	 * Starts empty so result() has something to iterate even if the request throws before
	 * assigning it.
	 */
	private List<ListBean> list= new ArrayList<ListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank);
		initview();
		initCustomNavigation();
		SearchBank();
	}
	private void initview(){
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		add_bank=(LinearLayout)findViewById(R.id.add_bank);
	}
	private void initCustomNavigation(){
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("", Color.rgb(49, 152, 253), 15, View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("选择开户行", Color.rgb(62, 62, 62), 17);
	}
	//查询银行名称
	private void SearchBank() {
		// A non-null thread means a request is still pending, so repeated calls do nothing until
		// stopThread clears the field.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// On JSONException the assignment is skipped and list keeps its previous
						// value, but message 0 is still sent so the loading prompt is closed.
						list = DataBase.SearchBank("YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}
	/**
	 * Appends one inflated row per bean to add_bank without clearing earlier rows, so each call
	 * adds a full set of banks.
	 */
	public void result(){
		for (int i = 0; i < list.size(); i++) {
			  ListBean bean=list.get(i);
			  // Inflating against a throwaway parent with attachToRoot false gives the row
			  // LinearLayout params without attaching it, so addView below is its only attachment.
			  View rel = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_bank, new LinearLayout(getBaseContext()), false);
             TextView mItem_bank=(TextView)rel.findViewById(R.id.mItem_bank);
             mItem_bank.setText(bean.getConfigName());
             add_bank.addView(rel);
        //添加事件
             rel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The extras are put on the launching intent itself, so any extras the caller
					// passed come back too, alongside ConfigId and ConfigName under result code 2.
					Intent data=getIntent();
					data.putExtra("ConfigId",bean.getConfigId());
					data.putExtra("ConfigName",bean.getConfigName());
					setResult(2, data);
					finish();
				}
			});
		}
		
	}
	static class MyHandler extends Handler {
		WeakReference<BankActivity> mActivity;

		public MyHandler(BankActivity activity) {
			mActivity = new WeakReference<BankActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BankActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				if(!Basic.IsLogin(activity)){
					Intent intent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else{
				   if(activity.list!=null){
					   activity.result();
				   }
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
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
