/*
 * Wraps a navigation bar layout. The constructor finds the left icon, title, right text and right
 * icon inside the given root and registers itself as their click listener. Setters change each
 * part's look, and onClick forwards a tap to the matching ICustomNavigation method. Until
 * setICustomNavigation is called, taps are ignored.
 */
package com.quaranix.android.lib;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;

/**
 * 自定义导航栏：左图标、标题、右文字、右图标，点击交给ICustomNavigation
 */
public class CustomNavigation implements OnClickListener {
    /**
     * Public so callers can adjust these views beyond what the setters cover.
     */
    public ImageView mCustonLeftImageView;
    public TextView mCustomNavTitleTextView;
    public TextView mRightTextView;
    public ImageView mRightImageView;
    private ICustomNavigation mICustomNavigation;

    /**
     * One callback per clickable part; the title has none.
     */
    public interface ICustomNavigation {
        void mLeftImageViewClick();

        void mRightImageViewClick();

        void mRightTextView();
    }

    /**
     * The root must contain all four ids; a missing one leaves a null field, and the
     * setOnClickListener call below then throws.
     */
    public CustomNavigation(View mRootView) {
        mCustonLeftImageView = (ImageView) mRootView.findViewById(R.id.mCustonLeftImageView);
        mCustomNavTitleTextView = (TextView) mRootView.findViewById(R.id.mCustomNavTitleTextView);
        mRightTextView = (TextView) mRootView.findViewById(R.id.mRightTextView);
        mRightImageView = (ImageView) mRootView.findViewById(R.id.mRightImageView);
        mCustonLeftImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
    }

    public void setICustomNavigation(ICustomNavigation mICustomNavigation) {
        this.mICustomNavigation = mICustomNavigation;
    }

    public void setLeftImageView(int mResId, int mVisibility) {
        mCustonLeftImageView.setImageResource(mResId);
        mCustonLeftImageView.setVisibility(mVisibility);
    }

    public void setRightTextView(String mText, int mColor, float mSize, int mVisibility) {
        mRightTextView.setText(mText);
        mRightTextView.setTextColor(mColor);
        // TextView.setTextSize(float) takes sp units.
        mRightTextView.setTextSize(mSize);
        mRightTextView.setVisibility(mVisibility);
    }

    public void setRightImageView(int mResId, int mVisibility) {
        mRightImageView.setImageResource(mResId);
        mRightImageView.setVisibility(mVisibility);
    }

    public void setCustomNavTitleTextView(String mText, int mColor, float mSize) {
        mCustomNavTitleTextView.setText(mText);
        mCustomNavTitleTextView.setTextColor(mColor);
        mCustomNavTitleTextView.setTextSize(mSize);
    }

    @Override
    public void onClick(View v) {
        if (mICustomNavigation == null) {
            return;
        }
        // Identity comparison against the stored views picks the callback; a click from any other
        // view does nothing.
        if (v == mCustonLeftImageView) {
            mICustomNavigation.mLeftImageViewClick();
        } else if (v == mRightTextView) {
            mICustomNavigation.mRightTextView();
        } else if (v == mRightImageView) {
            mICustomNavigation.mRightImageViewClick();
        }
    }
}
