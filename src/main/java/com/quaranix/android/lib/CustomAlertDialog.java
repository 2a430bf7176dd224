/*
 * Binds an alert panel found under a given root view and forwards its clicks to a replaceable
 * callback. The panel has a title, a message, a button, and cancel and sure text views. The
 * constructor looks up the views and attaches one listener to each clickable one. Each listener
 * calls the matching method on mICustomAlertDialog at click time. Callers set texts and colors
 * through the setTextView overloads, then toggle the panel with show and hide. The callback starts
 * as a do-nothing implementation, so clicks before setICustomAlertDialog are ignored.
 */
package com.quaranix.android.lib;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;

public class CustomAlertDialog {

    // 弹出提示消息
    private LinearLayout mAlertDialogLinearLayout;
    /**
     * The only view whose visibility this class changes, through show, hide and
     * setAlertDialogRelativeLayoutVisibility.
     */
    private RelativeLayout mAlertDialogRelativeLayout;
    private Button mAlertDialogButton;
    private TextView mAlterDialogTitleTextView;
    private TextView mAlterDialogMessageTextView;

    private TextView mAlterDialogCancelTextView;
    private TextView mAlterDialogSureTextView;

    /**
     * mRootView must contain every id looked up here; if the button, cancel or sure view is
     * absent, findViewById returns null and setting its listener throws NullPointerException.
     */
    public CustomAlertDialog(View mRootView) {

        mAlertDialogLinearLayout = (LinearLayout) mRootView.findViewById(R.id.mAlertDialogLinearLayout);
        mAlertDialogRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mAlertDialogRelativeLayout);
        mAlertDialogButton = (Button) mRootView.findViewById(R.id.mAlertDialogButton);
        // Listeners are attached once, to the views found now; the view setters below swap stored
        // references without attaching listeners to the new views.
        mAlertDialogButton.setOnClickListener(new MyAlertDialogButtonClick());
        mAlterDialogTitleTextView = (TextView) mRootView.findViewById(R.id.mAlterDialogTitleTextView);
        mAlterDialogMessageTextView = (TextView) mRootView.findViewById(R.id.mAlterDialogMessageTextView);

        mAlterDialogCancelTextView = (TextView) mRootView.findViewById(R.id.mAlterDialogCancelTextView);
        mAlterDialogCancelTextView.setOnClickListener(new MyAlterDialogCancelTextViewClick());
        mAlterDialogSureTextView = (TextView) mRootView.findViewById(R.id.mAlterDialogSureTextView);
        mAlterDialogSureTextView.setOnClickListener(new MyAlterDialogSureTextViewClick());


    }

    /**
     * Inner and non-static, so it reads the outer field mICustomAlertDialog on every click; a
     * callback set after construction takes effect without re-registering listeners.
     */
    class MyAlertDialogButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mICustomAlertDialog.MyAlertDialogButtonClick();
        }

    }

    /**
     * Same late lookup as the button listener; setting this listener also makes the cancel text
     * view clickable.
     */
    class MyAlterDialogCancelTextViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mICustomAlertDialog.MyAlterDialogCancelTextViewClick();
        }

    }

    class MyAlterDialogSureTextViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mICustomAlertDialog.MyAlterDialogSureTextViewClick();

        }

    }

    /**
     * Sets only the four texts; text colors stay as the last colored overload or the layout left
     * them.
     */
    public void setTextView(String mAlterDialogTitleTextView,
                            String mAlterDialogMessageTextView, String mAlterDialogCancelTextView,
                            String mAlterDialogSureTextView) {
        this.mAlterDialogTitleTextView.setText(mAlterDialogTitleTextView);
        this.mAlterDialogMessageTextView.setText(mAlterDialogMessageTextView);
        this.mAlterDialogCancelTextView.setText(mAlterDialogCancelTextView);
        this.mAlterDialogSureTextView.setText(mAlterDialogSureTextView);
    }

    /**
     * GONE in hide also removes the panel from layout measurement, unlike INVISIBLE; show brings
     * it back with the texts and colors set earlier.
     */
    public void show() {
        setAlertDialogRelativeLayoutVisibility(View.VISIBLE);
    }

    public void hide() {
        setAlertDialogRelativeLayoutVisibility(View.GONE);
    }

    /**
     * Any View visibility constant works here; show and hide pass VISIBLE and GONE.
     */
    public void setAlertDialogRelativeLayoutVisibility(int visibility) {
        this.mAlertDialogRelativeLayout.setVisibility(visibility);
    }

    /**
     * Gives both action texts the same color; mColor is a packed ARGB int as TextView.setTextColor
     * takes, not a resource id, e.g. 0xFFFF0000 for opaque red.
     */
    public void setTextView(String mAlterDialogTitleTextView, String mAlterDialogMessageTextView,
                            String mAlterDialogCancelTextView, String mAlterDialogSureTextView, int mColor) {
        this.mAlterDialogTitleTextView.setText(mAlterDialogTitleTextView);
        this.mAlterDialogMessageTextView.setText(mAlterDialogMessageTextView);
        this.mAlterDialogCancelTextView.setText(mAlterDialogCancelTextView);
        this.mAlterDialogSureTextView.setText(mAlterDialogSureTextView);
        this.mAlterDialogCancelTextView.setTextColor(mColor);
        this.mAlterDialogSureTextView.setTextColor(mColor);

    }

    /**
     * Left means cancel and right means sure: mLeftColor goes to the cancel text and mRightColor
     * to the sure text.
     */
    public void setTextView(String mAlterDialogTitleTextView, String mAlterDialogMessageTextView,
                            String mAlterDialogCancelTextView, String mAlterDialogSureTextView, int mLeftColor, int mRightColor) {
        this.mAlterDialogTitleTextView.setText(mAlterDialogTitleTextView);
        this.mAlterDialogMessageTextView.setText(mAlterDialogMessageTextView);
        this.mAlterDialogCancelTextView.setText(mAlterDialogCancelTextView);
        this.mAlterDialogSureTextView.setText(mAlterDialogSureTextView);
        this.mAlterDialogCancelTextView.setTextColor(mLeftColor);
        this.mAlterDialogSureTextView.setTextColor(mRightColor);

    }

    /**
     * Implemented by the caller; each method runs on a click of one view, button, cancel or sure,
     * and receives no view argument.
     */
    public interface ICustomAlertDialog {

        public void MyAlertDialogButtonClick();

        public void MyAlterDialogCancelTextViewClick();

        public void MyAlterDialogSureTextViewClick();

    }

    /**
     * Public and non-null by default: the empty bodies make every click a no-op until
     * setICustomAlertDialog or direct assignment replaces it.
     */
    public ICustomAlertDialog mICustomAlertDialog = new ICustomAlertDialog() {

        @Override
        public void MyAlertDialogButtonClick() {
        }

        @Override
        public void MyAlterDialogCancelTextViewClick() {
        }

        @Override
        public void MyAlterDialogSureTextViewClick() {
        }
    };

    /**
     * The value is stored as given; null makes the next click throw NullPointerException inside
     * the listener.
     */
    public void setICustomAlertDialog(ICustomAlertDialog mICustomAlertDialog) {
        this.mICustomAlertDialog = mICustomAlertDialog;
    }

    /**
     * The view getters and setters expose the found views; a setter only changes what later calls
     * such as setTextView or show act on.
     */
    public LinearLayout getmAlertDialogLinearLayout() {
        return mAlertDialogLinearLayout;
    }

    public void setmAlertDialogLinearLayout(LinearLayout mAlertDialogLinearLayout) {
        this.mAlertDialogLinearLayout = mAlertDialogLinearLayout;
    }

    public RelativeLayout getmAlertDialogRelativeLayout() {
        return mAlertDialogRelativeLayout;
    }

    public void setmAlertDialogRelativeLayout(RelativeLayout mAlertDialogRelativeLayout) {
        this.mAlertDialogRelativeLayout = mAlertDialogRelativeLayout;
    }

    public Button getmAlertDialogButton() {
        return mAlertDialogButton;
    }

    public void setmAlertDialogButton(Button mAlertDialogButton) {
        this.mAlertDialogButton = mAlertDialogButton;
    }

    public TextView getmAlterDialogTitleTextView() {
        return mAlterDialogTitleTextView;
    }

    public void setmAlterDialogTitleTextView(TextView mAlterDialogTitleTextView) {
        this.mAlterDialogTitleTextView = mAlterDialogTitleTextView;
    }

    public TextView getmAlterDialogMessageTextView() {
        return mAlterDialogMessageTextView;
    }

    public void setmAlterDialogMessageTextView(TextView mAlterDialogMessageTextView) {
        this.mAlterDialogMessageTextView = mAlterDialogMessageTextView;
    }

    public TextView getmAlterDialogCancelTextView() {
        return mAlterDialogCancelTextView;
    }

    public void setmAlterDialogCancelTextView(TextView mAlterDialogCancelTextView) {
        this.mAlterDialogCancelTextView = mAlterDialogCancelTextView;
    }

    public TextView getmAlterDialogSureTextView() {
        return mAlterDialogSureTextView;
    }

    public void setmAlterDialogSureTextView(TextView mAlterDialogSureTextView) {
        this.mAlterDialogSureTextView = mAlterDialogSureTextView;
    }
}
