/*
 * Opens ImagePreviewActivity with three photo names and a starting index, the extras a tapped
 * photo cell sends. It checks that the pager and its dot indicators follow the current page and
 * that tapping a page closes the screen. The pager starts at the given index. The dot for the
 * current page is drawn from bg_dot_white, and the dot of the page just left turns bg_dot_gray.
 */
package com.nortalor.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void pagesThroughThePhotosFromTheTappedOneAndClosesOnTap() {
        // The bundle ImageViewAdapter sends when a photo cell is tapped.
        Bundle bundle = new Bundle();
        // "urlString" must be an ArrayList of strings; the preview builds one page and one dot per
        // entry.
        bundle.putStringArrayList("urlString", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        // The starting page; 1 is the middle of three.
        bundle.putInt("index", 1);
        Intent intent = new Intent().putExtras(bundle);
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout dots = activity.findViewById(R.id.ll);
        // Three names give three pages and three dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        // getCreatedFromResId reports which drawable resource a background came from, so the dots
        // are told apart without comparing pixels.
        assertEquals(R.drawable.bg_dot_white, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        // The dot checks follow straight after setCurrentItem with no looper idle, so the page
        // change updates the dots at once.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.bg_dot_white, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_dot_gray, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        // A tap on a page view in the pager finishes the activity.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
