/*
 * Lists the signed-in user's bank accounts and lets them pick one or unbind one. Both the list
 * load and the unbind request run on a background thread and post their outcome to MyHandler,
 * which handles it on the main thread. A tapped row sends the bank name and card number back to
 * the caller as the result. A long press opens a confirm dialog, and confirming it sends the
 * unbind request. The thread field lets only one request run at a time, and onPause saves whether
 * any card was unbound.
 */
package com.pelnetro.postman.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡界面
 */
public class UserBankActivity extends Activity implements ICustomNavigation, OnClickListener {
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;// 标题栏
	
	private MyHandler mHandler = new MyHandler(this);
	private List<ListBean> list = new ArrayList<ListBean>();
	
	private LinearLayout Add_bank_linear01,Add_bank_linear02;
	
	/**
	 * Non-null while a request is running; SearchUserBank and DeleteUserCard do nothing until
	 * MyHandler's call to stopThread sets it back to null.
	 */
	private Thread thread;
	
	private TextView mMoney_hint_text01,mMoney_hint_text02,
					textView1;
	
	private AlertDialog dialog;
	
	private SharedPreferences sp;
	
	/**
	 * UserId and Guid are read from the user preferences in initview; ID is set by a long press to
	 * the account that the next unbind will remove.
	 */
	private String UserId="",
				   Guid="",
				   ID="";
	
	private int longPressedIndex=0;
	
	/**
	 * Set to true after the first successful unbind and never reset, so onPause keeps writing true
	 * for the rest of this screen's life.
	 */
	private boolean cardUnbound=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bank);
		initview();
		initCustomNavigation();
		SearchUserBank();
	}
	
	private void initview(){
		mPromptMessage=new PromptMessage(findViewById(R.id.mPromptMessage));
		Add_bank_linear01=(LinearLayout)findViewById(R.id.Add_bank_linear01);
		Add_bank_linear02=(LinearLayout)findViewById(R.id.Add_bank_linear02);
		Add_bank_linear02.setOnClickListener(this);
		sp=Basic.getUserInfo(getBaseContext());
		UserId=sp.getString("UserId", "");
        Guid=sp.getString("Guid", "");
	}
	
	@Override
	protected void onResume() {
		// On first start, onCreate's load is still running here, so this call does nothing; on
		// later returns, such as after adding an account, it reloads the list.
		SearchUserBank();
		super.onResume();
	}
	
	private void initCustomNavigation(){
		mCustomNavigation=new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.img_left, View.VISIBLE);
		mCustomNavigation.setRightTextView("解绑提示", Color.rgb(62, 183, 236), 15, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("选择提现账户", Color.rgb(62, 62, 62), 17);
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
		mPromptMessage.PromptTextView("长按账户可进行解绑操作！", 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Add_bank_linear02:
			startActivity(new Intent(getBaseContext(), AddZHActivity.class));
			break;

		default:
			break;
		}
	}
	
	static class MyHandler extends Handler {
		WeakReference<UserBankActivity> mActivity;

		public MyHandler(UserBankActivity activity) {
			mActivity = new WeakReference<UserBankActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserBankActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Every reply closes the loading prompt and clears the thread before dispatching,
			// which lets the next request start.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			// what 0 means the list load finished; if the user is no longer logged in, the login
			// screen replaces this one instead of showing rows.
			case 0:
				if (!Basic.IsLogin(activity)) {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
					activity.finish();
				} else {
					if (activity.list != null) {
						activity.bindcard();
					}
				}
				break;
			// what 1 carries the unbind reply text, which result parses.
			case 1:
				if (msg.obj!=null) {
					String result=msg.obj.toString();
					activity.result(result);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private void SearchUserBank() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// On JSONException, list keeps whatever it held before, so the old rows
						// are drawn again.
						list=DataBase.SearchUserBank(UserId,Guid,"YOUR_API_KEY");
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
	
	private void DeleteUserCard() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String result="";
					try {
						result=DataBase.DeleteUserCard(ID,UserId,Guid,"YOUR_API_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg=new Message();
					msg.obj=result;
					msg.what=1;
					mHandler.sendMessage(msg);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}
	
	private void result(String result){
		try {
			// Expects a JSON object with "state" and "msg"; if either is missing or the text isn't
			// JSON, the exception is only logged and nothing is shown.
			JSONObject object = new JSONObject(result);
			String state = object.getString("state");
			String msg = object.getString("msg");
			mPromptMessage.PromptTextView(msg);
			if (state.equals("yes")) {
				cardUnbound=true;
				// The row removed is picked by longPressedIndex, the long-pressed row's position at the time of
				// the press, so rows that moved up after an earlier unbind are still found.
				Add_bank_linear01.removeViewAt(longPressedIndex);
				if(Add_bank_linear01.getChildCount()<=0){
					mCustomNavigation.setRightTextView("解绑提示", Color.rgb(62, 183, 236), 15, View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void bindcard() {
		// The "unbind hint" text in the title bar shows only when there is at least one account to
		// long-press.
		if(list.size()<=0){
			mCustomNavigation.setRightTextView("解绑提示", Color.rgb(62, 183, 236), 15, View.GONE);
		}else{
			mCustomNavigation.setRightTextView("解绑提示", Color.rgb(62, 183, 236), 15, View.VISIBLE);
		}
		// The whole list is rebuilt on each load, so row positions always match list indexes right
		// after loading.
		Add_bank_linear01.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ListBean bean = list.get(i);
			
			View view=LayoutInflater.from(getBaseContext()).inflate(R.layout.item_user_bank, new LinearLayout(getBaseContext()), false);
			TextView mItem_bank=(TextView)view.findViewById(R.id.mItem_bank);
			
			// Masks the card number: with 19 digits, "1234567890123456789" shows as "1234***6789";
			// with 11 to 18 digits, "1234567890123456" shows as "123***3456"; anything shorter is
			// shown in full.
			if(bean.getBankCardNo().length()==19){
				String xianshi=bean.getBankCardNo().substring(0, 4)+"***"+bean.getBankCardNo().substring(bean.getBankCardNo().length()-4);
				mItem_bank.setText(""+bean.getBankName()+"("+xianshi+")");
			}else{
				if(bean.getBankCardNo().length()>=11){
					String xianshi=bean.getBankCardNo().substring(0, 3)+"***"+bean.getBankCardNo().substring(bean.getBankCardNo().length()-4);
					mItem_bank.setText(""+bean.getBankName()+"("+xianshi+")");
				}else{
					mItem_bank.setText(""+bean.getBankName()+"("+bean.getBankCardNo()+")");
				}
			}
			
			Add_bank_linear01.addView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses the launching intent as the result, returned with code 200 and the
					// chosen account's extras.
					Intent intent=getIntent();
					intent.putExtra("BankName", bean.getBankName());
					intent.putExtra("BankCardNo", bean.getBankCardNo());
					setResult(200,intent);
					finish();
				}
			});
			
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View vi) {
					ID=bean.getID();
					longPressedIndex=Add_bank_linear01.indexOfChild(vi);
					DYdialog();
					// Consumed, so lifting the finger does not also pick the account.
					return true;
				}
			});
		}
	}
	
	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread=null;
		}
	}
	
	@Override
	protected void onPause() {
		// Stores the unbind flag under "Flag" in the same preferences that UserId and Guid came
		// from, each time the screen pauses.
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("Flag", cardUnbound);
		editor.commit();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		stopThread();
		// A reply that arrives after this finds no screen and is dropped.
		mHandler.mActivity.clear();
		super.onDestroy();
	}
	
	/**
	 * Builds a new dialog on every long press and keeps it in dialog so that both buttons can
	 * dismiss it.
	 */
	protected void DYdialog() {
		View view=LayoutInflater.from(getBaseContext()).inflate(R.layout.money_hint, null);
		textView1=(TextView)view.findViewById(R.id.textView1);
		mMoney_hint_text01=(TextView)view.findViewById(R.id.mMoney_hint_text01);
		mMoney_hint_text02=(TextView)view.findViewById(R.id.mMoney_hint_text02);
		textView1.setText("是否解绑该账户？");
		mMoney_hint_text02.setText("确定");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		// Not cancelable, so only the cancel or confirm text closes it; confirming while another
		// request is running sends no unbind, because DeleteUserCard skips when thread is set.
		dialog.setCancelable(false);
		
		mMoney_hint_text01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		mMoney_hint_text02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the ID and longPressedIndex recorded by the last long press.
				DeleteUserCard();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
