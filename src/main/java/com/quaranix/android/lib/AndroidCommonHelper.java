/*
 * Small helpers for display size and Calendar lookups.
 */
package com.quaranix.android.lib;

import android.content.Context;

import java.util.Calendar;

/**
 * 常用工具：屏幕宽度、某年某月的天数
 */
public class AndroidCommonHelper {

    public static int getScreenWidthPixels(Context context) {
        // Returns the width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** month 为 1-12 */
    public static int getDaysByYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so only the fields set next count.
        calendar.clear();
        // Calendar months start at 0, so month 2 becomes February; February of a leap year then
        // gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
