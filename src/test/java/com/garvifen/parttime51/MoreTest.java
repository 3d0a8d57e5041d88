/*
 * Tests the more tab of HomeActivity: contact dialling and feedback checks, the advice and
 * statement pages, and sharing. Before each test, HomeActivity is started with item 1 and the more
 * tab is clicked; the tests then open pages from there. Intents that leave the app land in
 * AppHost's outside list in the order they were started.
 */
package com.garvifen.parttime51;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.garvifen.parttime51.activity.AdviceActivity;
import com.garvifen.parttime51.activity.ContactUsActivity;
import com.garvifen.parttime51.activity.HomeActivity;
import com.garvifen.parttime51.activity.StatementActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	private final AppHost app = new AppHost();

	@Before
	public void openMore() {
		app.start(HomeActivity.class, new Intent().putExtra("item", 1));
		app.click("home_more");
	}

	@Test
	public void contactUsDialsAndSendsOnlyValidFeedback() {
		// The two call buttons dial the same number, each adding one intent to outside in click
		// order.
		app.click("more_contact_us");
		app.click("contact_adput");
		app.click("contact_bussiness");
		assertEquals("tel:12345678900", app.outside.get(0).getDataString());
		assertEquals("tel:12345678900", app.outside.get(1).getDataString());

		// An empty opinion is refused first. A contact of plain digits like 12345 is refused as
		// neither a mail address nor a QQ number.
		app.click("contact_commit");
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		app.type("contact_opinion", "希望多一些周末兼职");
		app.type("contact_usercontact", "12345");
		app.click("contact_commit");
		assertEquals("请输入正确的邮箱或QQ号码", ShadowToast.getTextOfLatestToast());
		app.type("contact_usercontact", "student@mail.example.com");
		app.click("contact_commit");
		// A valid submission finishes the contact page once the server answers, and settle then
		// returns to HomeActivity.
		app.waitFor(() -> app.current() instanceof HomeActivity);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adviceAndStatementShowTheirTextsAndClose() {
		app.click("more_parttime_advise");
		assertTrue(app.current() instanceof AdviceActivity);
		assertTrue(app.text("advice_tv").startsWith("兼职建议"));
		// Each back button finishes its page, and settle pops it and resumes HomeActivity
		// underneath.
		app.click("advice_back");
		app.click("more_statement");
		assertTrue(app.current() instanceof StatementActivity);
		assertTrue(app.text("statement1").startsWith("免责声明"));
		app.click("statement_back");
		assertTrue(app.current() instanceof HomeActivity);
	}

	@Test
	public void shareOpensTheChooserWithTheTitleTextAndTheIconAsAJpeg() throws Exception {
		app.click("more_parttime_softshare");
		// The chooser intent has no in-app component, so settle records it in outside instead of
		// starting it.
		Intent chooser = app.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.current().getString(com.example.parttime51.R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.current().getString(com.example.parttime51.R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
		// The share dialog adds EXTRA_STREAM only when the image file exists, so the app must have
		// written it to the cache first.
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(app.current().getCacheDir(), "pic_2014sf.jpg"), image);
		byte[] head = Arrays.copyOf(Files.readAllBytes(image.toPath()), 2);
		// FF D8 is the JPEG start-of-image marker.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
	}
}
