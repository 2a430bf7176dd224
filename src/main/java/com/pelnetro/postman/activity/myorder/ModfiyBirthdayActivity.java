package com.pelnetro.postman.activity.myorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.widget.wheel.LoopView;
import com.pelnetro.postman.widget.wheel.OnItemSelectedListener;
import com.quaranix.android.lib.AndroidCommonHelper;
import com.quaranix.android.lib.CustomNavigation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ModfiyBirthdayActivity extends Activity implements CustomNavigation.ICustomNavigation, View.OnClickListener
{
	private CustomNavigation mCustomNavigation;
	private LoopView mLoopViewYear;
	private LoopView mLoopViewMonth;
	private LoopView mLoopViewDay;
	private ArrayList<String> year_list;
	private ArrayList<String> month_list;
	private ArrayList<String> day_list;
	private int year_index;
	private int month_index;
	private int day_index;
	private int WidthPixels;

	private String birthday = "";
	private int years;
	private int months;
	private int days;

	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modfiy_birthday);
		initCustomNavigation();

		birthday = getIntent().getStringExtra("birthday");
		System.out.println("---------------------birthday==" + birthday);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			Date date = sdf.parse(birthday);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			years = calendar.get(Calendar.YEAR);
			months = calendar.get(Calendar.MONTH) + 1;
			days = calendar.get(Calendar.DAY_OF_MONTH);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		float scale = getResources().getDisplayMetrics().density;
		WidthPixels = (int) (AndroidCommonHelper.getScreenWidthPixels(ModfiyBirthdayActivity.this) - 30 * scale);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		year_list = new ArrayList<String>();
		int index = 0;
		for (int i = year - 70; i <= year; i++)
		{
			year_list.add(String.valueOf(i));
			if (i == years)
				year_index = index;
			index++;
		}
		month_list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++)
		{
			month_list.add(String.valueOf(i));
			if (i == months)
				month_index = i - 1;
		}
		day_list = new ArrayList<String>();
		if (year_list.size() > 0 && month_list.size() > 0)
		{
			int _days = AndroidCommonHelper.getDaysByYearAndMonth(Integer.valueOf(year_list.get(year_index)),
				Integer.valueOf(month_list.get(month_index)));
			for (int i = 1; i <= _days; i++)
			{
				day_list.add(String.valueOf(i));
				if (i == days)
					day_index = i - 1;
			}
		}

		mLoopViewYear = (LoopView) findViewById(R.id.mWheelYear);
		mLoopViewYear.setWidth(WidthPixels / 3);
		mLoopViewYear.setListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(int index)
			{
				year_index = index;
				settingsDayWheel();
			}
		});
		mLoopViewYear.setItems(year_list);
		mLoopViewYear.setInitPosition(year_index);
		mLoopViewYear.setTextSize(20f);

		mLoopViewMonth = (LoopView) findViewById(R.id.mWheelMonth);
		mLoopViewMonth.setWidth(WidthPixels / 3);
		mLoopViewMonth.setListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(int index)
			{
				month_index = index;
				settingsDayWheel();
			}
		});
		mLoopViewMonth.setItems(month_list);
		mLoopViewMonth.setInitPosition(month_index);
		mLoopViewMonth.setTextSize(20f);

		mLoopViewDay = (LoopView) findViewById(R.id.mWheelDay);
		mLoopViewDay.setWidth(WidthPixels / 3);
		mLoopViewDay.setListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(int index)
			{
				day_index = index;
			}
		});
		mLoopViewDay.setItems(day_list);
		mLoopViewDay.setInitPosition(day_index);
		mLoopViewDay.setTextSize(20f);
	}

	private void settingsDayWheel()
	{
		day_list = new ArrayList<String>();
		if (year_list.size() > 0 && month_list.size() > 0)
		{
			int days = AndroidCommonHelper.getDaysByYearAndMonth(Integer.valueOf(year_list.get(year_index)),
				Integer.valueOf(month_list.get(month_index)));
			for (int i = 1; i <= days; i++)
			{
				day_list.add(String.valueOf(i));
			}
		}
		mLoopViewDay.setItems(day_list);
	}

	private void initCustomNavigation()
	{
		mCustomNavigation = new CustomNavigation(findViewById(R.id.mCustomNavigation));
		mCustomNavigation.setICustomNavigation(this);
		mCustomNavigation.setLeftImageView(R.drawable.back, View.VISIBLE);
		mCustomNavigation.setRightTextView("确定", 0xff3198fd, 14f, View.VISIBLE);
		mCustomNavigation.setCustomNavTitleTextView("选择时间", 0xff3e3e3e, 16f);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void mLeftImageViewClick()
	{
		finish();
	}

	@Override
	public void mRightImageViewClick()
	{

	}

	@Override
	public void mRightTextView()
	{
		System.out.println("-----------------------birthday=" + year_list.get(year_index) + "-" + month_list.get(month_index)
			+ "-" + day_list.get(day_index));
	}
}
