/*
 * Date arithmetic on yyyy-MM-dd strings.
 */
package com.pelnetro.postman.database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期帮助类
 */
public class DateTimeHelpr {

	/** 指定日期（yyyy-MM-dd）之前days天的日期 **/
	public static String getDateByDay(int days, String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so the result counts back
			// from today instead.
			calendar.setTime(formatter.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A negative days value moves forward in time. Month and year borders roll over, e.g. one
		// day back from the first of a month gives the previous month's last day.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return formatter.format(calendar.getTime());
	}
}
