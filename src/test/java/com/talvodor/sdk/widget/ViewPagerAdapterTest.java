/*
 * Checks that ViewPagerAdapter shows the given views as pages, in list order, inside a real
 * ViewPager laid out in an activity.
 */
package com.talvodor.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

	@Test
	public void eachViewIsAPageInOrder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			views.add(new TextView(activity));
		}
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new ViewPagerAdapter(views));
		activity.setContentView(pager);
		// Idling lets the pager lay out and add its first pages.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getAdapter().getCount());
		assertSame(views.get(0), pager.getChildAt(0));
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// After a jump to page 2 without scrolling, the pager keeps pages 1 and 2 within its
		// default one-page offscreen limit and destroys page 0. So the adapter must remove a
		// destroyed page's view from the pager.
		assertSame(pager, views.get(2).getParent());
		assertEquals(null, views.get(0).getParent());
	}
}
