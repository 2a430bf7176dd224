/*
 * Checks that ViewPagerActivity makes one page per comma-separated name in pic, prefixes the names
 * with pic_url to load them, and opens on the page given by num.
 */
package com.quaranix.android.photoviewpager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnetro.postman.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest extends AppTest {

    /** The colour of the page the given number of screens right of the one on screen. */
    private static int colour(ViewPager pager, int offset) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = (ImageView) pager.getChildAt(i);
            if (view.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return 0;
    }

    @Test
    public void showsBothPicturesFromTheServerTheSecondFirst() {
        Intent intent = new Intent().putExtra("pic", "photo_red.png,photo_blue.png")
                .putExtra("pic_url", "http://www.api.example:8080/images/").putExtra("num", 1);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // num 1 selects the second page.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> colour(pager, 0) != 0 && colour(pager, -1) != 0);
        // On screen is the second file's colour, and one screen to the left the first file's.
        assertEquals(0xff1e88e5, colour(pager, 0));
        assertEquals(0xffe53935, colour(pager, -1));
    }
}
