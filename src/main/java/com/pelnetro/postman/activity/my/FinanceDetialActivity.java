/*
 * Shows a paged list of account transactions under a balance taken from the launching intent, and
 * lets the user filter it by date range and transaction type in a drop-down popup.
 * SearchFinanceList runs the query on a background thread, stores the rows in the shared list
 * field and signals MyHandler. On the main thread, MyHandler closes the loading prompt, clears the
 * thread, and then either binds the rows or sends the user to login. The thread field acts as a
 * busy flag, so a refresh, load-more or search that comes while it is set starts nothing. The
 * popup keeps its selection in num_date, num_type, rangeDays and TranType, and its confirm button
 * turns these into BeginTime and EndTime before querying page 1.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.DateTimeHelpr;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.CustomNavigation;
import com.quaranix.android.lib.CustomNavigation.ICustomNavigation;
import com.quaranix.android.lib.PromptMessage;
import com.quaranix.android.widget.PullToRefreshRelativeLayout;
import com.quaranix.android.widget.PullToRefreshRelativeLayout.OnRefreshListener;
import com.quaranix.android.widget.PullToRefreshScrollView;
import com.dorrolix.pickaddress.DatePickerDialog;
import com.dorrolix.pickaddress.DatePickerDialog.OnDatePickListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * 财务明细
 */
public class FinanceDetialActivity extends Activity implements ICustomNavigation,OnClickListener,OnRefreshListener{
	private CustomNavigation mCustomNavigation;
	private TextView mFinance_detial_text;//金额
	private View mFinance_detial_view;//弹出框底部
	private TextView mLobby_No_data_text;//当没有数据时，将会显示，默认隐藏
	private ImageView mFinanceDetial_image;//当没有数据时，将会显示，默认隐藏
	private LinearLayout mFinance_detial_add_linear;
	
	/**
	 * Holds the activity only weakly. It is created during construction on the main thread, so its
	 * messages are handled on the main thread.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Non-null from the start of a query until MyHandler calls stopThread, so it doubles as the
	 * in-flight flag.
	 */
	private Thread thread;//查询线程
	private PromptMessage mPromptMessage;//动态提示
	/**
	 * 1-based page number sent to the server. Page 1 replaces the shown rows and higher pages
	 * append to them.
	 */
	private int PageIndex = 1;//页数
     private int PageSize = 10;//页大小
     private PullToRefreshRelativeLayout mRefreshRelativeLayout;//刷新
	private PullToRefreshScrollView mRefreshScrollView;
	
   //查询条件参数
   	private String UserId = "";
   	private String Guid = "";
	/**
	 * change_type_color sets this to the index of the selected type button, so it ranges from "0"
	 * to "3".
	 */
	private String TranType = "0";
	/**
	 * Stays empty until the confirm button copies the popup dates, so the query from onCreate goes
	 * out with empty BeginTime and EndTime.
	 */
	private String BeginTime = "";
	private String EndTime = "";
	
	/**
	 * Index into date: 0 means today, 1 means 7 days, 2 means 30 days. It starts at 1 to match
	 * rangeDays = 7.
	 */
	private int num_date = 1;//当前时间的数组位置
	private int num_type = 0;//当前财务类型的数组位置
	
	/**
	 * Rebuilt each time the filter popup opens. p_view is its content view, which the popup click
	 * handlers and date helpers read, so they only work after a popup has been built.
	 */
	private PopupWindow popPic01;
	private View p_view;
	
	/**
	 * The worker thread replaces this with each query's result and bindFinanceItem reads it on the
	 * main thread. It is null after a JSON error.
	 */
	private ArrayList<ListBean> list= new ArrayList<ListBean>();//明细
	private String pickTarget = "";//日历控标识
	private int rangeDays = 7;//时间查询
	private TextView mText_title;
	/**
	 * Dates left in the popup when it was last dismissed, used to refill it on the next open.
	 * While both are empty, currentDate fills in defaults instead.
	 */
	private  String start_time = "";
	private  String end_time = "";
	
	/**
	 * Ids of the range buttons in the order today, 7 days, 30 days, indexed by num_date.
	 */
	private int[] date = {R.id.mPop_money_manager_text01,R.id.mPop_money_manager_text02,R.id.mPop_money_manager_text03};
	/**
	 * Ids of the type buttons. The index of the selected one becomes TranType.
	 */
	private int[] type = {R.id.mPop_money_manager_text06,R.id.mPop_money_manager_text07,R.id.mPop_money_manager_text08,R.id.mPop_money_manager_text09};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detial);
		// Views and the prompt must exist before the first query, because SearchFinanceList shows
		// mPromptMessage at once.
		initCustomNavigation();
		initview();
		SearchFinanceList();
	}

	private void initview(){
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mFinance_detial_text = (TextView)findViewById(R.id.mFinance_detial_text);
		mFinance_detial_view = findViewById(R.id.mFinance_detial_view);
		mLobby_No_data_text = (TextView)findViewById(R.id.mLobby_No_data_text);
		mFinanceDetial_image = (ImageView)findViewById(R.id.mFinanceDetial_image);
		mFinance_detial_add_linear = (LinearLayout)findViewById(R.id.mFinance_detial_add_linear);
		mRefreshRelativeLayout = (PullToRefreshRelativeLayout)findViewById(R.id.mRefreshRelativeLayout);
		mRefreshRelativeLayout.setOnRefreshListener(this);
		mRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.mRefreshScrollView);
		mText_title = (TextView)findViewById(R.id.mText_title);
		mText_title.setText("账户余额(元)");
		// The balance is whatever the caller passed as the "Cash_Amount" extra. It is not reloaded
		// with the list.
		mFinance_detial_text.setText(getIntent().getStringExtra("Cash_Amount"));
		
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
	    UserId = sp.getString("UserId", "");
	    Guid = sp.getString("Guid", "");
	}
	private void initCustomNavigation() {
		// 初始化自定义导航栏
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		// 设置监听
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.back, View.VISIBLE);//左
		mCustomNavigation.setRightTextView("", Color.rgb(49, 152, 253),
				15f, View.GONE);//右
		mCustomNavigation.setRightImageView(R.drawable.img_money_manager, View.VISIBLE);
		// 设置标题
		mCustomNavigation.setCustomNavTitleTextView("财务明细", Color.rgb(255,
				255, 255), 17f);//中间
	}
	// 左按钮
	@Override
	public void mLeftImageViewClick() {
				this.finish();
	}
	//右按钮
	@Override
	public void mRightImageViewClick() {
		// Each tap builds a new popup, with the selection restored from the saved fields.
		popuwindow01();
	}
	// 右文字
	@Override
	public void mRightTextView() {
		
	}
	/**
	 * 查询明细
	 */
	private void SearchFinanceList(){
		// Only one query runs at a time. A call made while one is running is dropped, not queued.
		if(thread==null){
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the worker thread and reads the paging and filter fields as they
						// are at this moment.
						list = DataBase.SearchFinanceList(UserId, TranType, PageIndex, PageSize, BeginTime, EndTime, Guid, "YOUR_APP_KEY");
						// A page shorter than PageSize means no further pages. For example, with
						// PageSize 10 a page of 7 rows turns load-more off, while a full page of
						// 10 leaves it as it was.
						if(list!=null&&list.size()<PageSize){
						    mRefreshScrollView.setLoadMore(false);
					   }
					} catch (JSONException e) {
						e.printStackTrace();
						// Null tells the handler to skip binding.
						list = null;
					}
					// Sent on both success and JSON failure, so the handler always closes the
					// prompt and frees the thread flag.
					mHandler.sendEmptyMessage(0);
				}
			});
			if(!thread.isAlive()){
				thread.start();
			}
		}
	}
	/**
	 * 邦定数据
	 */
	public void bindFinanceItem(){
		// Page 1 means a new search or refresh, so old rows go. Later pages append below them.
		if(PageIndex==1){
			mFinance_detial_add_linear.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		// 加入新的明细
		System.out.println("----------------------111list.size="+list.size());
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			
			// Inflating against a throwaway LinearLayout with attachToRoot false lets the row's
			// layout params resolve without attaching it anywhere.
			View view = inflater.inflate(R.layout.item_finance_detial, new LinearLayout(getBaseContext()), false);
			TextView mItem_text01 = (TextView) view.findViewById(R.id.mItem_text01);
			TextView mItem_text02 = (TextView) view.findViewById(R.id.mItem_text02);
			TextView mItem_text03 = (TextView) view.findViewById(R.id.mItem_text03);
			mItem_text01.setText(bean.getDlTitle());
			mItem_text02.setText(bean.getCreate_Time());
			// The amount is shown as the row's symbol followed by its actual amount.
			mItem_text03.setText(bean.getSymbol()+bean.getChannel_Actual_Amount());
			mFinance_detial_add_linear.addView(view);
			System.out.println("----------------------222");
		}
		// The empty state depends on all rows shown, not on this page, so an empty later page
		// keeps earlier rows visible.
		if(mFinance_detial_add_linear.getChildCount()==0){
			mFinanceDetial_image.setVisibility(View.VISIBLE);
			mLobby_No_data_text.setVisibility(View.VISIBLE);
		}else{
			mFinanceDetial_image.setVisibility(View.GONE);
			mLobby_No_data_text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dropping the reference is what lets the next SearchFinanceList call start a new query.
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
		// A reply that arrives after this finds no screen and is dropped.
		mHandler.mActivity.clear();
		super.onDestroy();
	}
	/**
	 * 筛选弹出框
	 */
	@SuppressLint("NewApi")
	private void popuwindow01(){
		// Inflated fresh, so nothing from the previous popup carries over except the fields on the
		// activity.
		p_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_money_manager, null);
		popPic01 = new PopupWindow(p_view,
				 android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
		    popPic01.setTouchable(true);  
		    popPic01.setFocusable(true); 
		    popPic01.setBackgroundDrawable(new BitmapDrawable());  
		    popPic01.setOutsideTouchable(false);  
		    // Anchored so it drops down from mFinance_detial_view.
		    popPic01.showAsDropDown(mFinance_detial_view, 0, 0, Gravity.TOP);
		    
		    ((LinearLayout)p_view.findViewById(R.id.mpop_money_manager_linear_type)).setVisibility(View.VISIBLE);
		    // Wires the range and type buttons and restores their highlight. The date fields are
		    // then filled either with today-based defaults or with the dates saved at the last
		    // dismiss.
		    click_date();
		    //根据时间判断是否是从下拉选择
			if(start_time.equals("")&&end_time.equals("")){
				currentDate();
			}else{
				((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text04)).setText(start_time);
				((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text05)).setText(end_time);
			}
			((TextView)p_view.findViewById(R.id.mPop_money_manager_text10)).setOnClickListener(this);
			((TextView)p_view.findViewById(R.id.mPop_money_manager_text11)).setOnClickListener(this);
			((LinearLayout)p_view.findViewById(R.id.mPop_money_manager_linear01)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTarget = "1";
					 // The shown start date is split on "-" into year, month and day, so the text
					 // must stay in yyyy-MM-dd form for the parse to work.
					 String[] ds = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString().split("-");
					 dateTime(Integer.parseInt(ds[0]),Integer.parseInt(ds[1]),Integer.parseInt(ds[2]));
				}
			});
			((LinearLayout)p_view.findViewById(R.id.mPop_money_manager_linear02)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pickTarget = "2";
					 // Same parse as for the start date, applied to the end-date text so the
					 // picker opens on it.
					 String[] ds =  ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString().split("-");
					 dateTime(Integer.parseInt(ds[0]),Integer.parseInt(ds[1]),Integer.parseInt(ds[2]));
				}
			});
			// Dismissing, including through the confirm button, saves both dates for the next
			// open.
			popPic01.setOnDismissListener(new OnDismissListener(){  
			     @Override  
			     public void onDismiss() { 
						//用来保存上次选择的时间：从下拉选择时使用
						 start_time = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
						 end_time = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
			     }  
			}); 
	}
	/**
	* 初始化时间
	 */
	private void currentDate() {
			// Today becomes the end date, and the start date is derived from it with
			// DateTimeHelpr.getDateByDay and rangeDays.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String today = formatter.format(curDate);
			((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text04)).setText(DateTimeHelpr.getDateByDay(rangeDays, today));
			((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text05)).setText(today);
	}
	
	/**
	 * 初始化：时间选择
	 */
	private  void click_date(){
		((TextView)p_view.findViewById(R.id.mPop_money_manager_text01)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_date_color(0);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text02)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_date_color(1);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text03)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_date_color(2);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text06)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_type_color(0);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text07)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_type_color(1);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text08)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_type_color(2);
					}
				});
				((TextView)p_view.findViewById(R.id.mPop_money_manager_text09)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_type_color(3);
					}
				});
				// Restores the type highlight and TranType from num_type, which survives between
				// popups.
				change_type_color(num_type);
				// Highlights the range that matches rangeDays: 0 selects index 0, 7 selects
				// index 1, anything else index 2.
				if(rangeDays == 7){
					change_date_color(1);
				}else if(rangeDays == 0){
					change_date_color(0);
				}else{
					change_date_color(2);
				}
	}
	
	/**
	 * 点击时间：改变颜色
	 * @param num
	 */
	private void change_date_color(int num){
		// Any num other than 0, 1 or 2 leaves rangeDays unchanged. The start date is always
		// recomputed from the end date currently shown.
		num_date = num;
		// Index 0 sets a zero-day range, so the start date is derived from the end date with 0
		// days.
		if(num==0){//今天
			rangeDays = 0;
		}else if(num == 1){//7天
			rangeDays = 7;
		}else if(num == 2){//30天
			rangeDays = 30;
		}
		((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text04)).setText(DateTimeHelpr.getDateByDay(rangeDays, ((TextView)this.p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString()));
		// Highlights only the button at index num and resets the other two to the plain style.
		for(int i =0;i<date.length;i++){
			if(i==num){
				((TextView)p_view.findViewById(date[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				((TextView)p_view.findViewById(date[i])).setTextColor(Color.parseColor("#3198FD"));
			}else{
				((TextView)p_view.findViewById(date[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				((TextView)p_view.findViewById(date[i])).setTextColor(Color.parseColor("#3e3e3e"));
			}

		}
	}
	//点击类型改变颜色
	private void change_type_color(int num){
		// Saved so the next popup restores this choice.
		num_type = num;//保存之前选中的状态

		for(int i =0;i<type.length;i++){
			if(i==num){
				// TranType changes only when num matches one of the four buttons.
				TranType = num+"";
				((TextView)p_view.findViewById(type[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				((TextView)p_view.findViewById(type[i])).setTextColor(Color.parseColor("#3198FD"));
			}else{
				((TextView)p_view.findViewById(type[i])).setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				((TextView)p_view.findViewById(type[i])).setTextColor(Color.parseColor("#3e3e3e"));
			}
		}
	}
	/**
	 * Static, holding the activity only through a weak reference, so queued messages do not keep a
	 * destroyed screen alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<FinanceDetialActivity> mActivity;

		public MyHandler(FinanceDetialActivity activity) {
			mActivity = new WeakReference<FinanceDetialActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final FinanceDetialActivity activity =  mActivity.get();
			if (activity == null) {
				return;
			}
			// The prompt is closed and the flag cleared before anything else, so a login redirect
			// still leaves the screen free for a new query.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// Login is checked after each reply. If the user is not logged in, the screen
				// switches to LoginActivity, closes itself, and binds nothing.
				if (!Basic.IsLogin(activity)) {
					activity.startActivity(new Intent(activity,LoginActivity.class));
					activity.finish();
					break;
				}
				// A null list means the query failed, so the rows already shown stay as they are.
				if (activity.list != null) {
					activity.bindFinanceItem();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mPop_money_manager_text10://【重置】
		        // Reset restores the 7-day range and the first type. The start date is recomputed
		        // from the shown end date, and no query runs until confirm.
		        num_date = 1;
				num_type = 0;
				TranType = "0";
				change_date_color(num_date);
				change_type_color(num_type);
				break;
			case R.id.mPop_money_manager_text11://【确定】
				 // The end date is taken exactly as shown, whether it came from the defaults, the
				 // saved value or the picker.
				 EndTime = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
				 // BeginTime is the start date shown in text04: the range buttons and the end-date
				 // pick keep it rangeDays days before the end date, and a start picked by hand stays.
				 BeginTime = ((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
				 // A new filter always starts from page 1 with load-more allowed again, so
				 // bindFinanceItem clears the old rows.
				 PageIndex = 1;
				 mRefreshScrollView.setLoadMore(true);
				 SearchFinanceList();
				 // Dismissing after starting the query saves the chosen dates through the dismiss
				 // listener.
				 popPic01.dismiss();
				break;
		}
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout) {
		// While a query runs, a pull ends without starting a second one.
		if(thread==null){
                  mRefreshScrollView.setLoadMore(true);
		 	PageIndex=1;
		 	SearchFinanceList();
		}
			// Called in both branches so the pull indicator always closes.
			pullToRefreshLayout.refreshFinish(0);	
	}
	/**
	 * 加载
	 */
	@Override
	public void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout) {
		if(thread==null){
			// Moves to the next page. Because PageIndex is then above 1, bindFinanceItem appends
			// the rows.
			PageIndex=PageIndex+1;
			SearchFinanceList();
		}
			// Closes the load indicator whether or not a new page was requested.
			pullToRefreshLayout.refreshFinish(0);
	}
	/**
	 * 日历控件
	 */
	private void dateTime(int year,int month,int day){
        DatePickerDialog datePickerDialog = new DatePickerDialog(this);
        // Opens on the date parsed from the text field the user tapped.
        datePickerDialog.setDate(year, month, day);
        datePickerDialog.setDialogMode(1);
        datePickerDialog.show();
        datePickerDialog.setDatePickListener(new OnDatePickListener() {
                @Override
                public void onClick(String year, String month, String day) {
                	// Pads to two digits, so month "3" becomes "03" and the text keeps the
                	// yyyy-MM-dd form the split in the popup handlers expects.
                	if(month.length()==1){
                		month = "0"+month;
                	}
                	if(day.length()==1){
                		day = "0"+day;
                	}
                	// "1" edits the start date and "2" edits the end date. Picking an end date
                	// also moves the start date so the span stays rangeDays days.
                	if(pickTarget.equals("1")){
                		((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(year+"-"+month+"-"+day);
                	}else if(pickTarget.equals("2")){
                		((TextView)p_view.findViewById(R.id.mPop_money_manager_text05)).setText(year+"-"+month+"-"+day);
        				((TextView)p_view.findViewById(R.id.mPop_money_manager_text04)).setText(DateTimeHelpr.getDateByDay(rangeDays, year+"-"+month+"-"+day));
                	}
                }
        });
    }
}
