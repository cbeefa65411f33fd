/*
 * Writes three 40×30 PNGs to the cache dir and passes their paths to PhotoViewActivity as the JSON
 * "images" extra, with currentIndex 1. The test then checks the page count and the counter, waits
 * for the images to load, pages forward, taps to hide the action bar and presses back. Finally it
 * checks that destroying the activity brings the number of "Picasso-Dispatcher" threads back to
 * its count before launch.
 */
package com.mireren.gwt.view.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** The page's images open at its index and load; paging moves the counter; tap hides the bar; back closes and ends the loader's threads. */
    @Test
    public void showsThePagesImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds a JSON array of the quoted paths, with a comma before every path after the first:
        // "/…/0.png","/…/1.png","/…/2.png".
        String urls = "";
        for (int i = 0; i < 3; i++) {
            File png = new File(app.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            urls += (i == 0 ? "\"" : ",\"") + png.getPath() + "\"";
        }
        // The thread count is taken before launch, so the final check compares against threads
        // that already existed.
        long threads = dispatchers();
        // As "Display Full Images" starts it: the page's data as the "images" extra.
        ActivityController<PhotoViewActivity> c = Host.launch(new Intent(app, PhotoViewActivity.class)
                .putExtra("images", "{\"currentIndex\":1,\"urls\":[" + urls + "]}"));
        PhotoViewActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.viewPager_photo);
        TextView counter = a.findViewById(R.id.tv_center);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter shows index + 1 over the count, so item 1 of 3 reads "2/3".
        assertEquals("2/3", counter.getText().toString());
        // Waits up to 10 s for both the first and the third page views to hold a drawable.
        assertTrue(Host.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(2)).getDrawable() != null, 10000));

        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        pager.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.actionbar).getVisibility());
        a.findViewById(R.id.rl_left).performClick();
        assertTrue(a.isFinishing());
        c.destroy(); // its Picasso threads end with it
        assertTrue(Host.waitFor(() -> dispatchers() == threads, 5000));
    }

    private static long dispatchers() {
        // Counts the live threads named "Picasso-Dispatcher".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }
}
