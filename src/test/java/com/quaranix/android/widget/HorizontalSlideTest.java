/*
 * Checks HorizontalSlide, a paged view filled by setAdapter from title-and-image models. The title
 * follows the current page, a row of dots marks it, a timer advances the page as main-looper time
 * passes, taps on a page reach the listener, and the timer stops once the activity is destroyed.
 */
package com.quaranix.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;
import com.pelnetro.postman.AppTest;
import com.quaranix.android.model.HorizontalSlideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HorizontalSlideTest extends AppTest {

    /**
     * Pixel (0, 0) of the drawable's bitmap, or 0 when there is none.
     */
    private static int colour(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? 0 : ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTitlesAndDotsFollowsPagesAndPassesTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalSlide slide = new HorizontalSlide(activity);
        activity.setContentView(slide);
        int[] taps = {0};
        slide.setIHorizontalSlide(() -> taps[0]++);
        // The fields are set before setAdapter; seconds = 3 matches the three-second advances
        // below, each of which moves one page.
        slide.area = 1;
        slide.seconds = 3;
        slide.PageWidthHeight = 16;
        String images = "http://www.api.example:8080/images/";
        slide.setAdapter(new ArrayList<>(Arrays.asList(new HorizontalSlideModel("首充送礼", images + "photo_red.png"),
                new HorizontalSlideModel("代练八折", images + "photo_blue.png"))));
        TextView title = (TextView) slide.findViewById(R.id.mTitleTextView);
        LinearLayout dots = (LinearLayout) slide.findViewById(R.id.mCustomSpace);
        assertEquals("首充送礼", title.getText().toString());
        // Dots sit at even indices with an invisible child between them, so the second page's dot
        // is child 2. The first dot is lit.
        assertEquals(0xff3198fd, colour(dots.getChildAt(0).getBackground()));
        assertEquals(0xffcccccc, colour(dots.getChildAt(2).getBackground()));
        assertEquals(View.INVISIBLE, dots.getChildAt(1).getVisibility());
        // The second page's image loads asynchronously, so the test waits for its pixel.
        waitFor(() -> colour(((ImageView) slide.list.get(1)).getDrawable()) == 0xff1e88e5);

        // Three seconds of looper time move the slide to page 1; the title and the lit dot follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, slide.getCurrentItem());
        assertEquals("代练八折", title.getText().toString());
        assertEquals(0xffcccccc, colour(dots.getChildAt(0).getBackground()));
        assertEquals(0xff3198fd, colour(dots.getChildAt(2).getBackground()));
        // slide.list holds the page views, and tapping one calls the listener exactly once.
        slide.list.get(1).performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void aNewAdapterLightsItsOwnDotsAndSlidingStopsWithTheScreen() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        HorizontalSlide slide = new HorizontalSlide(controller.get());
        controller.get().setContentView(slide);
        slide.seconds = 3;
        slide.PageWidthHeight = 16;
        slide.setAdapter(new ArrayList<>(Arrays.asList(new HorizontalSlideModel("a", ""), new HorizontalSlideModel("b", ""))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The new adapter replaces the first one after a page has advanced, and its own first dot
        // is lit.
        slide.setAdapter(new ArrayList<>(Arrays.asList(new HorizontalSlideModel("c", ""), new HorizontalSlideModel("d", ""))));
        LinearLayout dots = (LinearLayout) slide.findViewById(R.id.mCustomSpace);
        assertEquals(0xff3198fd, colour(dots.getChildAt(0).getBackground()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later the new set is on page 1.
        assertEquals(1, slide.getCurrentItem());
        assertEquals(0xffcccccc, colour(dots.getChildAt(0).getBackground()));
        assertEquals(0xff3198fd, colour(dots.getChildAt(2).getBackground()));

        controller.pause().stop().destroy();
        // After destroy, three more seconds pass and the page stays at 1, so sliding has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, slide.getCurrentItem());
    }
}
