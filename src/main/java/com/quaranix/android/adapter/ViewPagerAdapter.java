/*
 * Pages through a fixed list of ready-made views. Each view is added to the container when the
 * pager asks for that page and removed when the page is dropped. Clicks on any page go to the
 * IViewPagerAdapter callback if one is set.
 */
package com.quaranix.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以现成的View作为页面的适配器，点击页面时通知IViewPagerAdapter。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private IViewPagerAdapter mIViewPagerAdapter;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is read at click time, so setting it after the pages exist still
				// works.
				if (mIViewPagerAdapter != null) {
					mIViewPagerAdapter.ClickViewPager();
				}
			}
		});
		// A view can have only one parent; destroyItem's removeView is what lets the same view be
		// added again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface IViewPagerAdapter {
		/**
		 * 页面点击
		 */
		public void ClickViewPager();
	}

	public void setIViewPagerAdapter(IViewPagerAdapter mIViewPagerAdapter) {
		this.mIViewPagerAdapter = mIViewPagerAdapter;
	}
}
