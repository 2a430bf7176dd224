/*
 * Shows a full-screen, black-backed, swipeable gallery of remote images passed in the launching
 * intent. onCreate reads a comma-separated list of names, a shared URL prefix and a start index
 * into fields. SamplePagerAdapter then reads those static fields to build one PhotoView per name,
 * loading each through ImageLoader.
 */
package com.quaranix.android.photoviewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quaranix.android.lib.ImageLoader;

public class ViewPagerActivity extends Activity {

	private ViewPager mViewPager;

	private static String[] pics;
	private static String pic_url = "";
	private int num = 0;
	private static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Title removal and the fullscreen flags are set before setContentView, since window
		// features must be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		mViewPager.setBackgroundColor(Color.parseColor("#000000"));
		// A pic of "a.jpg,b.jpg" with pic_url "p/" gives two pages that load "p/a.jpg" and
		// "p/b.jpg"; the extra must be present, since split is called on it directly.
		pics = getIntent().getStringExtra("pic").split(",");
		pic_url = getIntent().getStringExtra("pic_url");
		num = getIntent().getIntExtra("num", 0);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(num);

	}

	
	
	static class SamplePagerAdapter extends PagerAdapter {
		ImageLoader loader = new ImageLoader(context);

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			loader.DisplayImage(pic_url + pics[position], photoView, false);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
