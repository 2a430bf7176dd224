/*
 * Loads, once, the appeal history for the express order id passed in as DLId and lists it on
 * screen. OrderRevokeHistory starts a worker only while thread is null. The worker stores the
 * result in list, or null if the JSON call fails, and posts message 0. MyHandler, on the main
 * thread, then closes the loading prompt, clears thread through stopThread, and either binds the
 * rows or shows an error prompt.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

public class RevokeHistoryActivity extends Activity implements CustomNavigation.ICustomNavigation{
	//自定义导航栏
	private CustomNavigation mCustomNavigation;
	//友好的用户提示
	private PromptMessage mPromptMessage;

	/**
	 * Non-null only while the history request runs; it is set and cleared on the main thread.
	 */
	private Thread thread;
	private MyHandler mHandler = new MyHandler(this);
	private SharedPreferences sp;
	private String UserId = "";
	private String Guid = "";
	private String DLId = "";//快递单号
	private LinearLayout mRevoke_history_linear;
	private ImageView mImage_nodata;
	private TextView mLobby_No_data_text;
	/**
	 * Replaced by the worker thread, and read by MyHandler only after the worker posts message 0.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revoke_history);
		initCustomNavigation();
		initview();
		OrderRevokeHistory();
	}
	
	
	private void initview(){
		//初始化用户提示信息
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mRevoke_history_linear = (LinearLayout) findViewById(R.id.mRevoke_history_linear);
		mImage_nodata = (ImageView) findViewById(R.id.mImage_nodata);
		mLobby_No_data_text = (TextView) findViewById(R.id.mLobby_No_data_text);
		// This is null if the starting intent carried no DLId extra.
		DLId = getIntent().getStringExtra("DLId");
		sp = Basic.getUserInfo(getBaseContext());
	    UserId = sp.getString("UserId", "");
	    // UserId and Guid default to empty strings when the stored user info lacks them.
	    Guid = sp.getString("Guid", "");
	
	}
	
	/**
	 * 设置自定义导航栏
	 */
	private void initCustomNavigation(){
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		//设置左边图片
		mCustomNavigation.setLeftImageView(R.drawable.img_back_blue, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15f, View.GONE);
		//设置标题并设置颜色和大小
		mCustomNavigation.setCustomNavTitleTextView("申述历史 ", 0xFF3E3E3E,17f);
	}
	
	/**
	 * mLeftImageViewClick 导航左侧按钮
	 */
	@Override
	public void mLeftImageViewClick() {
		finish();
	}
	
	/**
	 * mRightImageViewClick 导航右侧按钮
	 */
	@Override
	public void mRightImageViewClick() {
				
	}

	/**
	 * mRightTextView 导航右侧文字
	 */
	@Override
	public void mRightTextView() {
			
	}
	/**
	 * 查询申述历史
	 */
	private void OrderRevokeHistory() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						// Runs on the worker thread. If the call fails, list is null and the
						// handler shows the error instead of the placeholder.
						list = DataBase.OrderRevokeHistory(DLId, UserId, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						list = null;
						e.printStackTrace();
					}
					// The message is posted on success and on failure alike, so the loading prompt
					// is always closed.
					mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	/** 绑定申述历史列表 */
	public void bindItem() {
		// An empty result shows the no-data image and text, and any non-empty result hides them
		// again.
		if (list.size() == 0) {
			mImage_nodata.setVisibility(View.VISIBLE);
			mLobby_No_data_text.setVisibility(View.VISIBLE);
		} else {
			mImage_nodata.setVisibility(View.GONE);
			mLobby_No_data_text.setVisibility(View.GONE);
		}
		// Rows are cleared before binding, so a repeated bind does not duplicate entries.
		mRevoke_history_linear.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			// Inflating against a throwaway LinearLayout with attachToRoot false lets the row's
			// layout parameters resolve before the row is added to the container.
			View view = inflater.inflate(R.layout.item_revoke_history,new LinearLayout(getBaseContext()), false);
			TextView mItem_revoke_history_text01 = (TextView) view.findViewById(R.id.mItem_revoke_history_text01);
			TextView mItem_revoke_history_text02 = (TextView) view.findViewById(R.id.mItem_revoke_history_text02);
			TextView mItem_revoke_history_text03 = (TextView) view.findViewById(R.id.mItem_revoke_history_text03);
			TextView mItem_revoke_history_text04 = (TextView) view.findViewById(R.id.mItem_revoke_history_text04);
			TextView mItem_revoke_history_text05 = (TextView) view.findViewById(R.id.mItem_revoke_history_text05);
			TextView mItem_revoke_history_text06 = (TextView) view.findViewById(R.id.mItem_revoke_history_text06);
			TextView mItem_revoke_history_text07 = (TextView) view.findViewById(R.id.mItem_revoke_history_text07);
			TextView mItem_revoke_history_text08 = (TextView) view.findViewById(R.id.mItem_revoke_history_text08);//审核内容：(不一定有)
			
			// The first text view is never filled here and keeps whatever the layout defines.
			mItem_revoke_history_text02.setText(bean.getCreater());
			mItem_revoke_history_text03.setText(bean.getCreateTime());
			mItem_revoke_history_text04.setText(bean.getDlCost());
			mItem_revoke_history_text05.setText(bean.getResult());
			mItem_revoke_history_text06.setText(bean.getChannelAmount());
			mItem_revoke_history_text07.setText(bean.getDepositAmount());
			// The review remark is set only when it is non-empty; otherwise the layout's default
			// text stays.
			if(!bean.getProRemrak().equals("")){
				mItem_revoke_history_text08.setText(bean.getProRemrak());
			}
			mRevoke_history_linear.addView(view);
		}
	}
	
	/**
	 * 停止线程
	 */
	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	/**
	 * Activity销毁时，一些资源的释放等操作
	 */
	@Override
	public void onDestroy() {
		// Clearing the in-flight request on destroy means a late result finds thread already null.
		stopThread();
		super.onDestroy();
	}

	static class MyHandler extends Handler {
		WeakReference<RevokeHistoryActivity> mActivity;

		public MyHandler(RevokeHistoryActivity activity) {
			mActivity = new WeakReference<RevokeHistoryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RevokeHistoryActivity activity = mActivity.get();
			// When the activity has been collected, the weak reference yields null and the result
			// is dropped.
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// Clearing thread here allows OrderRevokeHistory to start again.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				//申述历史
				if (activity.list != null) {
					activity.bindItem();
				} else {
					// Uses Basic.msg when it holds text, and otherwise the generic data-error
					// text.
					activity.mPromptMessage.ErrorPrompt(Basic.msg.equals("") ? "数据获取异常" : Basic.msg);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
}
