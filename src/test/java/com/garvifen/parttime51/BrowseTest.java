/*
 * Drives the job-list screens as a user would: each test starts MainActivity through AppHost,
 * clicks a category button and waits until the job list holds the expected number of rows. The
 * rows come from the job-board server that the Server rule starts fresh for each test. Preferences
 * written with Util.writeShare set the saved city, district and login state that the screens read.
 * Views are looked up by their R.id field names, so a renamed id fails the lookup.
 */
package com.garvifen.parttime51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.parttime51.R;
import com.garvifen.parttime51.activity.Info2Activity;
import com.garvifen.parttime51.activity.MainActivity;
import com.garvifen.parttime51.activity.MyJobActivity;
import com.garvifen.parttime51.activity.ParttimeInfo;
import com.garvifen.parttime51.bean.PartTimeBean;
import com.garvifen.parttime51.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Before each test the rule starts the server and sets the http proxy properties that route
	 * the app's client to it. After each test it stops the server.
	 */
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	/**
	 * JUnit makes a new instance for each test, so each test gets an empty activity stack and a
	 * fresh outside list.
	 */
	private final AppHost app = new AppHost();
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * rows gives -1 while the list has no adapter, so waiting for 0 tells an empty answer apart
	 * from one not yet loaded. If the count never matches, waitFor throws after 10 s.
	 */
	private void openCategory(String category, int rows) {
		app.start(MainActivity.class, new Intent());
		app.click(category);
		app.waitFor(() -> app.rows("home_inital_list") == rows);
	}

	/**
	 * Reads every item the adapter holds, not only the visible rows, in adapter order.
	 */
	private List<String> titles() {
		AdapterView<?> list = app.list("home_inital_list");
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((PartTimeBean) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/**
	 * The shadow records which resource a drawable was inflated from, so this checks which picture
	 * the screen picked.
	 */
	private void assertShown(int resource, android.graphics.drawable.Drawable drawable) {
		assertEquals(resource, shadowOf(drawable).getCreatedFromResId());
	}

	/**
	 * With city 16 and district 1601 saved, the student category lists 4 jobs instead of the 10 it
	 * shows without a district. waitFor returns the gallery's adapter once it is set, and the
	 * gallery holds 3 ads.
	 */
	@Test
	public void aCategoryShowsItsTitleColoursAdsAndTheJobsOfTheSavedDistrict() {
		Util.writeShare(context, "cityId", "16");
		Util.writeShare(context, "areaId", "1601");
		Util.writeShare(context, "areaName", "历下区");
		openCategory("main_student_parttime", 4);
		assertEquals(List.of("校园活动摄影", "钢琴陪练", "高中物理家教", "小学数学家教"), titles());
		assertEquals("学生兼职", app.text("home_inital_title"));
		assertEquals("历下区", app.text("home_inital_district_name"));
		assertShown(R.drawable.student_titlebg, app.view("home_inital_titlebg").getBackground());
		assertShown(R.drawable.student_citybg, app.view("home_inital_citys").getBackground());
		assertShown(R.drawable.bg_1, ((ImageView) app.view("home_inital_51icon")).getDrawable());
		assertEquals(3, app.waitFor(() -> ((AdapterView<?>) app.view("home_inital_gallery")).getAdapter()).getCount());
	}

	/**
	 * Selecting row 9, the last of the first 10, makes the list ask for the next page. Reaching 12
	 * rows means that page brought 2 more, and the list is then expected to show from row 10.
	 */
	@Test
	public void scrollingToTheLastRowLoadsTenMore() {
		openCategory("main_student_parttime", 10);
		assertEquals("高考志愿咨询助理", titles().get(0));
		app.list("home_inital_list").setSelection(9);
		app.waitFor(() -> app.rows("home_inital_list") == 12);
		assertEquals("小学数学家教", titles().get(11));
		assertEquals(10, app.list("home_inital_list").getFirstVisiblePosition());
	}

	/**
	 * Choosing row 1 of the 3 cities reloads the list, which then holds only the Qingdao job.
	 */
	@Test
	public void aCityThenADistrictReloadTheListAndAreRestoredNextTime() {
		openCategory("main_shopping_guide", 2);
		app.click("home_inital_citys");
		app.waitFor(() -> app.rows("citys_list") == 3);
		app.row("citys_list", 1);
		app.waitFor(() -> titles().equals(List.of("家电促销员")));
		assertEquals("青岛", app.text("home_inital_city_name"));

		app.click("home_inital_district");
		app.waitFor(() -> app.rows("citys_list") == 3);
		// In the district list, this lookup finds the first row's name view, which holds the
		// all-districts entry.
		assertEquals("全部", app.text("citys_item_name"));
		// Going back without choosing leaves the district shown as all districts.
		app.back();
		assertEquals("全部", app.text("home_inital_district_name"));
		app.click("home_inital_district");
		app.waitFor(() -> app.rows("citys_list") == 3);
		app.row("citys_list", 2);
		// District row 2 has no shopping-guide jobs, so the reload ends at 0 rows.
		app.waitFor(() -> app.rows("home_inital_list") == 0);
		assertEquals("市北区", app.text("home_inital_district_name"));

		app.click("home_home_page");
		app.click("main_shopping_guide");
		// Only a loaded list is needed here, because the check is on the city and district names
		// read back from preferences.
		app.waitFor(() -> app.list("home_inital_list").getAdapter() != null);
		assertEquals("青岛", app.text("home_inital_city_name"));
		assertEquals("市北区", app.text("home_inital_district_name"));
	}

	@Test
	public void aJobOpensItsDetailAndCompanyPageWhosePhoneDialsOnlyWhenLoggedIn() {
		openCategory("main_graduating_student", 2);
		app.row("home_inital_list", 0);
		app.waitFor(() -> app.text("parttime_info_info_title").equals("Java开发实习生"));
		String place = "济南市历城区浪潮路1036号";
		// Each pair is an id suffix and its expected text; the loop prefixes parttime_info_ to
		// build the view name.
		String[][] fields = {{"issuetime", "2026-11-29"}, {"address", place}, {"companyname", "浪潮科技"},
				{"vocation", "软件"}, {"workrequest", "熟悉Java，有项目经验优先"}, {"worktime", "每周5天"},
				{"workplace", place}, {"linkman", "郑工"}, {"contackaddress", place}, {"telphone", "0531-85106666"}};
		for (String[] field : fields) {
			assertEquals(field[1], app.text("parttime_info_" + field[0]));
		}
		assertEquals("76", app.text("parttimeinfo_xinyv"));

		app.click("info_goto2");
		assertTrue(app.current() instanceof Info2Activity);
		assertEquals(place, app.text("info2_place"));
		assertEquals("0531-85106666", app.text("info2_tel"));
		assertTrue(app.text("info2_introduce").contains("浪潮科技面向在校生"));
		// Returns once the company image has loaded, so the drawable is no longer null.
		app.waitFor(() -> ((ImageView) app.view("info2_img")).getDrawable());
		app.click("info2_telicon");
		// Without the login preference the phone icon starts nothing. After login is written, the
		// dial intent has no component, so settle records it in outside.
		assertTrue(app.outside.isEmpty());
		Util.writeShare(context, "login", "true");
		app.click("info2_telicon");
		assertEquals("tel:0531-85106666", app.outside.get(0).getDataString());
	}

	@Test
	public void aJobIsFavouredOnceFromEitherScreenAndOnlyWhenLoggedIn() {
		openCategory("main_graduating_student", 2);
		app.row("home_inital_list", 1);
		app.waitFor(() -> app.text("parttime_info_info_title").equals("软件测试实习生"));
		// Favouring a job needs login, so the first try only shows a toast.
		app.click("parttimeinfo_collect");
		assertEquals("亲，还未登录哦！", ShadowToast.getTextOfLatestToast());

		Util.writeShare(context, "login", "true");
		Util.writeShare(context, "userId", "1");
		app.click("parttimeinfo_collect");
		app.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		app.click("info_goto2");
		app.click("info2_collect");
		// The second screen reports the job as already favoured, so both screens share one saved
		// favourite.
		app.waitFor(() -> "已经收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jobSeekersListPublishedResumesThatOpenWithTheirPlaceAndKinds() {
		Util.writeShare(context, "login", "true");
		// Row 2 of the job-seeker list is a resume, which opens in MyJobActivity. Its texts are
		// filled only after a request, hence the wait on the place text.
		openCategory("main_survey", 4);
		app.row("home_inital_list", 2);
		assertTrue(app.current() instanceof MyJobActivity);
		app.waitFor(() -> app.text("myjob_place").equals("兼职区域：济南  市中区"));
		assertEquals("求促销、导购兼职", app.text("myjob_title"));
		assertEquals("性别：女", app.text("myjob_sex"));
		assertEquals("年龄：20", app.text("myjob_age"));
		assertEquals("兼职类别： 导购/促销 服务员", app.text("myjob_type"));
		assertEquals("联系人：陈同学", app.text("myjob_linkman"));
		assertEquals("手机：13912345678", app.text("myjob_tel"));
		app.click("myjob_tel");
		assertEquals("tel:13912345678", app.outside.get(0).getDataString());
	}

	@Test
	public void unreadableAnswersLeaveListsWhoseRowsStillOpen() throws Exception {
		openCategory("main_survey", 4);
		app.click("home_inital_district");
		app.waitFor(() -> app.rows("citys_list") == 6);
		// From here every request waits 500 ms and gets HTML where data is expected.
		server.breakDown(200, "<html>busy</html>");
		app.row("citys_list", 1);
		app.run(1000);
		// The chosen district name still shows even though the reload's answer cannot be read. The
		// rows already loaded still open their pages.
		assertEquals("历下区", app.text("home_inital_district_name"));
		app.row("home_inital_list", 0);
		assertTrue(app.current() instanceof MyJobActivity);

		// A second MainActivity is pushed on top of the stack. The student list ends with an
		// adapter but no rows.
		app.start(MainActivity.class, new Intent());
		app.click("main_student_parttime");
		app.waitFor(() -> app.rows("home_inital_list") == 0);
		// The gallery's and the job seeker's city requests, still asked, get their answers before the test ends.
		app.run(1500);
	}

	@Test
	public void theHomeTabReturnsToTheCategories() {
		openCategory("main_waiter", 2);
		app.click("home_home_page");
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void withTheNetworkDownNothingIsAsked() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, clicking a category only shows the toast. The list never gets an
		// adapter.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.start(MainActivity.class, new Intent());
		app.click("main_student_parttime");
		app.run(500);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertNull(app.list("home_inital_list").getAdapter());
	}
}
