/*
 * Tests the start-up path and leaving the app: the splash screen's delayed switch to the category
 * grid, a category opening HomeActivity, and the double back press that closes the app.
 */
package com.garvifen.parttime51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvifen.parttime51.activity.HomeActivity;
import com.garvifen.parttime51.activity.IndexActivity;
import com.garvifen.parttime51.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	private final AppHost app = new AppHost();

	@Test
	public void splashOpensTheCategoryGridAfterTwoSeconds() {
		app.start(IndexActivity.class, new Intent());
		// After 1.5 s the splash screen still shows; waitFor then allows up to 10 more seconds.
		app.run(1500);
		assertTrue(app.current() instanceof IndexActivity);
		app.waitFor(() -> app.current() instanceof MainActivity);
	}

	@Test
	public void aCategoryOpensHomeWithItsItem() {
		app.start(MainActivity.class, new Intent());
		app.click("main_survey");
		assertTrue(app.current() instanceof HomeActivity);
		// The category's number is kept in a static field of HomeActivity.
		assertEquals(8, HomeActivity.item);
		assertEquals("求职信息", app.text("home_inital_title"));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		app.start(MainActivity.class, new Intent());
		app.back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof MainActivity);
		// The second press comes right away, within the window, so the activity finishes and
		// settle empties the stack.
		app.back();
		assertNull(app.current());
	}
}
