/*
 * Subclasses ViewPager without changing its behavior; the one constructor passes just the Context
 * to ViewPager.
 */
package com.quaranix.android.photoviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 图片浏览页左右翻页的ViewPager。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}
}
