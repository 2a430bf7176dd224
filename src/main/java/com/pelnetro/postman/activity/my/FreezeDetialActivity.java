/*
 * Shows a paged list of frozen-fund records for the stored user, optionally limited to a date
 * range picked in a popup. SearchFrozenList fetches page PageIndex on a background thread into the
 * shared list field and signals MyHandler. The handler checks login and then calls
 * bindFinanceItem, which appends rows and clears old ones on page 1. Pull-to-refresh resets to
 * page 1, load-more moves to the next page, and the popup's confirm button copies its dates into
 * BeginTime and EndTime before reloading from page 1. The thread field serves as a busy flag: each
 * trigger does nothing while it is set, and the handler clears it.
 */
package com.pelnetro.postman.activity.my;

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
 * 冻结明细
 */
public class FreezeDetialActivity extends Activity implements CustomNavigation.ICustomNavigation,
		View.OnClickListener, PullToRefreshRelativeLayout.OnRefreshListener {
	private PromptMessage mPromptMessage;
	private CustomNavigation mCustomNavigation;
	private MyHandler mHandler = new MyHandler(this);
	private TextView mFinance_detial_text;// 冻结金额
	private ImageView mFinanceDetial_image;// 没有数据图片
	private TextView mLobby_No_data_text;// 没有数据字样
	private View mFinance_detial_view;// 弹出框对齐
	private PullToRefreshRelativeLayout mRefreshRelativeLayout;
	private PullToRefreshScrollView mRefreshScrollView;
	private LinearLayout mFinance_detial_add_linear;
	/**
	 * PageIndex starts at 1. PageSize is both the request size and the threshold that turns
	 * load-more off.
	 */
	private int PageIndex = 1, PageSize = 10;
	private String UserId = "", Guid = "";
	/**
	 * Both stay empty until the popup's confirm button fills them, and they are sent unchanged
	 * with every later query.
	 */
	private String BeginTime = "", EndTime = "";
	/**
	 * Each fetch replaces this list. It is null after a JSON failure, and the handler reads it on
	 * the main thread.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	private Thread thread;

	private PopupWindow popPic01;
	private View p_view;
	/**
	 * The values 0, 7 and 30 map to buttons 0, 1 and 2. Starting at 7 means the popup first opens
	 * with the middle button selected.
	 */
	private int rangeDays = 7;// 查询的天数范围
	/**
	 * These hold the popup's shown dates between openings; the dismiss listener writes them and
	 * popuwindow01 restores them.
	 */
	private String start_time = "", end_time = "";
	private String pickTarget = "";// 日历控标识：1开始日期，2结束日期
	/**
	 * The index into this array is the num passed to change_date_color.
	 */
	private int[] date = { R.id.mPop_money_manager_text01, R.id.mPop_money_manager_text02,
			R.id.mPop_money_manager_text03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detial);
		initview();
		initCustomNavigation();
		SearchFrozenList();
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
		// The frozen amount is shown as the text the caller passed in the Intent.
		mFinance_detial_text.setText(getIntent().getStringExtra("Freeze_UnCash_Amount"));
		((TextView) findViewById(R.id.mText_title)).setText("冻结金额(元)");
		SharedPreferences sp = Basic.getUserInfo(getBaseContext());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
	}

	private void initCustomNavigation() {
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.back, View.VISIBLE);
		mCustomNavigation.setRightTextView("", 0xFF3198FD, 15.0F, View.GONE);
		mCustomNavigation.setRightImageView(R.drawable.img_money_manager, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("冻结明细", Color.WHITE, 17.0F);
	}

	private void SearchFrozenList() {
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						list = DataBase.SearchFrozenList(UserId, PageIndex, PageSize, BeginTime, EndTime,
								Guid, "YOUR_API_KEY");
						// A short page means nothing more to load. For example, 4 rows with
						// PageSize 10 turns load-more off, while a full page of 10 leaves it on.
						if (list != null && list.size() < PageSize) {
							mRefreshScrollView.setLoadMore(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A null list makes the handler skip binding, so the rows already shown
						// stay.
						list = null;
					}
					mHandler.sendEmptyMessage(0);
				}
			});
			// The thread was created on the line above and has not started, so this check passes
			// and start runs.
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}

	public void bindFinanceItem() {
		// Page 1 replaces all rows; later pages are added below the existing ones.
		if (PageIndex == 1) {
			mFinance_detial_add_linear.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		for (int i = 0; i < list.size(); i++) {
			ListBean bean = list.get(i);
			View view = inflater.inflate(R.layout.item_finance_detial, new LinearLayout(getBaseContext()), false);
			((TextView) view.findViewById(R.id.mItem_text01)).setText(bean.getDlTitle());
			((TextView) view.findViewById(R.id.mItem_text02)).setText(bean.getCreate_Time());
			((TextView) view.findViewById(R.id.mItem_text03)).setText(bean.getSymbol() + bean.getTranAmount());
			mFinance_detial_add_linear.addView(view);
		}
		// The empty-state image and text appear only when no rows are shown at all; an empty later
		// page keeps earlier rows and keeps the placeholder hidden.
		if (mFinance_detial_add_linear.getChildCount() == 0) {
			mFinanceDetial_image.setVisibility(View.VISIBLE);
			mLobby_No_data_text.setVisibility(View.VISIBLE);
		} else {
			mFinanceDetial_image.setVisibility(View.GONE);
			mLobby_No_data_text.setVisibility(View.GONE);
		}
	}

	static class MyHandler extends Handler {
		WeakReference<FreezeDetialActivity> mActivity;

		public MyHandler(FreezeDetialActivity activity) {
			mActivity = new WeakReference<FreezeDetialActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FreezeDetialActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			activity.stopThread();
			switch (msg.what) {
			case 0:
				// The login check comes first. A logged-out user is sent to LoginActivity, this
				// screen closes, and nothing is bound.
				if (!Basic.IsLogin(activity)) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
					activity.finish();
				} else if (activity.list != null) {
					activity.bindFinanceItem();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout) {
		// While a fetch runs the pull is ignored, but refreshFinish still runs so the indicator
		// closes either way.
		if (thread == null) {
			mRefreshScrollView.setLoadMore(true);
			PageIndex = 1;
			SearchFrozenList();
		}
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout) {
		if (thread == null) {
			// PageIndex moves forward only when a request actually starts, so a pull during a busy
			// fetch does not skip a page.
			PageIndex++;
			SearchFrozenList();
		}
		pullToRefreshLayout.refreshFinish(0);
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

	/**
	 * 时间筛选弹出框
	 */
	private void popuwindow01() {
		// A new popup view is inflated on each opening; start_time, end_time and rangeDays carry
		// the choices across openings.
		p_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_money_manager, null);
		popPic01 = new PopupWindow(p_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popPic01.setTouchable(true);
		popPic01.setFocusable(true);
		popPic01.setBackgroundDrawable(new BitmapDrawable());
		popPic01.setOutsideTouchable(false);
		popPic01.showAsDropDown(mFinance_detial_view, 0, 0, Gravity.TOP);
		p_view.findViewById(R.id.mpop_money_manager_linear_type).setVisibility(View.GONE);// 隐藏类型
		for (int i = 0; i < date.length; i++) {
			final int num = i;
			p_view.findViewById(date[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change_date_color(num);
				}
			});
		}
		if (start_time.equals("") && end_time.equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).setText(formatter.format(new Date()));
		} else {
			((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).setText(end_time);
		}
		// This runs after the end date is set because it derives the start date from that end
		// date. The saved start_time applied next then overwrites the derived value, so a
		// hand-picked start date survives reopening.
		change_date_color(rangeDays == 0 ? 0 : rangeDays == 7 ? 1 : 2);
		if (!start_time.equals("")) {
			((TextView) p_view.findViewById(R.id.mPop_money_manager_text04)).setText(start_time);
		}
		p_view.findViewById(R.id.mPop_money_manager_text10).setOnClickListener(this);
		p_view.findViewById(R.id.mPop_money_manager_text11).setOnClickListener(this);
		p_view.findViewById(R.id.mPop_money_manager_linear01).setOnClickListener(this);
		p_view.findViewById(R.id.mPop_money_manager_linear02).setOnClickListener(this);
		// Dismissing stores the shown dates even if the user closes without confirming; they
		// appear again on reopening but reach the query only through the confirm button.
		popPic01.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				start_time = ((TextView) p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
				end_time = ((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
			}
		});
	}

	/**
	 * 点击时间：改变颜色，开始日期由结束日期前推
	 */
	private void change_date_color(int num) {
		// num 0, 1 and 2 give 0, 7 and 30 days. The start field is then filled from
		// DateTimeHelpr.getDateByDay with that day count and the current end-date text.
		rangeDays = num == 0 ? 0 : num == 1 ? 7 : 30;
		((TextView) p_view.findViewById(R.id.mPop_money_manager_text04)).setText(DateTimeHelpr.getDateByDay(
				rangeDays, ((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString()));
		for (int i = 0; i < date.length; i++) {
			TextView text = (TextView) p_view.findViewById(date[i]);
			text.setBackgroundResource(i == num ? R.drawable.border_radius_to_color_text_three
					: R.drawable.border_radius_to_color_text_one);
			text.setTextColor(Color.parseColor(i == num ? "#3198FD" : "#3e3e3e"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mPop_money_manager_text10:// 重置
			// Reset selects the 7-day button and re-derives the start date from the end date
			// currently shown; the end date itself stays.
			change_date_color(1);
			break;
		case R.id.mPop_money_manager_text11:// 确定
			// Both dates are read from the popup before dismiss runs, so the query uses exactly
			// what was shown.
			EndTime = ((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).getText().toString();
			BeginTime = ((TextView) p_view.findViewById(R.id.mPop_money_manager_text04)).getText().toString();
			PageIndex = 1;
			mRefreshScrollView.setLoadMore(true);
			SearchFrozenList();
			popPic01.dismiss();
			break;
		case R.id.mPop_money_manager_linear01:// 开始日期
		case R.id.mPop_money_manager_linear02:// 结束日期
			// pickTarget tells the picker's callback which field to write.
			pickTarget = v.getId() == R.id.mPop_money_manager_linear01 ? "1" : "2";
			// The field text must be three dash-separated numbers in yyyy-MM-dd form; otherwise
			// the indexing or parseInt below throws.
			String[] str = ((TextView) p_view.findViewById(pickTarget.equals("1") ? R.id.mPop_money_manager_text04
					: R.id.mPop_money_manager_text05)).getText().toString().split("-");
			dateTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
			break;
		default:
			break;
		}
	}

	private void dateTime(int year, int month, int day) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setDate(year, month, day);
		datePickerDialog.setDialogMode(1);
		datePickerDialog.show();
		datePickerDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
			@Override
			public void onClick(String year, String month, String day) {
				// Single digits are padded, so month "3" becomes "03". This keeps the yyyy-MM-dd
				// form that the date fields are later split on.
				if (month.length() == 1) {
					month = "0" + month;
				}
				if (day.length() == 1) {
					day = "0" + day;
				}
				String picked = year + "-" + month + "-" + day;
				// Picking a start date changes only that field. Picking an end date also
				// re-derives the start date from rangeDays.
				if (pickTarget.equals("1")) {
					((TextView) p_view.findViewById(R.id.mPop_money_manager_text04)).setText(picked);
				} else if (pickTarget.equals("2")) {
					((TextView) p_view.findViewById(R.id.mPop_money_manager_text05)).setText(picked);
					((TextView) p_view.findViewById(R.id.mPop_money_manager_text04))
							.setText(DateTimeHelpr.getDateByDay(rangeDays, picked));
				}
			}
		});
	}
}
