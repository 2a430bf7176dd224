/*
 * Drives a prompt overlay found under a root view, made of one outer container, a spinner panel
 * and a message panel with an optional face image. Each prompt method makes the outer container
 * visible, shows one inner panel, hides the other and sets the text. Every method except
 * LoadingPrompt with a false flag then schedules hideRunnable through CloseLoadingRelativeLayout,
 * which clears any earlier pending hide first. The delayed hide turns off only the outer
 * container.
 */
package com.quaranix.android.lib;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;

public class PromptMessage {
    /*
     * Loading提示信息
     */
    // Loading加载提示
    public RelativeLayout mPromptMessageLoadingRelativeLayout;
    /**
     * Spinner panel, holding the progress bar or done image plus mPromptMessageTextView; only
     * LoadingPrompt shows it, and every other prompt hides it.
     */
    public RelativeLayout mPromptMessageRelativeLayout;
    public ProgressBar mPromptMessageProgressBar;
    public ImageView mPromptMessageImageView;
    public TextView mPromptMessageTextView;
    // 提示信息
    public RelativeLayout mPromptRelativeLayout;
    /**
     * Switched between the smile and face drawables or hidden by setFaceImageView;
     * ErrorPrompt(String) and PromptImageView set it directly.
     */
    public ImageView mPromptMessageFaceImageView;
    public TextView mErrorMsgTextView;
    // One pending hide at a time: a new prompt replaces the hide that an earlier one scheduled.
    // Built on the main thread with the prompt, so the hide runs there.
    private Handler handler = new Handler();
    /**
     * Hides only the outer container, so the inner panels and the face keep the state the last
     * prompt gave them; every prompt sets both inner panels again before showing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mPromptMessageLoadingRelativeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Only looks up views; nothing is shown or scheduled until a prompt method runs, and a missing
     * id leaves a null field that fails on first use.
     */
    public PromptMessage(View mRootView) {
        mPromptMessageLoadingRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mPromptMessageLoadingRelativeLayout);
        mPromptMessageRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mPromptMessageRelativeLayout);
        mPromptMessageProgressBar = (ProgressBar) mRootView.findViewById(R.id.mPromptMessageProgressBar);
        mPromptMessageImageView = (ImageView) mRootView.findViewById(R.id.mPromptMessageImageView);
        mPromptMessageFaceImageView = (ImageView) mRootView.findViewById(R.id.mPromptMessageFaceImageView);
        mPromptMessageTextView = (TextView) mRootView.findViewById(R.id.mPromptMessageTextView);
        mPromptRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mPromptRelativeLayout);
        mErrorMsgTextView = (TextView) mRootView.findViewById(R.id.mErrorMsgTextView);
    }

    /*
     * 加载中提示
     */
    public void LoadingPrompt(boolean flg, String errorMag) {
        // A true flg means the task is done: the image replaces the spinner and everything closes
        // after 2 s. A false flg shows the spinner with no auto-close, so it also cancels an earlier
        // prompt's pending hide.
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        // Switches the shared overlay to the spinner panel, replacing a message prompt still on
        // screen.
        mPromptMessageRelativeLayout.setVisibility(View.VISIBLE);
        mPromptRelativeLayout.setVisibility(View.GONE);
        mPromptMessageTextView.setText(errorMag);
        if (flg) {
            mPromptMessageImageView.setVisibility(View.VISIBLE);
            mPromptMessageProgressBar.setVisibility(View.GONE);
            // 异步框消失
            CloseLoadingRelativeLayout(2);
        } else {
            handler.removeCallbacks(hideRunnable);
            mPromptMessageProgressBar.setVisibility(View.VISIBLE);
            mPromptMessageImageView.setVisibility(View.GONE);
        }

        // errorMag must be non-null because equals is called on it; "" hides the text row so that
        // only the spinner or image shows.
        if (errorMag.equals("")) {
            mPromptMessageTextView.setVisibility(View.GONE);
        } else {
            mPromptMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 显示提示信息
     */
    public void ErrorPrompt(String errorMag) {
        // Same panel switch as the other message prompts: outer container on, spinner panel off,
        // message panel on.
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageFaceImageView.setVisibility(View.VISIBLE);
        mPromptMessageFaceImageView.setImageResource(R.drawable.face);
        mErrorMsgTextView.setText(errorMag);
        // Shows the face even after a prompt that hid it. The delay is fixed at 2000 ms.
        CloseLoadingRelativeLayout();

    }

    /**
     * Used by ErrorPrompt(String) and PromptTextView(String); in effect the same as
     * CloseLoadingRelativeLayout(2).
     */
    public void CloseLoadingRelativeLayout() {
        // Call this on the main thread. An earlier prompt's pending hide is cancelled.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }

    public void PromptTextView(String PromptMag) {
        // Case 3 hides the face, so the message panel shows text only.
        this.setFaceImageView(3);
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageFaceImageView.setVisibility(View.GONE);
        mErrorMsgTextView.setText(PromptMag);
        CloseLoadingRelativeLayout();
    }

    public void PromptTextView(String PromptMag, int mTimeSecond) {
        // Like the one-argument form, but the delay is mTimeSecond seconds; for example, 4 gives a
        // 4000 ms hide.
        this.setFaceImageView(3);
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mErrorMsgTextView.setText(PromptMag);
        CloseLoadingRelativeLayout(mTimeSecond);
    }

    public void PromptImageView(String PromptMag, int mImageId, int mTimeSecond) {
        // mImageId is a drawable resource id shown in the face view; it is set before the panels
        // appear, and the hide follows after mTimeSecond seconds.
        mPromptMessageFaceImageView.setVisibility(View.VISIBLE);
        mPromptMessageFaceImageView.setImageResource(mImageId);
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mErrorMsgTextView.setText(PromptMag);
        CloseLoadingRelativeLayout(mTimeSecond);
    }

    /*
     * 显示提示信息
     */
    public void ErrorPrompt(String errorMag, int mTimeSecond) {
        // Leaves the face as the previous call set it: after PromptTextView it stays hidden, and
        // after ErrorPrompt(String) it keeps the face drawable.
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mErrorMsgTextView.setText(errorMag);
        CloseLoadingRelativeLayout(mTimeSecond);
    }

    /*
     * 显示提示信息
     */
    public void ErrorPrompt(String errorMag, int mTimeSecond, int mFlg) {
        // The face is set before the panel shows, so an mFlg of 3 gives a text-only prompt, as
        // PromptTextView does.
        this.setFaceImageView(mFlg);
        mPromptMessageLoadingRelativeLayout.setVisibility(View.VISIBLE);
        mPromptMessageRelativeLayout.setVisibility(View.GONE);
        mPromptRelativeLayout.setVisibility(View.VISIBLE);
        mErrorMsgTextView.setText(errorMag);
        CloseLoadingRelativeLayout(mTimeSecond);

    }

    public void setFaceImageView(int mFlg) {
        // 1 shows the smile, 2 shows the face, and 3 hides the view; any other value leaves both
        // the image and its visibility untouched.
        switch (mFlg) {
            case 1:
                mPromptMessageFaceImageView.setVisibility(View.VISIBLE);
                mPromptMessageFaceImageView.setImageResource(R.drawable.smile);
                break;

            case 2:
                mPromptMessageFaceImageView.setVisibility(View.VISIBLE);
                mPromptMessageFaceImageView.setImageResource(R.drawable.face);
                break;

            case 3:
                mPromptMessageFaceImageView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Replaces the pending hide of an earlier prompt. For example, a 5 s prompt at t=0 followed by
     * a 2 s prompt at t=4 is hidden at t=6.
     */
    public void CloseLoadingRelativeLayout(int mTimeSecond) {
        handler.removeCallbacks(hideRunnable);
        // Seconds become milliseconds, so 3 gives 3000; zero or a negative value lets the hide run
        // as soon as the queue reaches it, and values above 2147483 overflow the int product.
        handler.postDelayed(hideRunnable, 1000 * mTimeSecond);
    }
}
