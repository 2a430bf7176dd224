/*
 * Tests the birthday picker. It starts ModfiyBirthdayActivity with a birthday extra, turns its
 * year, month and day wheels by simulated drags, and reads the chosen date by capturing what the
 * confirm button prints to System.out. The expected values show that the day is clamped to the
 * length of the chosen month and that the wheels wrap around.
 */
package com.pelnetro.postman.activity.myorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModfiyBirthdayActivityTest extends AppTest {

    /** Drags the wheel up by the given number of rows (7 show) and lets it settle. */
    private static void drag(View wheel, float rows) {
        // Rows may be fractional; the wheel snaps to the nearest row once it settles. For a 700 px
        // wheel, 1.3 rows gives dy = -130.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The date that "确定" prints. */
    private static String picked(ModfiyBirthdayActivity activity) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a buffer that flushes on every write, so the click's output is
        // caught in full.
        System.setOut(new PrintStream(buffer, true));
        try {
            activity.findViewById(R.id.mRightTextView).performClick();
        } finally {
            // The finally block restores System.out even if the click throws.
            System.setOut(out);
        }
        // The greedy .* removes everything up to the last "birthday=", leaving only the date.
        return buffer.toString().trim().replaceAll(".*birthday=", "");
    }

    @Test
    public void opensOnTheDateAndPicksDaysOfTheMonth() {
        Intent intent = new Intent().putExtra("birthday", "2000-01-31");
        ModfiyBirthdayActivity activity = Robolectric.buildActivity(ModfiyBirthdayActivity.class, intent).setup().get();
        // Month and day are printed without leading zeros.
        assertEquals("2000-1-31", picked(activity));
        drag(activity.findViewById(R.id.mWheelMonth), 1.3f);
        // 1.3 rows snaps to one month on; day 31 is clamped to 29, since the year 2000 is a leap
        // year.
        assertEquals("2000-2-29", picked(activity));
        drag(activity.findViewById(R.id.mWheelYear), 0.8f);
        // 0.8 rows snaps to one year on; the next year is not a leap year, so day 29 becomes 28.
        assertEquals("2001-2-28", picked(activity));
        drag(activity.findViewById(R.id.mWheelDay), 1);
        // One row from the month's last day wraps the day wheel back to 1.
        assertEquals("2001-2-1", picked(activity));
        drag(activity.findViewById(R.id.mWheelMonth), -2);
        // Two rows back from month 2 wraps the month wheel round to month 12.
        assertEquals("2001-12-1", picked(activity));
    }
}
