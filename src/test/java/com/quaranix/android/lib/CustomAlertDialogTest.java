/*
 * Checks CustomAlertDialog, which drives a layout already inside an activity rather than its own
 * window. It is built on that root view and stays hidden until show(). setTextView fills its four
 * texts and the colour of the sure button, each of its three clickable views reaches its own
 * listener method, and hide() hides the root again.
 */
package com.quaranix.android.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;
import com.pelnetro.postman.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest extends AppTest {

    @Test
    public void showsTextsReachesEachListenerAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is inflated into a plain activity so the dialog's root view exists.
        activity.setContentView(R.layout.custom_alert_dialog);
        View root = activity.findViewById(R.id.mAlertDialogRelativeLayout);
        CustomAlertDialog dialog = new CustomAlertDialog(root);
        StringBuilder clicks = new StringBuilder();
        dialog.setICustomAlertDialog(new CustomAlertDialog.ICustomAlertDialog() {
            public void MyAlertDialogButtonClick() { clicks.append("mask "); }
            public void MyAlterDialogCancelTextViewClick() { clicks.append("cancel "); }
            public void MyAlterDialogSureTextViewClick() { clicks.append("sure"); }
        });
        // The arguments are title, message, cancel text and sure text, then two colours; the
        // second one lands on the sure button, as checked below.
        dialog.setTextView("解绑提示", "确定解绑这张银行卡吗？", "取消", "解绑", 0xff3e3e3e, 0xff3198fd);
        // Setting the texts alone does not show the root.
        assertEquals(View.GONE, root.getVisibility());
        dialog.show();
        assertEquals(View.VISIBLE, root.getVisibility());
        TextView sure = (TextView) root.findViewById(R.id.mAlterDialogSureTextView);
        assertEquals("解绑提示", ((TextView) root.findViewById(R.id.mAlterDialogTitleTextView)).getText().toString());
        assertEquals("确定解绑这张银行卡吗？", ((TextView) root.findViewById(R.id.mAlterDialogMessageTextView)).getText().toString());
        assertEquals("取消", ((TextView) root.findViewById(R.id.mAlterDialogCancelTextView)).getText().toString());
        assertEquals("解绑", sure.getText().toString());
        assertEquals(0xff3198fd, sure.getCurrentTextColor());
        root.findViewById(R.id.mAlertDialogButton).performClick();
        root.findViewById(R.id.mAlterDialogCancelTextView).performClick();
        sure.performClick();
        // Each click appended exactly one word, in tap order, so each view reaches only its own
        // method.
        assertEquals("mask cancel sure", clicks.toString());
        dialog.hide();
        assertEquals(View.GONE, root.getVisibility());
    }
}
