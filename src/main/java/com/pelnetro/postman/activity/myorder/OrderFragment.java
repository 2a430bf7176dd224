/*
 * Shows one order's details for the signed-in user and lets them pay, mark the order complete,
 * open the consult or revoke screens, and copy the order number. Each server call runs on the
 * single worker held in the thread field and reports back through MyHandler with a message code: 0
 * for the order load, 1 for payment and 4 for completion, while codes 2 and 3 route to no_Result
 * and yes_Result. The handler closes the loading prompt, clears the worker, and routes the reply
 * to bindMyOrderDetial, payResult or completeResult. The success paths of the last two reload the
 * order. User ids and screen flags are read from and written to the preferences returned by
 * Basic.getUserInfo.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements OnClickListener{
	private View view;
	/**
	 * OrderId comes from the arguments. Guid and UserId start empty until preferences are read,
	 * and IsPayPwd is filled only in onResume.
	 */
	private String OrderId,Guid="",UserId="",IsPayPwd="";
	private TextView morder_detial_text00,morder_detial_text01,morder_detial_text02,morder_detial_text03,morder_detial_text04,morder_detial_text05,morder_detial_text06
	,morder_detial_text07,morder_detial_text08,morder_detial_text09,morder_detial_text10,morder_detial_text11,morder_detial_text12,morder_detial_text13
	,morder_detial_text14,morder_detial_text15,morder_detial_text16,morder_detial_text17,mOrder_fragment_text01,mOrder_fragment_text02
	,mOrder_fragment_text03,mOrder_fragment_text04,mOrder_fragment_text05,mText_fuzhi;
	private LinearLayout mFragment_order_linear01,mFragment_order_linear02;
	private ImageView mFragment_order_image;
	/**
	 * The one worker slot shared by the load, pay and complete requests. While it is non-null, a
	 * new request of any kind does nothing, and the handler clears it when a reply arrives.
	 */
	private Thread thread;
	private SharedPreferences sp;
	private PromptMessage mPromptMessage;
	/**
	 * Order from the last load, assigned on the worker thread and read on the handler's thread
	 * after message 0. It stays null if the first fetch throws, and the pay, consult, revoke and
	 * check-consult clicks all read from it.
	 */
	private ListBean bean=null;
	private Button cancel,confirm;
	/**
	 * Password typed in the pay dialog, captured just before PayOrder starts its worker.
	 */
	private String PayPwd;
	private TextView mDialog_pay_money,mDialog_input_error_hint;
	private EditText mDialog_password_edit;
	/**
	 * Both dialogs are rebuilt on each click; the fields hold the latest ones so their listeners
	 * and payResult can dismiss them.
	 */
	private AlertDialog dialog,dialog_pay;
	
	public OrderFragment() {
		super();
	}
	/**
	 * OrderId travels in the arguments, which the system gives back to a fragment that it
	 * recreates through the no-argument constructor.
	 */
	public OrderFragment(String orderId) {
		Bundle args=new Bundle();
		args.putString("OrderId", orderId);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated and the order loaded only on the first call; later calls reuse
		// the cached view, so no load starts from here again.
		if (view == null) {
			OrderId=getArguments().getString("OrderId");
			view = inflater.inflate(R.layout.fragment_order, container, false);
			initview();
			// Starts the first load. If the worker has not replied by onResume, that call finds
			// the slot set and adds no second request.
			MyOrderInfo();
		}
		// The view is cached across calls, so detach it from any previous parent
		ViewGroup parent = (ViewGroup) view.getParent();
		  if (parent != null) {
			  parent.removeView(view);  
		   } 
		return view;
	}
	
	 /**
	  * Binds every view once per inflated layout and registers this fragment as the click listener
	  * for the five action texts and the copy text, with the dispatch in onClick.
	  */
	 private void initview() {
		mPromptMessage = new PromptMessage(view.findViewById(R.id.mPromptMessage));
		morder_detial_text01=(TextView) view.findViewById(R.id.morder_detial_text01);
		morder_detial_text02=(TextView) view.findViewById(R.id.morder_detial_text02);
		morder_detial_text03=(TextView) view.findViewById(R.id.morder_detial_text03);
		morder_detial_text04=(TextView) view.findViewById(R.id.morder_detial_text04);
		morder_detial_text05=(TextView) view.findViewById(R.id.morder_detial_text05);
		morder_detial_text06=(TextView) view.findViewById(R.id.morder_detial_text06);
		morder_detial_text07=(TextView) view.findViewById(R.id.morder_detial_text07);
		morder_detial_text08=(TextView) view.findViewById(R.id.morder_detial_text08);
		morder_detial_text09=(TextView) view.findViewById(R.id.morder_detial_text09);
		morder_detial_text10=(TextView) view.findViewById(R.id.morder_detial_text10);
		morder_detial_text11=(TextView) view.findViewById(R.id.morder_detial_text11);
		morder_detial_text12=(TextView) view.findViewById(R.id.morder_detial_text12);
		morder_detial_text13=(TextView) view.findViewById(R.id.morder_detial_text13);
		morder_detial_text14=(TextView) view.findViewById(R.id.morder_detial_text14);
		morder_detial_text15=(TextView) view.findViewById(R.id.morder_detial_text15);
		morder_detial_text16=(TextView) view.findViewById(R.id.morder_detial_text16);
		morder_detial_text17=(TextView) view.findViewById(R.id.morder_detial_text17);
		mOrder_fragment_text01=(TextView) view.findViewById(R.id.mOrder_fragment_text01);
		mOrder_fragment_text02=(TextView) view.findViewById(R.id.mOrder_fragment_text02);
		mOrder_fragment_text03=(TextView) view.findViewById(R.id.mOrder_fragment_text03);
		mOrder_fragment_text04=(TextView) view.findViewById(R.id.mOrder_fragment_text04);
		mOrder_fragment_text05=(TextView) view.findViewById(R.id.mOrder_fragment_text05);
		mOrder_fragment_text01.setOnClickListener(this);
		mOrder_fragment_text02.setOnClickListener(this);
		mOrder_fragment_text03.setOnClickListener(this);
		mOrder_fragment_text04.setOnClickListener(this);
		mOrder_fragment_text05.setOnClickListener(this);
		mFragment_order_image=(ImageView) view.findViewById(R.id.mFragment_order_image);
		mFragment_order_linear01=(LinearLayout) view.findViewById(R.id.mFragment_order_linear01);
		mFragment_order_linear02=(LinearLayout) view.findViewById(R.id.mFragment_order_linear02);
		mText_fuzhi=(TextView) view.findViewById(R.id.mText_fuzhi);
		mText_fuzhi.setOnClickListener(this);
		morder_detial_text00=(TextView) view.findViewById(R.id.morder_detial_text00);
		// Guid and UserId are read here so the load started right after initview has them;
		// IsPayPwd is left for onResume.
		sp = Basic.getUserInfo(getActivity());
		Guid=sp.getString("Guid", "");
		UserId = sp.getString("UserId", "");
	}
	 
	 @Override
	public void onResume() {
		// Rereads the ids on every return to the screen, so the next request uses whatever sign-in
		// state the preferences now hold.
		sp = Basic.getUserInfo(getActivity());
		Guid=sp.getString("Guid", "");
		UserId = sp.getString("UserId", "");
		IsPayPwd=sp.getString("IsPayPwd", "");
		// Resets the three flags to false and Yes to true before reloading. bindMyOrderDetial sets
		// the three back to true for order types 100, 402, 403 and 600.
		Editor editor=sp.edit();
		editor.putBoolean("jietu", false);
		editor.putBoolean("liaotian", false);
		editor.putBoolean("orderUserInfo", false);
		editor.putBoolean("Yes", true);
		editor.commit();
		// Reloads each time the screen resumes, unless a request is still in flight.
		MyOrderInfo();
		super.onResume();
	}
		
	/**
	 * Posts message 0 whether or not the fetch threw, so the prompt is closed either way. A thrown
	 * JSONException leaves bean unchanged, so a failed reload rebinds the previous order.
	 */
	private void MyOrderInfo() {
		if(thread==null){
		 mPromptMessage.LoadingPrompt(false, "正在加载...");
		 thread=new Thread(new Runnable() {
			 public void run() {
				 try {
		               bean=DataBase.SearchMyOrderInfo(UserId, OrderId, Guid, "YOUR_APP_KEY");
				 } catch (JSONException e) {
		            	e.printStackTrace();
					} 
		    	mHandler.sendEmptyMessage(0);
		    }
		 });
		    	// thread was just created above, so it is not alive and start runs once per
		    	// request.
		    	if (!thread.isAlive()) 
		    		thread.start();
		}
	}
	
	/**
	 * Sends the payment with PayPwd and posts the raw reply as message 1 for payResult.
	 */
	private void PayOrder(){
		if(thread==null){
			 mPromptMessage.LoadingPrompt(false, "正在加载...");
			 thread=new Thread(new Runnable() {
				 public void run() {
					String result = "";
					 try {
						 System.out.println("------------------OrderNum=" + bean.getOrderNum());
						// If this throws, result stays "" and is still posted; payResult then fails
						// to parse it and shows 数据获取异常.
						result=DataBase.PayOrder(OrderId, UserId, PayPwd, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg=new Message();
					msg.obj=result;
					msg.what=1;
			    	mHandler.sendMessage(msg);
			    }
			 });
			    	if (!thread.isAlive()) 
			    		thread.start();
			}
	}
	
	/**
	 * Marks the order complete and posts the raw reply as message 4 for completeResult. An empty
	 * reply after a JSONException fails to parse there and shows 数据获取异常.
	 */
	private void OrderComplete(){
		if(thread==null){
			 mPromptMessage.LoadingPrompt(false, "正在加载...");
			 thread=new Thread(new Runnable() {
				 public void run() {
					String result="";
					 try {
						result=DataBase.OrderComplete(OrderId, UserId, Guid, "YOUR_APP_KEY");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg=new Message();
					msg.obj=result;
					msg.what=4;
			    	mHandler.sendMessage(msg);
			    }
			 });
			    	if (!thread.isAlive()) 
			    		thread.start();
			}
	}
	
	/**
	 * Handles a pay reply. "yes" reloads the order and "no" keeps the dialog open with the server
	 * message. "pay" hands off to PayDemoActivity. Any other state does nothing, and a reply
	 * missing state or msg shows 数据获取异常.
	 */
	public void payResult(String result){
		try {
			JSONObject json=new JSONObject(result);
			String state=json.getString("state");
			String msg=json.getString("msg");
			System.out.println("--------------msg" + msg);
			if (state.equals("yes")) {
				Editor editor=sp.edit();
				editor.putBoolean("Yes", true);
				editor.commit();
				dialog_pay.dismiss();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				MyOrderInfo();
			}else if(state.equals("no")){
				mDialog_input_error_hint.setText(msg);
				mDialog_input_error_hint.setVisibility(View.VISIBLE);
			}else if(state.equals("pay")){
				dialog_pay.dismiss();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				// Hides the error hint before leaving, in case an earlier "no" reply had shown it.
				mDialog_input_error_hint.setVisibility(View.INVISIBLE);
				Intent intent=new Intent(getActivity(), PayDemoActivity.class);
				// OrderNum and TotalPrice are required in a "pay" reply. If either is missing, the
				// catch below shows 数据获取异常 after the dialog is already dismissed.
				intent.putExtra("OrderNum", json.getString("OrderNum"));
				intent.putExtra("TotalPrice", json.getString("TotalPrice"));
				intent.putExtra("title", bean.getDlTitle());
				intent.putExtra("activity", "2");
				startActivity(intent);
			}
		} catch (JSONException e) {
			Toast.makeText(getActivity(), "数据获取异常", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Always toasts the server message, and reloads the order only when state is "yes". A reply
	 * missing state or msg shows 数据获取异常.
	 */
	public void completeResult(String result){
		try {
			JSONObject json=new JSONObject(result);
			String state=json.getString("state");
			String msg=json.getString("msg");
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes")) {
				MyOrderInfo();
			}
		} catch (JSONException e) {
			Toast.makeText(getActivity(), "数据获取异常", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles a reply the same way as completeResult, except that a parse failure is only printed,
	 * with no toast. It is reached through message 3.
	 */
	public void yes_Result(String result){
		try {
			JSONObject json=new JSONObject(result);
			String state=json.getString("state");
			String msg=json.getString("msg");
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes")) {
				MyOrderInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same body as yes_Result, reached through message 2.
	 */
	public void no_Result(String result){
		try {
			JSONObject json=new JSONObject(result);
			String state=json.getString("state");
			String msg=json.getString("msg");
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			if (state.equals("yes")) {
				MyOrderInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Set after the first bind, so the three DL_ values are written to preferences once per
	 * fragment instance and later reloads don't overwrite them.
	 */
	private boolean screenshotUrlsSaved=false;
	public void bindMyOrderDetial() {
		if (!screenshotUrlsSaved) {
			SharedPreferences SP=Basic.getUserInfo(getActivity());
			Editor editor=SP.edit();
			editor.putString("DL_Start", bean.getDL_Start());
			editor.putString("DL_Progress", bean.getDL_Progress());
			editor.putString("DL_Complete", bean.getDL_Complete());
			editor.commit();
			screenshotUrlsSaved=true;
		}
		// Every bind starts from a base state, with both sections visible and all five actions
		// hidden, so a type change between reloads leaves no stale actions.
		mFragment_order_linear01.setVisibility(View.VISIBLE);
		mFragment_order_linear02.setVisibility(View.VISIBLE);
		mOrder_fragment_text01.setVisibility(View.GONE);
		mOrder_fragment_text02.setVisibility(View.GONE);
		mOrder_fragment_text03.setVisibility(View.GONE);
		mOrder_fragment_text04.setVisibility(View.GONE);
		mOrder_fragment_text05.setVisibility(View.GONE);
		// Example: type 100 shows only the pay action; 200 shows complete, consult and revoke; 401
		// shows the check-consult action labelled with Cs plus revoke; 500 shows consult and
		// revoke. Any unlisted id keeps the base state.
		if (this.bean.getOrderTypeId().equals("100")) {
			mOrder_fragment_text01.setVisibility(View.VISIBLE);
			Editor editor=sp.edit();
			editor.putBoolean("jietu", true);
			editor.putBoolean("liaotian", true);
			editor.putBoolean("orderUserInfo", true);
			editor.commit();
			mFragment_order_linear01.setVisibility(View.GONE);
			mFragment_order_linear02.setVisibility(View.GONE);
		}else if (this.bean.getOrderTypeId().equals("200")) {
			mOrder_fragment_text02.setVisibility(View.VISIBLE);
			mOrder_fragment_text03.setVisibility(View.VISIBLE);
			mOrder_fragment_text04.setVisibility(View.VISIBLE);
		} else if (this.bean.getOrderTypeId().equals("401")) {
			mOrder_fragment_text05.setVisibility(View.VISIBLE);
			mOrder_fragment_text05.setText(this.bean.getCs());
			mOrder_fragment_text04.setVisibility(View.VISIBLE);
		} else if (this.bean.getOrderTypeId().equals("402")
				|| this.bean.getOrderTypeId().equals("403")
				|| this.bean.getOrderTypeId().equals("600")
				|| this.bean.getOrderTypeId().equals("700")
				|| this.bean.getOrderTypeId().equals("701")
				|| this.bean.getOrderTypeId().equals("702")
				) {
			mOrder_fragment_text04.setVisibility(View.VISIBLE);
		}else if(this.bean.getOrderTypeId().equals("500")){
			mOrder_fragment_text03.setVisibility(View.VISIBLE);
			mOrder_fragment_text04.setVisibility(View.VISIBLE);
		}
		
		// A second, separate check: 402, 403 and 600 already showed revoke above, and here they
		// also set the three flags and hide both sections as type 100 does. Types 700 to 702 keep
		// the sections.
		if (this.bean.getOrderTypeId().equals("402")
				||this.bean.getOrderTypeId().equals("403")
				||this.bean.getOrderTypeId().equals("600")) {
			Editor editor=sp.edit();
			editor.putBoolean("jietu", true);
			editor.putBoolean("liaotian", true);
			editor.putBoolean("orderUserInfo", true);
			editor.commit();
			mFragment_order_linear01.setVisibility(View.GONE);
			mFragment_order_linear02.setVisibility(View.GONE);
		}
		
		// Any other game name gets the second image, including names the app doesn't list.
		if (this.bean.getGameName().equals("王者荣耀")) {
			mFragment_order_image.setImageResource(R.drawable.img_wangzherongyao);
		} else {
			mFragment_order_image.setImageResource(R.drawable.img_moshoushijie);
		}
		morder_detial_text01.setText(this.bean.getOrderTypeName());
		morder_detial_text02.setText(this.bean.getDlTitle());
		morder_detial_text03.setText(this.bean.getOrderNum());
		morder_detial_text04.setText(this.bean.getCreateDate());
		morder_detial_text05.setText(this.bean.getAreaName());
		morder_detial_text06.setText(this.bean.getHours());
		morder_detial_text07.setText(this.bean.getSafeCost());
		morder_detial_text08.setText(this.bean.getEfficiencyCost());
		// DlCost gets a ¥ prefix as received, while the safe and efficiency costs are shown bare.
		morder_detial_text09.setText("¥"+this.bean.getDlCost());
		// Account and password are shown only when the type name is exactly 代练中; every other state
		// masks both.
		if (this.bean.getOrderTypeName().equals("代练中")) {
			morder_detial_text10.setText(this.bean.getAccount());
			morder_detial_text11.setText(this.bean.getPwd());
		}else{
			morder_detial_text10.setText("******");
			morder_detial_text11.setText("******");
		}
		morder_detial_text12.setText(this.bean.getRole());
		morder_detial_text13.setText(this.bean.getUpdateDate());
		morder_detial_text14.setText(this.bean.getSurplusHours());
		morder_detial_text15.setText(this.bean.getFinishDate());
		morder_detial_text16.setText(this.bean.getUserFinishDate());
		morder_detial_text17.setText(this.bean.getRemark_R());
		morder_detial_text00.setText(this.bean.getTel());
	}
	
	/**
	 * Called by the handler on every reply and from onDestroy. Nulling the field is what lets the
	 * next request start, and interrupt only sets the thread's interrupt flag.
	 */
	private void stopThread() {
		if (this.thread != null) {
			this.thread.interrupt();
			mHandler.removeCallbacks(this.thread);
			this.thread = null;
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
		case R.id.mOrder_fragment_text01:
			DYdialog_pay();
			break;
			
		case R.id.mOrder_fragment_text02:
			DYdialog();
			break;
			
		// The consult, revoke and check-consult actions read bean, and bindMyOrderDetial makes
		// them visible only after a load returned one.
		case R.id.mOrder_fragment_text03:
			Intent intent_03=new Intent(getActivity(), ConsultDetialActivity.class);
			intent_03.putExtra("OrderId", OrderId);
			intent_03.putExtra("OrderNum", bean.getOrderNum());
			intent_03.putExtra("DlCost", bean.getDlCost());
			intent_03.putExtra("EfficiencyCost", bean.getEfficiencyCost());
			intent_03.putExtra("SafeCost", bean.getSafeCost());
			startActivity(intent_03);
			break;
			
		case R.id.mOrder_fragment_text04:
			Intent intent_04=new Intent(getActivity(), RevokeHistoryActivity.class);
			intent_04.putExtra("DLId", bean.getDLId());
			startActivity(intent_04);
			break;
			
		case R.id.mOrder_fragment_text05:
			Intent intent_05=new Intent(getActivity(), CheckConsultActivity.class);
			intent_05.putExtra("OrderId", OrderId);
			intent_05.putExtra("OrderNum", bean.getOrderNum());
			startActivity(intent_05);
			break;

		case R.id.mText_fuzhi:
			// Copies whatever morder_detial_text03 currently shows, which bindMyOrderDetial sets
			// to the order number.
			ClipboardManager cm = (ClipboardManager) getActivity()
			.getSystemService(Context.CLIPBOARD_SERVICE);
			 cm.setText(morder_detial_text03.getText());
			Toast.makeText(getActivity(), "复制订单编号成功！",
			Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Builds a fresh pay dialog on each click and keeps its password field and error hint in
	 * fields, so the send button and payResult reach the current dialog.
	 */
	protected void DYdialog_pay() {
		View view_pay=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_password, null);
		Builder builder=new Builder(getActivity());
		ImageView mDialog_image_x=(ImageView) view_pay.findViewById(R.id.mDialog_image_x);
		mDialog_password_edit=(EditText) view_pay.findViewById(R.id.mDialog_password_edit);
		Button mDialog_sure_button=(Button) view_pay.findViewById(R.id.mDialog_sure_button);
		mDialog_input_error_hint=(TextView) view_pay.findViewById(R.id.mDialog_input_error_hint);
		mDialog_pay_money=(TextView) view_pay.findViewById(R.id.mDialog_pay_money);
		// The amount is SafeCost plus EfficiencyCost parsed as doubles, so "5" and "20" give 25.0
		// and show "¥25.0", and "5" and "20.5" show "¥25.5".
		mDialog_pay_money.setText("¥"+(Double.parseDouble(bean.getSafeCost())+Double.parseDouble(bean.getEfficiencyCost())));
		// Only when IsPayPwd is "0" (the user has no pay password) is the field filled with "******"
		// and locked; an unknown value ("" after a fresh login) leaves it editable.
		if (IsPayPwd.equals("0")) {
			mDialog_password_edit.setText("******");
			mDialog_password_edit.setFocusable(false);
			mDialog_password_edit.setEnabled(false);
		}
		builder.setView(view_pay);
		dialog_pay = builder.create();
		// Not cancelable, so it closes through the X or through a "yes" or "pay" reply.
		dialog_pay.setCancelable(false);
		mDialog_image_x.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog_pay.dismiss();
			}
		});
		mDialog_sure_button.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty field only toasts. Any other text, including the locked "******", is sent
			// as PayPwd.
			if(mDialog_password_edit.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入您的支付密码", Toast.LENGTH_SHORT).show();
			}else{
				PayPwd=mDialog_password_edit.getText().toString();
				// If another request is still running, PayOrder does nothing and the dialog stays
				// open without feedback.
				PayOrder();
			}
			}
		});
		dialog_pay.show();
	}
	
	/**
	 * Confirmation before completing the order. The local view shadows the fragment's view field
	 * and serves only this dialog.
	 */
	protected void DYdialog() {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clear, null);
		cancel=(Button) view.findViewById(R.id.dialog_cancel);
		confirm=(Button) view.findViewById(R.id.dialog_confirm);
		Builder builder=new Builder(getActivity());
		builder.setView(view);
		dialog = builder.create();
		dialog.setCancelable(false);
		cancel.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
			System.out.println("----------------orderId"+OrderId);
			// The dialog closes right away; the outcome arrives later as a toast through completeResult().
			OrderComplete();
			dialog.dismiss();	
			}
		});
		dialog.show();
	}
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread constructing the
	 * fragment, so worker replies run on that thread, where the views can be changed.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Holds the fragment weakly so pending messages don't keep it reachable. Every message that
	 * finds it attached first closes the loading prompt and clears the worker.
	 */
	static class MyHandler extends Handler {
		WeakReference<OrderFragment> mFragment;

		public MyHandler(OrderFragment fragment) {
			mFragment = new WeakReference<OrderFragment>(fragment);
		}
		
		@Override
       public void handleMessage(Message msg) {
           OrderFragment fragment = mFragment.get();
           // A result that comes after the fragment was destroyed has no screen to go to.
           if (fragment == null || fragment.getActivity() == null) {
               return;
           }
           fragment.mPromptMessage.CloseLoadingRelativeLayout();
           fragment.stopThread();
           switch (msg.what) {
               case 0:
            	   // When Basic.state reads "login", every reply opens LoginActivity instead of
            	   // being shown, and the same check repeats in each case.
            	   if(Basic.state.equals("login")){
                		fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                	}else{
            	   // A null bean, left by a failed first fetch, shows 数据获取异常 instead of binding.
            	   if (fragment.bean != null) {
            		   fragment.bindMyOrderDetial();
            	   } else {
            		   Toast.makeText(fragment.getActivity(), "数据获取异常",Toast.LENGTH_LONG).show();
            		  }
            	  }
                  break;
               case 1:
            	   if(Basic.state.equals("login")){
                	 	fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
               	}else{
            	  // After a JSONException the workers post "" rather than null, so the result
            	  // methods still run and handle the parse failure.
            	  if (msg.obj != null) {
            	 String result = msg.obj.toString();
            	 fragment.payResult(result);
            	   	 }
               	 }
                 break;
               case 2:
                   if(Basic.state.equals("login")){
                	 	fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                   }else{
                	  if (msg.obj != null) {
                	 String result = msg.obj.toString();
                	  fragment.no_Result(result);
                	   	 }
                   	 }
                     break;
               case 3:
                   if(Basic.state.equals("login")){
                	 	fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                   }else{
                	  if (msg.obj != null) {
                	 String result = msg.obj.toString();
                	 fragment.yes_Result(result);
                	   	 }
                   	 }
                     break;
               case 4:
                   if(Basic.state.equals("login")){
                	 	fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                   }else{
                	  if (msg.obj != null) {
                	 String result = msg.obj.toString();
                	 fragment.completeResult(result);
                	   	 }
                   	 }
                     break;
           }
           super.handleMessage(msg);
       }
	}
}
