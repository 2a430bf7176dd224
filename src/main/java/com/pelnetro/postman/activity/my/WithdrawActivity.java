/*
 * Shows the user's withdrawal records as rows, one page at a time, with the account amount passed
 * in by the calling screen at the top. SearchWithdrawalsList fetches a page on a background thread
 * and posts message 0 to MyHandler, which on the UI thread clears the thread guard, checks login
 * and calls bindFinanceItem to add the rows. Pull-to-refresh restarts at page 1, and load-more
 * asks for the next page. The navigation's right image opens a popup for choosing a date range,
 * and confirming it stores BeginTime and EndTime and refetches from page 1. The thread field gates
 * every fetch, and the list field carries each page from the worker to the handler.
 */
package com.pelnetro.postman.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.DateTimeHelpr;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.PromptMessage;
import com.quaranix.android.widget.PullToRefreshRelativeLayout;
import com.quaranix.android.widget.PullToRefreshScrollView;
import com.dorrolix.pickaddress.DatePickerDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * 
 * @Desc：提现记录
 *
 */
public class WithdrawActivity extends Activity implements CustomNavigation.ICustomNavigation,View.OnClickListener,PullToRefreshRelativeLayout.OnRefreshListener{
	
	private PromptMessage 									mPromptMessage;						//信息/加载提示	
	private CustomNavigation 								mCustomNavigation;					//自定义导航
	private MyHandler 										mHandler=new MyHandler(this);
	
	private TextView 										mFinance_detial_text;               //到账金额
	private ImageView                        				mFinanceDetial_image;               //没有数据图片
	private TextView                         			 	mLobby_No_data_text;                //没有数据字样
	private View											mFinance_detial_view;                //上下面对齐
	
	private PullToRefreshRelativeLayout 					mRefreshRelativeLayout;				//自定义刷新视图
	private PullToRefreshScrollView  				        mRefreshScrollView;            		//滚动控件    
	private LinearLayout 									mFinance_detial_add_linear;
	private TextView 										mText_title;			
	/**
	 * PageIndex is 1-based and is sent with each query. PageSize is both the rows asked for and
	 * the threshold below which load-more is switched off.
	 */
	private int PageIndex=1,PageSize=10;
	
	private String UserId="";
	private String Guid="";
	private String TranType="0";
	
	/**
	 * Both stay empty until a date range is confirmed in the popup. They are passed unchanged to
	 * each query.
	 */
	private String BeginTime="";
	private String EndTime="";

	/**
	 * The worker thread replaces this list and the handler reads it. It is null after a JSON
	 * failure, and in that case nothing is bound.
	 */
	private ArrayList<ListBean> list=new ArrayList<>();
	
	/**
	 * Non-null while a fetch is pending. onRefresh, onLoadMore and SearchWithdrawalsList all test
	 * it before changing the page or starting work.
	 */
	private Thread thread;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set, so this line has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detial);
			
		// Views and the stored UserId and Guid must be ready before the first fetch, which reads
		// them and later binds into these views.
		initview();
		
		initCustomNavigation();
		SearchWithdrawalsList();
	}
	
	
	private void initview() {
		
		mPromptMessage=new PromptMessage(findViewById(R.id.mPromptMessage));
		mFinance_detial_text=(TextView)findViewById(R.id.mFinance_detial_text);
		mFinance_detial_view=findViewById(R.id.mFinance_detial_view);
		mFinanceDetial_image=(ImageView)findViewById(R.id.mFinanceDetial_image);
		mLobby_No_data_text=(TextView)findViewById(R.id.mLobby_No_data_text);
		mLobby_No_data_text.setText("没有相关记录");
		
		mFinance_detial_add_linear=(LinearLayout)findViewById(R.id.mFinance_detial_add_linear);
		mRefreshRelativeLayout=(PullToRefreshRelativeLayout)findViewById(R.id.mRefreshRelativeLayout);
		mRefreshRelativeLayout.setOnRefreshListener(this);
		mRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.mRefreshScrollView);
		
		// The amount comes from the starting Intent's "Cash_Amount" extra and is shown as given.
		mFinance_detial_text.setText(getIntent().getStringExtra("Cash_Amount"));
		
		mText_title=(TextView)findViewById(R.id.mText_title);
		mText_title.setText("账户余额(元)");
		
		// Missing preference values fall back to empty strings, which are then sent with every
		// query.
		SharedPreferences sp=Basic.getUserInfo(getBaseContext());
		UserId=sp.getString("UserId", "");
		Guid=sp.getString("Guid", "");
	}

	private void initCustomNavigation(){
		
		mCustomNavigation=new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		
		//设置导航属性
		mCustomNavigation.setLeftImageView(R.drawable.back,View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0F,View.GONE);
		mCustomNavigation.setRightImageView(R.drawable.img_money_manager,View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("提现记录", Color.WHITE, 17.0F);
	}
	
	/**
	 * Only one fetch runs at a time: while thread is non-null, a call does nothing, even though
	 * a confirm may already have changed PageIndex and the dates. The field is cleared only by stopThread,
	 * which the handler calls once the result arrives.
	 */
	private void SearchWithdrawalsList(){
		
		if(thread==null){
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread=new Thread(new Runnable() {
				@Override
				public void run() {	
					try {
						
						// Runs off the UI thread. The list it returns is only handed to the views
						// through the handler message below.
						list=DataBase.SearchWithdrawalsList(UserId, PageIndex, PageSize,  
								BeginTime, EndTime, Guid,"YOUR_COMPANY_GUID");
						if(list!=null){
							// A short page marks the end of the data. For example, 7 rows with a
							// PageSize of 10 turn load-more off.
							if(list.size()<PageSize){
								mRefreshScrollView.setLoadMore(false);
							}
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
						// Setting null makes the handler skip bindFinanceItem and leave the
						// current rows as they are.
						list=null;
					}
					// Sent after success and after a JSON failure alike, so the loading prompt
					// closes and the guard is cleared in both cases.
					mHandler.sendEmptyMessage(0);
				}
			});
			if(!thread.isAlive()){
				thread.start();
			}

		}	
	}
	
	public void bindFinanceItem(){
		
		// Page 1 means a refresh or a new date range, so the old rows are removed first. Later
		// pages append below them.
		if(PageIndex==1){
			mFinance_detial_add_linear.removeAllViews();
		}

		LayoutInflater inflater=LayoutInflater.from(getBaseContext());			
		for(int i=0;i<list.size();i++){	
			
		    ListBean bean=list.get(i);	
			// The throwaway LinearLayout supplies layout params for the inflated row. The row is
			// not attached here because addView below adds it.
			View view=inflater.inflate(R.layout.item_finance_detial,new LinearLayout(getBaseContext()),false);
			TextView mItem_text01=(TextView) view.findViewById(R.id.mItem_text01);
			TextView mItem_text02=(TextView) view.findViewById(R.id.mItem_text02);
			TextView mItem_text03=(TextView) view.findViewById(R.id.mItem_text03);
			TextView mItem_text04=(TextView) view.findViewById(R.id.mItem_text04);
			mItem_text04.setVisibility(View.VISIBLE);
			mItem_text01.setText(bean.getBankCardNo()); 
			mItem_text02.setText(bean.getCreate_Time());
			// The symbol text is placed directly before the amount text, with no separator.
			mItem_text03.setText(bean.getSymbol()+bean.getAmount());
			mItem_text04.setText(bean.getState());

			mFinance_detial_add_linear.addView(view);
		
		}
		
		// The empty-state image and text show only when no rows are on screen, so an empty later
		// page leaves the rows already shown.
		if(mFinance_detial_add_linear.getChildCount()==0){
			mFinanceDetial_image.setVisibility(View.VISIBLE);
			mLobby_No_data_text.setVisibility(View.VISIBLE);
		}else{
			mFinanceDetial_image.setVisibility(View.GONE);
			mLobby_No_data_text.setVisibility(View.GONE);
		}
			
	}
		
	/**
	 * Holds the activity only weakly, so a message still queued does not keep a destroyed screen
	 * alive.
	 */
	static class MyHandler extends Handler{
		
		WeakReference<WithdrawActivity> mActivity;
		public MyHandler(WithdrawActivity activity){
			mActivity=new WeakReference<WithdrawActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			
			WithdrawActivity activity=mActivity.get();
			if(activity==null){
				return;
			}
			// The guard is cleared before the login check, so a later refresh or load-more can
			// start a new fetch whatever this result was.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			
			case 0:
				
				// If the user is no longer logged in, the login screen opens and this screen
				// closes without binding the rows.
				if(!Basic.IsLogin(activity)){
					activity.startActivity(new Intent(activity,LoginActivity.class));
					activity.finish();
					break;
				}
				
				if(activity.list!=null){
					activity.bindFinanceItem();
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout) {

		// While a fetch is running, the pull is ignored and the page number stays as it is.
		if(thread==null){
			mRefreshScrollView.setLoadMore(true);
			PageIndex=1;
			SearchWithdrawalsList();
		}
		// Called even when no fetch starts, so the pull indicator is released in every case.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout) {
		
		if(thread==null){
			// The page is advanced only when a fetch actually starts, so a repeated pull cannot
			// skip a page.
			PageIndex++;
			SearchWithdrawalsList();
		}
		pullToRefreshLayout.refreshFinish(0);
	}
	
	private void stopThread() {

		if (thread != null) {
			// Clears the guard field so that a new fetch can start.
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		stopThread();
		// A reply that arrives after this finds no screen and is dropped.
		mHandler.mActivity.clear();
		super.onDestroy();
	}
	
	@Override
	public void mLeftImageViewClick() {

		finish();
	}
	
	@Override
	public void mRightImageViewClick() {
	
		popuwindow01();
	}

	@Override
	public void mRightTextView() {	
	}
	
    private PopupWindow popPic01;
    private View p_view;

	/**
	 * Holds 0, 7 or 30, as set by change_date_color. It decides which range button is highlighted
	 * and how the start date is derived from the end date.
	 */
	private int rangeDays=7;//初始默认选中前一周
	/**
	 * The last dates shown when the popup closed. They are restored the next time it opens, and
	 * both are empty until the first dismissal.
	 */
	private String start_time="";
	private String end_time="";

    /**
     * The four-argument showAsDropDown with a gravity exists only from API 19.
     */
    @SuppressLint("NewApi")
	private void popuwindow01() {

		        // A new popup and view are built on each open. Everything shown in it is restored
		        // from rangeDays, start_time and end_time.
		        p_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_money_manager, null);
		        popPic01 = new PopupWindow(p_view,
		                ViewGroup.LayoutParams.MATCH_PARENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
		        popPic01.setTouchable(true);// 设置popupwindow可点击
		        popPic01.setFocusable(true);// 获得焦点
		        // 设置popupwindow的背景
		        popPic01.setBackgroundDrawable(new BitmapDrawable());
		        // 设置popupWindow弹出窗体是否可点击
		        popPic01.setOutsideTouchable(false);
		        popPic01.showAsDropDown(mFinance_detial_view, 0, 0, Gravity.TOP);
		        
		        // The type selector is hidden, so this popup filters by date only.
		        p_view.findViewById(R.id.mpop_money_manager_linear_type).setVisibility(View.GONE);//隐藏类型

		        click_date();
		        
		        // On first open, the end field is set to today and the start field is derived from
		        // today and rangeDays.
		        if(start_time.equals("") && end_time.equals("")){
			        currentDate();
		        }else{
					((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(start_time);
					((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).setText(end_time);
		        }
				
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text10)).setOnClickListener(this);
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text11)).setOnClickListener(this);
				
				((LinearLayout)p_view.findViewById(R.id.mPop_money_manager_linear01)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // Tells the date-picker callback that the chosen date goes into the start
						 // field.
						 pickTarget="1";
						 // Expects the field in yyyy-MM-dd form, so splitting on "-" gives year,
						 // month and day. Any other text makes parseInt throw.
						 String[] str=((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString().split("-");
						 dateTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]),Integer.parseInt(str[2]));
					}
				});
				
				((LinearLayout)p_view.findViewById(R.id.mPop_money_manager_linear02)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 pickTarget="2";
						 String[] str=((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString().split("-");
						 dateTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]),Integer.parseInt(str[2]));
					}
				});
				
				// Saving the fields on dismiss keeps the dates the user picked, even when the
				// popup is closed without confirming.
				popPic01.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						start_time=((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
						end_time=((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
					}
				});
	}

	
	   //日期格式为yyyy-MM-dd  
		private void currentDate() {
	
			// This pattern matches the split("-") parsing in the field click handlers.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
			String today = formatter.format(curDate);  
		 	
			((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(DateTimeHelpr.getDateByDay(rangeDays, today));
			((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).setText(today);
		}
	
	
	private int num_date = 1;//默认日期选择最近7天
	private int num_type = 0;//默认交易类型选择全部

	private void click_date(){
		((TextView)p_view.findViewById(R.id.mPop_money_manager_text01)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_date_color(0);
				
			}
		});
		((TextView)p_view.findViewById(R.id.mPop_money_manager_text02)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change_date_color(1);
				
			}
		});
		((TextView)p_view.findViewById(R.id.mPop_money_manager_text03)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change_date_color(2);
				
			}
		});
		
		// Restores the highlight to match the saved range: 7 selects button 1, 0 selects button 0,
		// and any other value selects button 2.
		if(rangeDays==7){
			change_date_color(1);
		}else if(rangeDays==0){
			change_date_color(0);
		}else{
			change_date_color(2);
		}
		
		
	}
	/**
	 * Position in this array is the num passed to change_date_color, so it must stay in step with
	 * the 0, 7 and 30 mapping.
	 */
	private int[] date = {R.id.mPop_money_manager_text01, R.id.mPop_money_manager_text02,
			R.id.mPop_money_manager_text03};
	/**
	 * num is the button index 0..2. The start field is recomputed from the end field and the new
	 * rangeDays.
	 */
	private void change_date_color(int num) {
		
		// Button 0 maps to 0 days, button 1 to 7 and button 2 to 30. Any other num keeps the
		// previous rangeDays but clears every highlight.
		if (num == 0) {
			rangeDays=0;
		} else if (num == 1) {
			rangeDays=7;
			
		} else if (num == 2) {
			rangeDays=30;
			
		}
		((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(
				DateTimeHelpr.getDateByDay(rangeDays, ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText()
						.toString()));

		// Only the chosen button gets the blue border and blue text, and the other buttons are
		// reset to the grey style.
		for (int i = 0; i < date.length; i++) {
			if (i == num) {
				((TextView)p_view.findViewById(date[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				((TextView)p_view.findViewById(date[i])).setTextColor(Color.parseColor("#3198FD"));
			} else {
				((TextView)p_view.findViewById(date[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				((TextView)p_view.findViewById(date[i])).setTextColor(Color.parseColor("#3e3e3e"));
			}
		}
	}
	
	/**
	 * "1" sends a picked date to the start field and "2" to the end field. Both are set by the two
	 * field click handlers before the picker opens.
	 */
	private String pickTarget="";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mPop_money_manager_text10:
			// Resets to the 7-day button and derives the start date again from the current end
			// date.
			change_date_color(1);
			break;
		case R.id.mPop_money_manager_text11:
		
			// The query range is the start and end dates shown in the fields.
			EndTime = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
			BeginTime = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
			// A new range is fetched from its first page.
			PageIndex=1;
			// Re-enables load-more in case a short earlier page had turned it off.
			mRefreshScrollView.setLoadMore(true);
			SearchWithdrawalsList();
			// Dismissing also runs the dismiss listener, which saves the confirmed dates for the
			// next open.
			popPic01.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * The arguments preset the picker. The chosen date comes back through the listener as strings.
	 */
	private void dateTime(int year, int month, int day) {
		  
		DatePickerDialog datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setDate(year, month, day);
		datePickerDialog.setDialogMode(1);
		datePickerDialog.show();
		datePickerDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
				
			 @Override
			 public void onClick(String year, String month, String day) {	 	 

				 // Single-digit parts are padded so the field keeps yyyy-MM-dd form for later
				 // parsing. For example, month "3" becomes "03".
				 if(month.length()==1){
					 month = "0"+month;
				 }
				 if(day.length() ==1){
					 day="0"+day;
				 }
				 // Picking a start date changes only the start field. Picking an end date also
				 // derives the start date again from rangeDays, which overwrites any start date
				 // picked earlier.
				 if(pickTarget.equals("1")){
					 ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(year+"-"+month+"-"+day);
				 }else if(pickTarget.equals("2")){
					 ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).setText(year+"-"+month+"-"+day);
					 ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText( DateTimeHelpr.getDateByDay(rangeDays, year+"-"+month+"-"+day));
				 }
				
			  }
		});
	}
  
}
