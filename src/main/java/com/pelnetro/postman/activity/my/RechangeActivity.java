/*
 * Shows a user's paged recharge history and lets them narrow it to a date range picked in a popup.
 * A background thread fetches one page through DataBase.SearchRechargeList, then posts message 0
 * to a handler on the main thread. That handler closes the loading prompt, clears the thread
 * field, and then either sends a logged-out user to the login screen or renders the rows. The
 * thread field doubles as a busy flag, so SearchRechargeList, pull-to-refresh and load-more do
 * nothing while it is set. The popup edits start and end date fields, and only its confirm button
 * copies them into BeginTime and EndTime and restarts at page one.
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
import android.view.ViewGroup.LayoutParams;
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
 * Acts as its own navigation-bar, click and pull-to-refresh listener, so the callbacks below are
 * all wired to this one instance.
 */
public class RechangeActivity extends Activity implements ICustomNavigation,
		OnClickListener, OnRefreshListener {
	private TextView mFinance_detial_text, mLobby_No_data_text, mText_title;
	private View p_view, mFinance_detial_view;
	private CustomNavigation mCustomNavigation;
	private LinearLayout mFinance_detial_add_linear;
	private ImageView mFinanceDetial_image;
	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to that looper and its messages run there.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private PopupWindow popPic01;
	/**
	 * Non-null only while a query is in flight; the handler nulls it through stopThread once the
	 * result is delivered.
	 */
	private Thread thread;
	private PullToRefreshRelativeLayout mRefreshRelativeLayout;
	private PullToRefreshScrollView mRefreshScrollView;
	/**
	 * PageIndex is one-based: page 1 replaces the shown rows, and later pages are appended.
	 * PageSize is also the threshold that marks a short, final page.
	 */
	private int PageIndex = 1, PageSize = 10;
	private String UserId = "", Guid = "", TranType = "0";
	/**
	 * Empty until the popup's confirm button fills them, so the first query is sent with empty
	 * range strings.
	 */
	private String BeginTime = "", EndTime = "";

	private PromptMessage mPromptMessage;
	private int num_date = 1, num_type = 0;
	/**
	 * Holds only the latest page returned by the worker, not every row on screen, and is null
	 * after a parse failure.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();

	/**
	 * Holds "1" or "2", set just before a picker opens.
	 */
	private String pickTarget = "";
	private int rangeDays = 7; // 查询的天数范围
	/**
	 * Date field texts saved when the popup closes and restored the next time it opens.
	 */
	private String start_time = "";
	private String end_time = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detial);
		initview();
		initCustomNavigation();
		// Runs after initview because the query reads UserId and Guid, which initview loads.
		SearchRechargeList();
	}

	private void initview() {
		mPromptMessage = new PromptMessage(findViewById(R.id.mPromptMessage));
		mFinance_detial_text = (TextView) findViewById(R.id.mFinance_detial_text);
		mFinance_detial_view = findViewById(R.id.mFinance_detial_view);
		mFinanceDetial_image = (ImageView) findViewById(R.id.mFinanceDetial_image);
		mLobby_No_data_text = (TextView) findViewById(R.id.mLobby_No_data_text);
		mLobby_No_data_text.setText("没有相关记录");
		mFinance_detial_add_linear = (LinearLayout) findViewById(R.id.mFinance_detial_add_linear);
		mRefreshRelativeLayout = (PullToRefreshRelativeLayout) findViewById(R.id.mRefreshRelativeLayout);
		mRefreshRelativeLayout.setOnRefreshListener(this);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mRefreshScrollView);
		
		// The balance text comes from the starting intent's Cash_Amount extra.
		mFinance_detial_text.setText(getIntent().getStringExtra("Cash_Amount"));
		mText_title = (TextView) findViewById(R.id.mText_title);
		mText_title.setText("账户余额(元)");
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		// Missing keys yield empty strings, which are still passed to the query.
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");

	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(
				findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.back, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0f, View.GONE);
		mCustomNavigation.setRightImageView(R.drawable.img_money_manager, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("充值记录",
				Color.WHITE, 17.0f);
	}

	private void SearchRechargeList() {
		// Guards against overlapping queries: a call made while a fetch is running is ignored, not
		// queued.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						list = DataBase.SearchRechargeList(UserId, PageIndex,
								PageSize, BeginTime, EndTime, Guid, "YOUR_API_KEY");
						// A page shorter than PageSize means no further pages. With PageSize 10, a
						// page of 7 turns load-more off, while a page of exactly 10 leaves it on
						// even when nothing follows.
						if (list != null && list.size() < PageSize)
							mRefreshScrollView.setLoadMore(false);
					} catch (JSONException e) {
						e.printStackTrace();
						list = null;
					}
					// Sent even after a JSONException, so the loading prompt always closes. In
					// that case list is null and nothing is bound.
					mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive())
				thread.start();
		}
	}

	public void bindFinanceItem() {
		// Only the first page clears the old rows; for page 2 and later, the new rows go under
		// those already shown.
		if (PageIndex == 1) {
			mFinance_detial_add_linear.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			View view = inflater.inflate(R.layout.cz_detial,
					new LinearLayout(getBaseContext()), false);
			TextView mItem_text01 = (TextView) view
					.findViewById(R.id.mItem_text01);
			TextView mItem_text02 = (TextView) view
					.findViewById(R.id.mItem_text02);
			TextView mItem_text03 = (TextView) view
					.findViewById(R.id.mItem_text03);
			TextView mItem_text04 = (TextView) view
					.findViewById(R.id.mItem_text04);
			TextView mItem_text05 = (TextView) view
					.findViewById(R.id.mItem_text05);

			mItem_text01.setText(bean.getBankCardName());
			mItem_text02.setText(bean.getBankCardNo());
			mItem_text03.setText(bean.getCreate_Time());
			mItem_text04.setText(bean.getState());
			// Symbol and amount are joined with no space, so "+" and "50" give "+50".
			mItem_text05.setText(bean.getSymbol() + "" + bean.getAmount());
			mFinance_detial_add_linear.addView(view);
		}
		// The empty-state image and text show only when no rows are on screen.
		if (mFinance_detial_add_linear.getChildCount() == 0) {
			mFinanceDetial_image.setVisibility(View.VISIBLE);
			mLobby_No_data_text.setVisibility(View.VISIBLE);
		} else {
			mFinanceDetial_image.setVisibility(View.GONE);
			mLobby_No_data_text.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout) {
		// While a query is running, the pull does nothing except close the indicator.
		if (thread == null) {
			// Re-enables load-more, which a short last page may have turned off, before reloading
			// from page 1.
			mRefreshScrollView.setLoadMore(true);
			PageIndex = 1;
			SearchRechargeList();
		}
		// Called whether or not a query started, so the pull header closes at once instead of when
		// the data arrives.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout) {
		if (thread == null) {
			// The index advances only when a request is actually made, so a load-more during a
			// fetch does not skip a page.
			PageIndex++;
			SearchRechargeList();
		}
		pullToRefreshLayout.refreshFinish(0);
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference lets a pending message avoid keeping a closed activity in memory.
		 */
		WeakReference<RechangeActivity> mActivity;

		public MyHandler(RechangeActivity activity) {
			mActivity = new WeakReference<RechangeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RechangeActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// Clearing the thread field here, on the main thread, is what lets the next refresh,
			// load-more or filter query start.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// Login state is checked on every result. A logged-out user is sent to
				// LoginActivity and this screen closes without binding.
				if(!Basic.IsLogin(activity)){
					activity.startActivity(new Intent(activity,LoginActivity.class));
					activity.finish();
				}else if (activity.list != null)
					activity.bindFinanceItem();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Does nothing when no query is running, so onDestroy may call it after the handler already
	 * has.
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
	 * Ids of the three range buttons. The index in this array is the num that change_date_color
	 * takes, so indexes 0, 1 and 2 mean 0, 7 and 30 days.
	 */
	private int[] date = { R.id.mPop_money_manager_text01,
			R.id.mPop_money_manager_text02, R.id.mPop_money_manager_text03 };

	@Override
	public void mLeftImageViewClick() {
		this.finish();

	}

	@Override
	public void mRightImageViewClick() {
		// The right icon opens the date filter popup.
		popuwindow01();
	}

	@Override
	public void mRightTextView() {
	}

	@SuppressLint("NewApi")
	private void popuwindow01() {

		// A new view and popup are built on every opening, so the listeners and field values below
		// are set up afresh each time.
		p_view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.pop_money_manager, null);
		popPic01 = new PopupWindow(p_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置popupwindow的属性:聚焦
		popPic01.setTouchable(true);
		popPic01.setFocusable(true);
		popPic01.setBackgroundDrawable(new BitmapDrawable());
		popPic01.setOutsideTouchable(false);
		// Shown below mFinance_detial_view and spanning the full width.
		popPic01.showAsDropDown(mFinance_detial_view,
				0, 0, Gravity.TOP);

		((LinearLayout) p_view.findViewById(R.id.mpop_money_manager_linear_type))
				.setVisibility(View.GONE);
		
		click_date();
		// On the first opening both saved strings are empty, so the fields are filled from today;
		// later openings restore what the user left.
		if (start_time.equals("") && end_time.equals(""))
			currentDate();
		else {
			((TextView) p_view.findViewById(R.id.mPop_money_manager_text04))
					.setText(start_time);
			((TextView) p_view.findViewById(R.id.mPop_money_manager_text05))
					.setText(end_time);
		}

		((TextView) p_view.findViewById(R.id.mPop_money_manager_text10))
				.setOnClickListener(this);
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text11))
				.setOnClickListener(this);
		((LinearLayout) p_view.findViewById(R.id.mPop_money_manager_linear01))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The value of pickTarget tells the picker callback which field to write: "1" is
						// the start date, "2" is the end date.
						pickTarget = "1";
						// The field text must be three parts joined by "-", since each part is
						// parsed as an int to seed the picker; any other text makes parseInt fail.
						String[] str = ((TextView) p_view
								.findViewById(R.id.mPop_money_manager_text04))
								.getText().toString().split("-");
						dateTime(Integer.parseInt(str[0]),
								Integer.parseInt(str[1]),
								Integer.parseInt(str[2]));
					}
				});

		((LinearLayout) p_view.findViewById(R.id.mPop_money_manager_linear02))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pickTarget = "2";
						String[] str = ((TextView) p_view
								.findViewById(R.id.mPop_money_manager_text05))
								.getText().toString().split("-");
						dateTime(Integer.parseInt(str[0]),
								Integer.parseInt(str[1]),
								Integer.parseInt(str[2]));
					}
				});
		popPic01.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Saving on dismiss keeps the user's edits for the next opening even without
				// confirming; the query range itself changes only on confirm.
				start_time = ((TextView) p_view
						.findViewById(R.id.mPop_money_manager_text04))
						.getText().toString();
				end_time = ((TextView) p_view
						.findViewById(R.id.mPop_money_manager_text05))
						.getText().toString();
			}
		});
		// Highlights the button matching rangeDays. This also rewrites the start field from the
		// end field, so a restored start date is replaced by one computed from rangeDays.
		if (rangeDays == 7)
			change_date_color(1);
		else if (rangeDays == 0)
			change_date_color(0);
		else
			change_date_color(2);
	}

	private void click_date() {
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text01))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						change_date_color(0);
					}
				});
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text02))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						change_date_color(1);
					}
				});
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text03))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						change_date_color(2);
					}
				});
	}

	private void change_date_color(int num) {
		// Only 0, 1 and 2 set rangeDays; any other value keeps the current range and leaves every
		// button unhighlighted. The start field is then recomputed by getDateByDay from rangeDays
		// and the end field's text.
		if (num == 0)
			rangeDays = 0;
		else if (num == 1)
			rangeDays = 7;
		else if (num == 2)
			rangeDays = 30;
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text04))
				.setText(DateTimeHelpr.getDateByDay(
						rangeDays,
						((TextView) p_view
								.findViewById(R.id.mPop_money_manager_text05))
								.getText().toString()));
		// The button at index num gets the selected background and blue text, and the rest get the
		// plain style.
		for (int i = 0; i < date.length; i++) {
			if (i == num) {

				((TextView) p_view.findViewById(date[i]))
						.setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				((TextView) p_view.findViewById(date[i]))
						.setTextColor(Color.parseColor("#3198FD"));

			} else {
				((TextView) p_view.findViewById(date[i]))
						.setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				((TextView) p_view.findViewById(date[i]))
						.setTextColor(Color.parseColor("#3e3e3e"));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mPop_money_manager_text10:
			// Resets the range to 7 days and recomputes the start from the current end date.
			change_date_color(1);
			break;
		case R.id.mPop_money_manager_text11:
			// The query uses the start and end dates shown in the fields.
			EndTime = ((TextView) p_view
					.findViewById(R.id.mPop_money_manager_text05)).getText()
					.toString();
			BeginTime = ((TextView) p_view
					.findViewById(R.id.mPop_money_manager_text04)).getText()
					.toString();
			// A new range starts again at page 1 with load-more re-enabled, so rows from the old
			// range are cleared when the result is bound. If a query is already running, the range
			// is stored but no query starts, and the popup still closes.
			PageIndex = 1;
			mRefreshScrollView.setLoadMore(true);
			SearchRechargeList();
			popPic01.dismiss();
			break;
		default:
			break;
		}
	}

	private void currentDate() {
		// Produces the same hyphen-separated form that the picker listeners later split back into
		// numbers.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String today = formatter.format(curDate);
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text04))
				.setText(DateTimeHelpr.getDateByDay(rangeDays, today));
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text05))
				.setText(today);
	}

	/**
	 * Opens a picker seeded with the given date. The result goes to the field selected by pickTarget.
	 */
	private void dateTime(int year, int month, int day) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this);
		// Seeds the picker with the date parsed from the tapped field.
		datePickerDialog.setDate(year, month, day);
		datePickerDialog.setDialogMode(1);
		datePickerDialog.show();
		datePickerDialog
				.setDatePickListener(new OnDatePickListener() {

					@Override
					public void onClick(String year, String month, String day) {
						// Pads to two digits, so month "3" becomes "03" and matches the form of
						// the fields.
						if (month.length() == 1)
							month = "0" + month;
						if (day.length() == 1)
							day = "0" + day;
						// Picking a start changes only the start field. Picking an end also
						// recomputes the start from rangeDays, so the range stays tied to the
						// selected button.
						if (pickTarget.equals("1")) {
							((TextView) p_view
									.findViewById(R.id.mPop_money_manager_text04))
									.setText(year + "-" + month + "-" + day);

						} else if (pickTarget.equals("2")) {
							((TextView) p_view
									.findViewById(R.id.mPop_money_manager_text05))
									.setText(year + "-" + month + "-" + day);
							((TextView) p_view
									.findViewById(R.id.mPop_money_manager_text04))
									.setText(DateTimeHelpr
											.getDateByDay(
													rangeDays,
													year + "-" + month + "-"
															+ day));
						}
					}
				});
	}
}
