/*
 * Robolectric tests that walk the account screens end to end: logging in, registering, switching
 * user, the publish and collection tabs, and posting a resume. Each test drives the screens
 * through app by view id name and waits for a toast, a preference value or the current activity
 * before it asserts. logIn writes the preferences directly, so a test can start signed in. Two
 * tests call server.breakDown before their later steps.
 */
package com.garvifen.parttime51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garvifen.parttime51.activity.EditActivity;
import com.garvifen.parttime51.activity.HomeActivity;
import com.garvifen.parttime51.activity.LoginActivity;
import com.garvifen.parttime51.activity.MyJobActivity;
import com.garvifen.parttime51.activity.ParttimeInfo;
import com.garvifen.parttime51.activity.RegistActivity;
import com.garvifen.parttime51.bean.CollectorBean;
import com.garvifen.parttime51.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	private final AppHost app = new AppHost();
	private final Context context = RuntimeEnvironment.getApplication();

	private void openTab(String tab) {
		// Every tab test starts HomeActivity with item 1 in its Intent and then clicks the tab's
		// view.
		app.start(HomeActivity.class, new Intent().putExtra("item", 1));
		app.click(tab);
	}

	/**
	 * Writes the same two preferences that a successful login stores, which skips the login
	 * screen.
	 */
	private void logIn(String userId) {
		Util.writeShare(context, "login", "true");
		Util.writeShare(context, "userId", userId);
	}

	/**
	 * prefix picks the login or change layout; their ids share the _tel, _pwd and _commit
	 * suffixes.
	 */
	private void submit(String prefix, String tel, String pwd) {
		app.type(prefix + "_tel", tel);
		app.type(prefix + "_pwd", pwd);
		app.click(prefix + "_commit");
	}

	/**
	 * Requests finish asynchronously, so the latest toast is polled instead of read once.
	 */
	private void waitForToast(String text) {
		app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String row(String list, int position) {
		return ((CollectorBean) app.list(list).getItemAtPosition(position)).getTitle();
	}

	@Test
	public void moreLogsInWithTheRightPasswordOnly() {
		openTab("home_more");
		app.click("more_parttime_loginorregist");
		submit("login", "13800000001", "wrong");
		waitForToast("手机号或密码错误");
		// A rejected login leaves the preference unset, which getShare reports as "".
		assertEquals("", Util.getShare(context, "login"));

		submit("login", "13800000001", "123456");
		// LoginActivity finishing returns to HomeActivity, after which login must be "true" and
		// userId must be 1.
		app.waitFor(() -> app.current() instanceof HomeActivity);
		assertEquals("true", Util.getShare(context, "login"));
		assertEquals("1", Util.getShare(context, "userId"));
		app.click("more_parttime_loginorregist");
		assertEquals("您已经登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewUserRegistersFromTheLoginScreenThenLogsIn() {
		app.start(LoginActivity.class, new Intent());
		app.click("login_regist");
		app.type("regist_tel", "13800000001");
		app.type("regist_pwd1", "secret");
		app.type("regist_pwd2", "secreT");
		app.type("regist_school", "山东大学");
		app.click("regist_commit");
		// The mismatch is caught locally without a request, so the toast can be read at once.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		app.type("regist_pwd2", "secret");
		app.click("regist_commit");
		// The passwords now match, but this phone belongs to an existing account.
		waitForToast("该手机号已注册");

		app.type("regist_tel", "13600000009");
		app.click("regist_commit");
		// A successful registration finishes RegistActivity and uncovers the LoginActivity it was
		// opened from.
		app.waitFor(() -> app.current() instanceof LoginActivity);
		submit("login", "13600000009", "secret");
		// The new account logs in and must be given userId 7.
		app.waitFor(() -> "7".equals(Util.getShare(context, "userId")));
	}

	@Test
	public void changeUserLogsInAsAnotherAccount() {
		// The test seeds user 1 so that the change screen replaces an existing login.
		logIn("1");
		openTab("home_more");
		app.click("more_change_user");
		submit("change", "13800000002", "654321");
		app.waitFor(() -> "2".equals(Util.getShare(context, "userId")));
		// ChangeActivity must have finished after storing user 2.
		assertTrue(app.current() instanceof HomeActivity);
	}

	@Test
	public void thePublishTabLogsInThenListsTheUsersResumes() throws Exception {
		openTab("home_share");
		// While the user is logged out the prompt is visible, and clicking it leads to the login
		// screen submitted below.
		assertEquals(View.VISIBLE, app.view("publish_tv").getVisibility());
		app.click("publish_tv");
		submit("login", "13800000001", "123456");
		// After login the tab reloads and must show user 1's two resumes with the prompt hidden.
		app.waitFor(() -> app.current() instanceof HomeActivity && app.rows("publish_list") == 2);
		assertEquals(View.GONE, app.view("publish_tv").getVisibility());
		assertEquals("传单派发", row("publish_list", 0));
		assertEquals("审核中", app.text("publish_statement"));
		// Opening row 1 shows that resume on MyJobActivity once it has loaded.
		app.row("publish_list", 1);
		assertTrue(app.current() instanceof MyJobActivity);
		app.waitFor(() -> app.text("myjob_title").equals("周末家教，数学英语均可"));

		// Every step from here runs after breakDown(500, "busy"); switching tabs and 2000 ms of
		// running must still leave HomeActivity current.
		server.breakDown(500, "busy");
		app.back();
		app.click("home_collect");
		app.click("home_share");
		app.click("home_more");
		app.run(2000);
		assertTrue(app.current() instanceof HomeActivity);
	}

	@Test
	public void aUserWithoutResumesIsOfferedToPublish() {
		logIn("2");
		openTab("home_share");
		// User 2 has no resumes, so the prompt stays visible and the list stays hidden.
		app.waitFor(() -> app.view("publish_tv").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, app.view("publish_list").getVisibility());
		app.click("publish_tv");
		assertTrue(app.current() instanceof EditActivity);
	}

	@Test
	public void aPostedResumeIsStoredAndShownAsUnderReview() {
		logIn("1");
		openTab("home_share");
		app.waitFor(() -> app.rows("publish_list") == 2);
		app.click("publish_edit");
		app.click("edit_commt");
		// Submitting the empty form stops at the title check.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		app.type("edit_title", "周末 兼职家教");
		app.click("edit_sex_woman");
		app.type("edit_age", "21");
		app.type("edit_linkman", "刘同学");
		app.click("edit_place");
		// The place picker first lists 3 entries, then, after one is picked, 5 entries for the
		// second level.
		app.waitFor(() -> app.rows("popuwindow_list") == 3);
		app.row("popuwindow_list", 0);
		app.waitFor(() -> app.rows("popuwindow_list") == 5);
		app.row("popuwindow_list", 1);
		// Picking the first entry and then the second gives this place text, with four spaces
		// between the two names.
		assertEquals("济南    市中区", app.text("edit_place"));
		app.click("edit_type");
		app.click("checkBox21");
		app.click("checkBox31");
		app.click("check_commit");
		// The two checked types build this text, each prefixed with two spaces.
		assertEquals("  导购/促销  服务员", app.text("edit_type"));
		app.type("edit_tel", "12345678901");
		app.click("edit_commt");
		// This 11-digit number is rejected, and the screen stays on EditActivity.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		app.run(500);
		assertTrue(app.current() instanceof EditActivity);
		app.type("edit_tel", "17712345678");
		app.click("edit_commt");

		// A successful post returns to HomeActivity, and the reloaded list shows the new resume
		// first of 3.
		app.waitFor(() -> app.current() instanceof HomeActivity && app.rows("publish_list") == 3);
		assertEquals("周末 兼职家教", row("publish_list", 0));
		assertEquals("审核中", app.text("publish_statement"));
		app.row("publish_list", 0);
		app.waitFor(() -> app.text("myjob_place").equals("兼职区域：济南  市中区"));
		assertEquals("性别：女", app.text("myjob_sex"));
		assertEquals("年龄：21", app.text("myjob_age"));
		assertEquals("兼职类别： 导购/促销 服务员", app.text("myjob_type"));
		// The description field was never typed in, so it shows empty.
		assertEquals("", app.text("myjob_describe"));
		assertEquals("手机：17712345678", app.text("myjob_tel"));
	}

	@Test
	public void anUnreadableReloadAfterPostingKeepsTheShownResumesOpenable() throws Exception {
		logIn("1");
		openTab("home_share");
		app.waitFor(() -> app.rows("publish_list") == 2);
		app.click("publish_edit");
		app.type("edit_title", "寒假兼职");
		app.type("edit_age", "20");
		app.type("edit_linkman", "刘同学");
		app.type("edit_tel", "13800000001");
		// breakDown is given status 200 and a body holding only resume 1. As the test name says,
		// the reload after posting is unreadable, yet the row shown first must still open
		// MyJobActivity.
		server.breakDown(200, "{\"resume\":1}");
		app.click("edit_commt");
		app.waitFor(() -> app.current() instanceof HomeActivity);
		// Runs 1500 ms so that the reload attempt is over before row 0 is clicked.
		app.run(1500);
		app.row("publish_list", 0);
		assertTrue(app.current() instanceof MyJobActivity);
	}

	@Test
	public void theCollectionTabListsTheFavouredJobsOnceLoggedIn() {
		openTab("home_collect");
		// While the user is logged out, the list is hidden and the hint text takes its place.
		assertEquals(View.GONE, app.view("collection_list").getVisibility());
		assertEquals("亲，登录后才能查看收藏哦！", app.text("collection_tv1"));

		logIn("1");
		// Job 27 is opened directly and collected, so the favourites request returns one entry.
		app.start(ParttimeInfo.class, new Intent().putExtra("id", "27"));
		app.waitFor(() -> app.text("parttime_info_info_title").equals("软件测试实习生"));
		app.click("parttimeinfo_collect");
		waitForToast("收藏成功");
		openTab("home_collect");
		app.waitFor(() -> app.rows("collection_list") == 1);
		assertEquals("软件测试实习生", row("collection_list", 0));
		app.row("collection_list", 0);
		app.waitFor(() -> app.text("parttime_info_info_title").equals("软件测试实习生"));
	}
}
