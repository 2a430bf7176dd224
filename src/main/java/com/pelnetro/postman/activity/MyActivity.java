/*
 * Fragment for the user's own page: it shows nickname, user id and withdrawable amount, and opens
 * fund management or settings. Each onResume reads the stored UserId and Guid, then either sends a
 * logged-out user to the login screen or starts SearchUserInfo on a background thread. The thread
 * stores the reply in bean and posts message 0 to MyHandler. On the main thread, the handler
 * closes the prompt, clears the thread and then either binds the data or, when Basic.state is
 * "login", clears Guid and opens login. The thread field keeps a second query from starting while
 * one runs.
 */
package com.pelnetro.postman.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.postman.activity.my.MoneyManagerActivity;
import com.pelnetro.postman.activity.my.PreferenceActivity;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 我的
 */
public class MyActivity extends Fragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls, so the bound text survives when the tab is detached and
	 * attached again.
	 */
	private View view;
	private PromptMessage mPromptMessage;
	private TextView mTextView_NickName;// 昵称
	private TextView mTextView_UserID;// 用户ID
	private TextView mMy_money_text01;// 可提现金额
	private LinearLayout mMy_money_linear;// 资金管理
	private LinearLayout mMy_preference_linear;// 设置
	private SharedPreferences sp;
	/**
	 * Re-read from stored user info in every onResume, before the query thread uses them.
	 */
	private String UserId = "";
	private String Guid = "";
	/**
	 * The reply of the last query. If the call throws, bean is not assigned, so the handler sees
	 * the previous value.
	 */
	private ListBean bean;
	private Thread thread;
	private MyHandler mHandler = new MyHandler(this);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_my, container, false);
			initview();
		}
		// The kept view may still have its old container as parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initview() {
		mPromptMessage = new PromptMessage(view.findViewById(R.id.mPromptMessage));
		mTextView_NickName = (TextView) view.findViewById(R.id.mTextView_NickName);
		mTextView_UserID = (TextView) view.findViewById(R.id.mTextView_UserID);
		mMy_money_text01 = (TextView) view.findViewById(R.id.mMy_money_text01);
		mMy_money_linear = (LinearLayout) view.findViewById(R.id.mMy_money_linear);
		mMy_money_linear.setOnClickListener(this);
		mMy_preference_linear = (LinearLayout) view.findViewById(R.id.mMy_preference_linear);
		mMy_preference_linear.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// sp is assigned only here, and bindUserInfo and the handler both write through it, so
		// they rely on onResume having run first.
		sp = Basic.getUserInfo(getActivity());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
		// 未登录则跳转到登录界面，登录后回到本页重新查询
		if (!Basic.IsLogin(getActivity())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			SearchUserInfo();
		}
		super.onResume();
	}

	// 查询用户信息及资金
	private void SearchUserInfo() {
		// Does nothing while a query runs. The handler's stopThread call clears the field.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						bean = DataBase.SearchUserInfo(UserId, Guid, "YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted even when the call threw, so the handler still closes the loading
					// prompt.
					mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}

	private void bindUserInfo() {
		// Saves the fetched amounts, pay-password flag, mobile and nickname to stored user info,
		// then shows nickname, id and withdrawable amount.
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("YTotalPrice", bean.getYTotalPrice());
		edit.putString("Cash_Amount", bean.getCash_Amount());
		edit.putString("Freeze_UnCash_Amount", bean.getFreeze_UnCash_Amount());
		edit.putString("IsPayPwd", bean.getIsPayPwd());
		edit.putString("Mobile", bean.getMobile());
		edit.putString("NickName", bean.getNickName());
		edit.commit();
		mTextView_NickName.setText(bean.getNickName());
		mTextView_UserID.setText("ID：" + bean.getUserId());
		mMy_money_text01.setText(bean.getCash_Amount());
	}

	/**
	 * Static, with a weak reference, so a pending reply does not keep the fragment alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<MyActivity> mActivity;

		public MyHandler(MyActivity activity) {
			mActivity = new WeakReference<MyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// When bean is null and Basic.state is anything other than "login", nothing
				// happens beyond closing the prompt.
				if (activity.bean != null) {
					activity.bindUserInfo();
				} else if (Basic.state.equals("login")) {
					// 登录失效：清除Guid并重新登录
					SharedPreferences.Editor edit = activity.sp.edit();
					edit.putString("Guid", "");
					edit.commit();
					activity.startActivity(new Intent(activity.getActivity(), LoginActivity.class));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Interrupts and forgets the query thread. Clearing the field lets the next onResume start a
	 * new query.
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
		case R.id.mMy_money_linear:// 资金管理
			startActivity(new Intent(getActivity(), MoneyManagerActivity.class));
			break;
		case R.id.mMy_preference_linear:// 设置
			startActivity(new Intent(getActivity(), PreferenceActivity.class));
			break;
		default:
			break;
		}
	}
}
