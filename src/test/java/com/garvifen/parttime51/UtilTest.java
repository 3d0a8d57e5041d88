package com.garvifen.parttime51;

import static org.junit.Assert.assertEquals;

import com.garvifen.parttime51.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void unicodeEscapesBecomeTheirCharactersAndOtherTextStays() {
		assertEquals("济南", Util.UnicodeToString("\\u6d4e\\u5357"));
		// Both hex cases decode, while an escape with fewer than four digits, or a lone backslash,
		// stays as it is.
		assertEquals("ab济c\\u12", Util.UnicodeToString("ab\\u6D4Ec\\u12"));
		assertEquals("$1 \\ 元", Util.UnicodeToString("$1 \\ \\u5143"));
	}

	@Test
	public void anAbsentPreferenceReadsEmptyAndAWrittenOneIsKept() {
		// Each Robolectric test starts with empty preferences, so an absent key reads as an empty
		// string.
		assertEquals("", Util.getShare(RuntimeEnvironment.getApplication(), "cityName"));
		Util.writeShare(RuntimeEnvironment.getApplication(), "cityName", "青岛");
		assertEquals("青岛", Util.getShare(RuntimeEnvironment.getApplication(), "cityName"));
	}
}
