/*
 * Banner carousel: a ViewPager of images with a row of page dots, an optional title and timed
 * auto-advance. setAdapter turns each HorizontalSlideModel into a dot and an invisible spacer in
 * mCustomSpace, an ImageView in list and an entry in sourcelist, then wraps list in a
 * ViewPagerAdapter. The page listener moves the focused dot and the title as pages change, while
 * runnable reposts itself on handler every seconds, started and stopped by attaching and
 * detaching. Taps reach ClickViewPager from the adapter and go on to mIHorizontalSlide.
 * PageWidthHeight, area, seconds and the flags are read inside setAdapter, so set them before
 * calling it.
 */
package com.quaranix.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;
import com.quaranix.android.adapter.ViewPagerAdapter;
import com.quaranix.android.lib.ImageLoader;
import com.quaranix.android.model.HorizontalSlideModel;

import java.util.ArrayList;

/**
 * 首页图片滑动控件(实现了图片点击事件)。
 * 
 */
public class HorizontalSlide extends RelativeLayout implements
		ViewPagerAdapter.IViewPagerAdapter {

	/**
	 * 该类的上下文
	 */
	public Context context = null;
	/**
	 * 是否自动滑动(默认自动滑动)
	 */
	public boolean isAnimation = true;
	/**
	 * 是否显示页数(默认显示)
	 */
	public boolean isShowPage = true;
	/**
	 * 是否显示标题(默认显示)
	 */
	public boolean isShowTitle = true;
	/**
	 * 自动滑动的秒数
	 */
	public int seconds;
	/**
	 * 页码指示所在的布局
	 */
	public LinearLayout mLinearLayout;
	/**
	 * 页码圆点宽高
	 */
	public int PageWidthHeight;
	/**
	 * 位置
	 */
	public int area;

	/**
	 * Runs runnable on the thread that created this view; each fresh post is preceded by
	 * removeCallbacks on this same handler, keeping at most one advance pending.
	 */
	public Handler handler = new Handler();
	private TextView mTitleTextView;
	private LinearLayout mCustomSpace;
	private View view;
	private ViewPager viewPager;

	/**
	 * viewList holds the dots, list the page images and sourcelist the models, all filled in the
	 * same index order, so one page position indexes all three.
	 */
	public ArrayList<View> viewList = new ArrayList<View>();
	public ArrayList<View> list = new ArrayList<View>();
	public ArrayList<HorizontalSlideModel> sourcelist = new ArrayList<HorizontalSlideModel>();

	public ImageLoader mImageLoader = null;

	public HorizontalSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initController(context);
	}

	public HorizontalSlide(Context context) {
		super(context);
		initController(context);
	}

	/**
	 * 初始化控件
	 * 
	 * @param mContext
	 *            上下文
	 */
	public void initController(Context mContext) {
		this.context = mContext;
		mImageLoader = new ImageLoader(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// The throwaway LinearLayout only supplies layout params for the inflated root;
		// attachToRoot is false and addView below attaches it to this layout.
		view = inflater.inflate(R.layout.horizontalslide, new LinearLayout(
				context), false);
		viewPager = (ViewPager) view.findViewById(R.id.horizontalslide_viewpager);
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
		mTitleTextView = (TextView) view.findViewById(R.id.mTitleTextView);
		mCustomSpace = (LinearLayout) view.findViewById(R.id.mCustomSpace);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
		addView(view);
	}

	/**
	 * 清空页码圆点和页面
	 */
	public void removeViewPage() {
		// Clears both the dot row and the pager's child views before setAdapter rebuilds them.
		mCustomSpace.removeAllViews();
		viewPager.removeAllViews();
	}

	/**
	 * 设置适配器
	 * */
	@SuppressLint("NewApi")
	public void setAdapter(ArrayList<HorizontalSlideModel> mCollectionsEntities) {
		// Fresh lists and a fresh page listener, so the new adapter never shares lists or the
		// highlighted dot with a previous one.
		sourcelist = new ArrayList<HorizontalSlideModel>();
		list = new ArrayList<View>();
		viewList = new ArrayList<View>();
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
		removeViewPage();
		RelativeLayout.LayoutParams params;
		// Each model adds two children to mCustomSpace, a dot and an invisible spacer of the same
		// size, so three models give six children alternating dot, spacer.
		for (int i = 0; i < mCollectionsEntities.size(); i++) {
			View dot = new View(context);
			View spacer = new View(context);
			params = new RelativeLayout.LayoutParams(PageWidthHeight,
					PageWidthHeight);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.dot_normal);
			mCustomSpace.addView(dot);

			// area 1 centers the dot row (applied once, on the last model) and loads each image
			// from its URL; any other area shows the fixed home_banner drawable on every page.
			if (area == 1) {
				if (i == mCollectionsEntities.size() - 1) {
					mCustomSpace.setGravity(Gravity.CENTER);
				}
			}
			// A single page hides its only dot, though its space in the row is kept.
			if (mCollectionsEntities.size() == 1) {
				dot.setVisibility(View.INVISIBLE);
			}

			spacer.setLayoutParams(params);
			spacer.setBackgroundResource(R.drawable.dot_normal);
			spacer.setVisibility(View.INVISIBLE);
			mCustomSpace.addView(spacer);

			viewList.add(dot);

			HorizontalSlideModel entity = mCollectionsEntities.get(i);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (area == 1) {
				if (entity.getUrl() != null && !entity.getUrl().equals("")) {
					if (mImageLoader == null) {
						mImageLoader = new ImageLoader(context);
					}
					mImageLoader.setBackground(false);
					Log.i("mlog",
							"itemModel.getUrl():"
									+ entity.getUrl());
					mImageLoader.DisplayImage(entity.getUrl(), imageView,
							false);
				}
			} else {
				imageView.setImageResource(R.drawable.home_banner);
			}
			list.add(imageView);

			sourcelist.add(entity);
		}
		Log.i("mlog", "list:" + list.size());
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(list);
		vpAdapter
				.setIViewPagerAdapter(this);
		viewPager.setAdapter(vpAdapter);
		// The first dot starts focused, matching the listener's hisPosition of 0 so the first page
		// change resets it.
		if (mCollectionsEntities.size() > 0) {
			if (isShowTitle) {
				mTitleTextView.setText(mCollectionsEntities.get(0).getTitle());
			}

			viewList.get(0).setBackgroundResource(R.drawable.dot_focused);

		}
		// Hiding mLinearLayout removes the whole page indicator area.
		if (!isShowPage) {
			mLinearLayout.setVisibility(View.GONE);
		}
		if (isAnimation) {
			handler.removeCallbacks(runnable);
			// The delay is seconds in milliseconds, for example 3 gives 3000; with seconds left at
			// 0 the first advance is posted with no delay.
			handler.postDelayed(runnable, seconds * 1000);
		}
	}

	/**
	 * 获取当前页面
	 */
	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * 当前页面点击事件
	 */
	@Override
	public void ClickViewPager() {
		// Adapter taps land here and go to mIHorizontalSlide, which stays the no-op below until
		// setIHorizontalSlide replaces it.
		mIHorizontalSlide.ClickViewPager();// 调用实现类的方法
	}

	/**
	 * 自动滑动线程
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// Wraps at the last model: with three models the pages go 0, 1, 2, 0, and each run
			// reposts itself for the next step.
			int position = viewPager.getCurrentItem();
			if (position == sourcelist.size() - 1) {
				position = 0;
				viewPager.setCurrentItem(position);
			} else {
				viewPager.setCurrentItem(++position);
			}
			handler.postDelayed(runnable, seconds * 1000);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sliding stops while the view is off screen and starts again when it comes back.
		if (isAnimation && sourcelist.size() > 0) {
			// Checking sourcelist keeps the timer from starting before setAdapter has supplied
			// pages.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, seconds * 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling before super means no advance fires on a pager that is leaving the window.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	/**
	 * 页面切换的监听器
	 */
	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public int hisPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			if (isShowTitle) {
				mTitleTextView.setText(sourcelist.get(position).getTitle());
			}

			// The new dot is focused first and then hisPosition's dot reset, so hisPosition must
			// still hold the previous page here.
			viewList.get(position).setBackgroundResource(R.drawable.dot_focused);
			viewList.get(hisPosition).setBackgroundResource(
					R.drawable.dot_normal);
			hisPosition = position;
		}
	}

	public interface IHorizontalSlide {
		/**
		 * 点击实现方法
		 */
		public void ClickViewPager();
	}

	/**
	 * Default no-op listener, so ClickViewPager can call through before any listener has been set.
	 */
	public IHorizontalSlide mIHorizontalSlide = new IHorizontalSlide() {
		@Override
		public void ClickViewPager() {
		}
	};

	/**
	 * 设置点击实现类的方法
	 * 
	 * @param mIHorizontalSlide
	 */
	public void setIHorizontalSlide(IHorizontalSlide mIHorizontalSlide) {
		this.mIHorizontalSlide = mIHorizontalSlide;
	}
}
