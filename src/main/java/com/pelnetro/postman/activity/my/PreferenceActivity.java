/*
 * Settings menu. Its rows open phone binding, login password and payment password screens, or log
 * the user out. Logging out clears the SPUtils store, blanks Guid in the user info preferences,
 * opens LoginActivity and closes this screen. An "action.finish" broadcast also closes it; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.quaranix.android.helper.SPUtils;
import com.quaranix.android.lib.CustomNavigation;

public class PreferenceActivity extends Activity implements View.OnClickListener,CustomNavigation.ICustomNavigation{
	private CustomNavigation mCustomNavigation;
	/**
	 * The menu rows; initview makes this activity the click listener of each one.
	 */
	private LinearLayout mPreference_linear01,mPreference_linear02,mPreference_linear03,
							mPreference_linear04,mPreference_linear05;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		initview();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initCustomNavigation();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
	private void initview() {
		mPreference_linear01=(LinearLayout) findViewById(R.id.mPreference_linear01);
		mPreference_linear01.setOnClickListener(this);
		mPreference_linear02=(LinearLayout) findViewById(R.id.mPreference_linear02);
		mPreference_linear02.setOnClickListener(this);
		mPreference_linear03=(LinearLayout) findViewById(R.id.mPreference_linear03);
		mPreference_linear03.setOnClickListener(this);
		mPreference_linear04=(LinearLayout) findViewById(R.id.mPreference_linear04);
		mPreference_linear04.setOnClickListener(this);
		mPreference_linear05=(LinearLayout) findViewById(R.id.mPreference_linear05);
		mPreference_linear05.setOnClickListener(this);
	}
	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		// The "登录" label is set but hidden with GONE.
		mCustomNavigation.setRightTextView("登录", 0xFF3198FD, 15f,
				View.GONE);
		mCustomNavigation.setCustomNavTitleTextView("设置", 0xFF3E3E3E,
				17f);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mPreference_linear01:
			//绑定手机号
			Intent intent=new Intent(getBaseContext(),BindPhoneNum.class);
			// A user with a bound phone first proves it in ChangePhoneActivity, which then opens BindPhoneNum.
			String Mobile = Basic.getUserInfo(getBaseContext()).getString("Mobile", "");
			// An empty Mobile means no phone is bound, so the plain BindPhoneNum intent is kept;
			// otherwise the number goes along under the "phone" extra.
			if (!Mobile.equals("")) {
				intent=new Intent(getBaseContext(),ChangePhoneActivity.class);
				intent.putExtra("phone", Mobile);
			}
			startActivity(intent);
			break;
		case R.id.mPreference_linear02:
			//登录密码
			startActivity(new Intent(getBaseContext(),LoginPsaawordActivity.class));
			break;
		case R.id.mPreference_linear03:
			//支付密码
			startActivity(new Intent(getBaseContext(),PayPasswordActivity.class));
			break;
		case R.id.mPreference_linear05:
			//退出登录
			SPUtils.clear(getBaseContext());
			SharedPreferences sp = Basic
					.getUserInfo(getBaseContext());
			SharedPreferences.Editor editor = sp.edit();
			// Guid is blanked in the preferences from Basic.getUserInfo, the same ones
			// PayPasswordActivity reads the session Guid from.
			editor.putString("Guid", "");
			editor.commit();
			startActivity(new Intent(getBaseContext(), LoginActivity.class));
			// Closing the screen keeps Back from returning to settings after logout.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void mLeftImageViewClick() {
		finish();
	}
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This is the same action PayPasswordActivity listens for, so one broadcast closes
			// both screens.
			if (intent.getAction().equals("action.finish")) {
				finish();
			}
		}
	};
	@Override
	public void mRightImageViewClick() {
		
	}
	@Override
	public void mRightTextView() {
		
	}

}
