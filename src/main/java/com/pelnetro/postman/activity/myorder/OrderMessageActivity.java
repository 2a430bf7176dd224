/*
 * Shows the message thread of one order, lets the user post a message, and polls for new messages
 * every ten seconds. The thread field acts as a busy flag: the add, full-search and poll methods
 * each start a worker only while it is null, and MyHandler clears it through stopThread when the
 * worker's result reaches the main thread. Result code 0 carries the add response, and a
 * successful add triggers a full search. Code 1 means list was refreshed, and IsShow then decides
 * whether bindMessage redraws everything ("2") or bind appends the new rows ("0", set by the
 * poll). pollHandler re-arms itself on every message until onDestroy removes message 5.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;
import com.quaranix.android.widget.PullToRefreshRelativeLayout;
import com.quaranix.android.widget.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单信息
 *
 */
public class OrderMessageActivity extends Activity implements CustomNavigation.ICustomNavigation , View.OnClickListener{
	private PullToRefreshRelativeLayout mRefreshRelativeLayout;
	//自定义导航栏
	private CustomNavigation mCustomNavigation;
	//友好的用户提示
	private PromptMessage mPromptMessage;
	private PullToRefreshScrollView mRefreshScrollView;
	
	/**
	 * Non-null while a request is in flight. It is set and cleared only on the main thread, and
	 * all three request methods check it, so at most one of add, search and poll runs at a time.
	 */
	private Thread thread;
	/**
	 * Receives each worker's result on the main thread and holds the activity only weakly.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private String OrderId = "";
	private String Contents = "";
	private String UserId = "";
	private String Guid = "";
	/**
	 * Sent to the server with each search and read again by MyHandler: "2" makes the result
	 * replace the shown messages, and "0" (set by polls) makes it appended.
	 */
	private String IsShow = "2";
	private ListView mMessage_list_view;
	private EditText mMessage_edit_text;//输入内容
	private Button mMessage_button_send;//发送
	private LinearLayout mOrder_message_linear_add;

	/**
	 * Written by worker threads and read by MyHandler only after the worker has posted its
	 * message.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_message);
		initCustomNavigation();
		initview();
		// The first load is a full one, so its result clears the container instead of appending to
		// it.
		IsShow = "2";
		SearchLeaveMessage();
		// The first poll fires ten seconds after the initial load, and each tick schedules the
		// next one.
		pollHandler.sendEmptyMessageDelayed(5,10000);
	}

	private void initview(){
		//初始化用户提示信息
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mMessage_edit_text = (EditText) findViewById(R.id.mMessage_edit_text);
		mMessage_button_send = (Button) findViewById(R.id.mMessage_button_send);
		mMessage_button_send.setOnClickListener(this);
		mOrder_message_linear_add = (LinearLayout) findViewById(R.id.mOrder_message_linear_add);
		
		// This is null if the starting intent carried no OrderId extra.
		OrderId = getIntent().getStringExtra("OrderId");
		System.out.println("---------------OrderId"+OrderId);
		// UserId and Guid default to empty strings when the stored user info lacks them.
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
	    UserId = sp.getString("UserId", "");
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
		mCustomNavigation.setCustomNavTitleTextView("订单消息", 0xFF3E3E3E,17f);
	}
	
	private void AddLeaveMessage() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在发送...");
			thread = new Thread(new Runnable() {
				public void run() {
					String result = "";
					try {
						// On JSONException, result stays "", which sendMessageResult then fails to
						// parse, so the generic error prompt is shown.
						result = DataBase.AddLeaveMessage(OrderId, UserId, Contents, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Code 0 routes the raw response to sendMessageResult.
					Message message = new Message();
					message.obj = result;
					message.what = 0;
					mHandler.sendMessage(message);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}
	/**
	 * 查询订单留言信息
	 */
	private void SearchLeaveMessage() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						// On JSONException, list keeps its previous contents, and the handler
						// redraws those.
						list = DataBase.SearchLeaveMessage(OrderId, UserId,IsShow, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
				}
			});
			
			if (!thread.isAlive())
				thread.start();
		}
	}
	/**
	 * Sends the same request as SearchLeaveMessage but without a loading prompt, so the ten-second
	 * refresh does not cover the screen.
	 */
	private void PollLeaveMessage() {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						list = DataBase.SearchLeaveMessage(OrderId, UserId,IsShow, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						// A failed poll appends nothing; the list it would keep is already shown.
						list = null;
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
				}
			});
			
			if (!thread.isAlive())
				thread.start();
		}
	}

	/** 追加绑定留言 */
	public void bind() {
		System.out.println("------------------list.size()"+list.size());
		// Rows already shown are kept, so each poll's result is added after them.
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			// Inflating against a throwaway LinearLayout with attachToRoot false lets the row's
			// layout parameters resolve before the row is added to the real container.
			View v = LayoutInflater.from(this).inflate(R.layout.item_message, new LinearLayout(this), false);
			TextView mItem_message_text01 = (TextView) v.findViewById(R.id.mItem_message_text01);
			TextView mItem_message_text02 = (TextView) v.findViewById(R.id.mItem_message_text02);
			TextView mItem_message_text03 = (TextView) v.findViewById(R.id.mItem_message_text03);
			mItem_message_text01.setText(bean.getUserName());
			mItem_message_text02.setText(bean.getContents());
			mItem_message_text03.setText(bean.getCreatedt());
			mOrder_message_linear_add.addView(v);
		}
		
	}
	
	

	/**
	 * 处理发送的信息
	 * 
	 * @param result
	 */
	private void sendMessageResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("state");
			String msg = json.getString("msg");
			// A missing "state" or "msg" key also throws JSONException and ends in the generic
			// error prompt.
			if (state.equals("yes")) {
				mMessage_edit_text.setText("");
				// CheckMessage left IsShow at "2", so this reload redraws the whole thread,
				// including the new message. It can start because MyHandler has already cleared
				// thread.
				SearchLeaveMessage();
			}else{
				mPromptMessage.ErrorPrompt(msg);
			}
		} catch (JSONException e) {
			mPromptMessage.ErrorPrompt("数据获取异常");
			e.printStackTrace();
		}
	}
	/** 清空后重新绑定留言 */
	public void bindMessage() {
		System.out.println("----------1111111--------");
		// Clearing first is what separates a full reload from the append done by bind.
		mOrder_message_linear_add.removeAllViews();
		System.out.println("------------------list.size()"+list.size());
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			View v = LayoutInflater.from(this).inflate(R.layout.item_message, new LinearLayout(this), false);
			TextView mItem_message_text01 = (TextView) v.findViewById(R.id.mItem_message_text01);
			TextView mItem_message_text02 = (TextView) v.findViewById(R.id.mItem_message_text02);
			TextView mItem_message_text03 = (TextView) v.findViewById(R.id.mItem_message_text03);
			mItem_message_text01.setText(bean.getUserName());
			mItem_message_text02.setText(bean.getContents());
			mItem_message_text03.setText(bean.getCreatedt());
			mOrder_message_linear_add.addView(v);
		}
		
	}
	/**
	 * 停止线程
	 */
	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			// Clearing the field frees the slot for the next request.
			thread = null;
		}
	}

	/**
	 * Activity销毁时，一些资源的释放等操作
	 */
	@Override
	public void onDestroy() {
		stopThread();
		// Without this, the self-rescheduling poll chain would keep firing after the activity is
		// gone.
		pollHandler.removeMessages(5);
		super.onDestroy();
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
	 * mLeftImageViewClick 导航左侧按钮
	 */
	@Override
	public void mLeftImageViewClick() {
		finish();
	}
	

	@Override	
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.mMessage_button_send:
			//发送
			CheckMessage();
			break;
		}
	}
	
	/**
	 * 判断留言
	 */
	private void CheckMessage() {
		// Only an exactly empty string is rejected; text made only of spaces is sent.
		Contents = mMessage_edit_text.getText().toString();
		if (Contents.equals("")) {
			mPromptMessage.ErrorPrompt("请输入内容");
		} else if (thread == null) {
			// While another request runs the message is not sent, and IsShow stays that request's.
			IsShow = "2";
			AddLeaveMessage();
		}
	}
	
	static class MyHandler extends Handler {
		WeakReference<OrderMessageActivity> mActivity;

		public MyHandler(OrderMessageActivity activity) {
			mActivity = new WeakReference<OrderMessageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderMessageActivity activity = mActivity.get();
			// This also runs for polls, which never opened a loading prompt.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// The thread is cleared before dispatch, so the follow-up search started by
			// sendMessageResult is not blocked.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = msg.obj.toString();
					activity.sendMessageResult(result);
				}
				break;
			case 1:
				if (activity.list != null) {
					// For example, a poll tick sets "0" and its rows are appended, while the
					// search after a successful send has "2" and redraws the list.
					if (activity.IsShow.equals("2")) {
						activity.bindMessage();
					}else{
						activity.bind();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	Handler pollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The next tick is re-armed before the switch, so any message keeps the ten-second
			// chain alive until onDestroy removes it.
			pollHandler.sendEmptyMessageDelayed(5, 1000*10);
			switch (msg.what) {
			case 5:
				//每10秒轮询一次留言
				// A tick while another request runs is skipped, so that request's full list is
				// not appended as new messages.
				if (thread == null) {
					// Polls ask with IsShow "0", and their result is appended by bind.
					IsShow = "0";
					PollLeaveMessage();
				}
				break;
			
			default:
				break;
			}
		};
	};

}
