/*
 * Shows a dialog with three scroll wheels for year, month and day, and reports the chosen date as
 * strings when the confirm button is pressed. Callers set the starting date, the mode and the
 * listener before the dialog is created, because onCreate reads them to pick the layout and to
 * clamp the starting positions. The year and month wheel handlers share year_index and month_index
 * with settingsDayList, which rebuilds day_list so the day wheel offers the day count of the
 * chosen month. Both buttons dismiss the dialog, and only confirm with a listener set calls back.
 */
package com.dorrolix.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnetro.postman.widget.wheel.LoopView;
import com.pelnetro.postman.widget.wheel.OnItemSelectedListener;
import com.quaranix.android.lib.AndroidCommonHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择框：年、月、日三个滚轮，点击确定后回调选中的日期
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
	/**
	 * Receives the chosen date. Month and day are 1-based number strings, and year is the text of
	 * the selected year entry.
	 */
	public interface OnDatePickListener {
		void onClick(String year, String month, String day);
	}

	private OnDatePickListener listener;
	private int mode = 0;// 1:底部弹出，其他:居中
	/**
	 * The starting date from setDate, with a 1-based month. It is only read in onCreate.
	 */
	private int years, months, days;
	/**
	 * Zero-based positions in the wheel lists. The confirm handler adds 1 to month and day to turn
	 * them back into calendar numbers.
	 */
	private int year_index, month_index, day_index;
	private ArrayList<String> year_list = new ArrayList<String>();
	private ArrayList<String> day_list = new ArrayList<String>();
	/**
	 * Kept so the year and month handlers can push a rebuilt day_list into the day wheel.
	 */
	private LoopView mLoopViewDay;

	public DatePickerDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public void setDate(int year, int month, int day) {
		years = year;
		months = month;
		days = day;
	}

	public void setDialogMode(int mode) {
		this.mode = mode;
	}

	public void setDatePickListener(OnDatePickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 1 uses the bottom layout and, below, a full-width window pinned to the bottom. Any
		// other value uses the centred layout.
		setContentView(mode == 1 ? R.layout.dialog_picker_bottom : R.layout.dialog_picker_center);
		if (mode == 1) {
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Years run from 70 years before the current year Y up to Y, which is 71 entries with Y-70
		// at index 0.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = year - 70; i <= year; i++) {
			year_list.add(String.valueOf(i));
		}
		ArrayList<String> month_list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			month_list.add(String.valueOf(i));
		}
		// A starting year outside that range gets -1 from indexOf and falls back to index 0, the
		// oldest year.
		year_index = Math.max(0, year_list.indexOf(String.valueOf(years)));
		// Clamped to 0..11, so a month of 0 or less selects January and 13 or more selects
		// December.
		month_index = Math.min(11, Math.max(0, months - 1));
		settingsDayList();
		// The day list has to exist before this clamp. For example, day 31 in a 30-day month
		// becomes index 29, and day 0 becomes index 0.
		day_index = Math.min(day_list.size(), Math.max(1, days)) - 1;

		LinearLayout picker = (LinearLayout) findViewById(R.id.ly_dialog_picker);
		// Each of the three wheels gets one third of the screen width.
		int width = AndroidCommonHelper.getScreenWidthPixels(getContext()) / 3;
		wheel(picker, width, year_list, year_index, new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				year_index = index;
				// A year change can change February's length, so the day list is rebuilt and
				// handed to the day wheel.
				settingsDayList();
				mLoopViewDay.setItems(day_list);
			}
		});
		wheel(picker, width, month_list, month_index, new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				month_index = index;
				settingsDayList();
				mLoopViewDay.setItems(day_list);
			}
		});
		mLoopViewDay = wheel(picker, width, day_list, day_index, new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				day_index = index;
			}
		});
		findViewById(R.id.btn_dialog_sure).setOnClickListener(this);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
	}

	/**
	 * Builds one wheel, sets its items and starting position, and appends it to picker. Call order
	 * therefore fixes the left-to-right order: year, month, day.
	 */
	private LoopView wheel(LinearLayout picker, int width, ArrayList<String> items, int position,
			OnItemSelectedListener listener) {
		LoopView wheel = new LoopView(getContext(), null);
		wheel.setWidth(width);
		wheel.setListener(listener);
		wheel.setItems(items);
		wheel.setInitPosition(position);
		wheel.setTextSize(20f);
		picker.addView(wheel);
		return wheel;
	}

	/** 选中年月的天数 */
	private void settingsDayList() {
		// A new list replaces the old one instead of clearing it, so the day wheel only sees the
		// new list once setItems is called with it.
		day_list = new ArrayList<String>();
		// The year is parsed from the selected year text, and month_index + 1 gives the 1-based
		// month the helper takes.
		int count = AndroidCommonHelper.getDaysByYearAndMonth(Integer.parseInt(year_list.get(year_index)), month_index + 1);
		for (int i = 1; i <= count; i++) {
			day_list.add(String.valueOf(i));
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel, or confirm with no listener set, only dismisses.
		if (v.getId() == R.id.btn_dialog_sure && listener != null) {
			listener.onClick(year_list.get(year_index), String.valueOf(month_index + 1), String.valueOf(day_index + 1));
		}
		dismiss();
	}
}
