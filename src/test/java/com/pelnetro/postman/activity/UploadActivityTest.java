/*
 * Builds the upload screen twice, once from a bare intent and once with an "orderid" extra. Each
 * time it checks that mWebView is a WebView and is shown.
 */
package com.pelnetro.postman.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.pelnetro.postman.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest extends AppTest {

    @Test
    public void opensWithItsWebViewWithOrWithoutAnOrder() {
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtra("orderid", "20001")}) {
            UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
            assertTrue(activity.findViewById(R.id.mWebView) instanceof WebView);
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so this also checks that nothing around the WebView is hidden.
            assertTrue(activity.findViewById(R.id.mWebView).isShown());
        }
    }
}
