/*
 * Checks how PhoneInfoUtil reads the manifest meta-data by editing the package's meta-data Bundle
 * between calls. getZhiDianKey stays null until appId, channelId and merchantId are all strings
 * long enough to drop their fixed prefix; then it returns the suffixes in appId, channelId,
 * merchantId order, e.g. appid_1001 gives 1001. The app id readers give an empty string when
 * FISH_AppID is stored as a number.
 */
package cn.callenia.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manifest's meta-data as PhoneInfoUtil reads it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoUtilTest {

	@Test
	public void keysMissingShortOrStoredAsNumbersGiveNoCrash() throws Exception {
		// Built but not created, because only its package manager and package name are used.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData;
		assertNull(PhoneInfoUtil.getZhiDianKey(activity)); // none of its three keys
		meta.putString("appId", "appid_1001");
		meta.putString("merchantId", "merchantId_88");
		assertNull(PhoneInfoUtil.getZhiDianKey(activity)); // channelId missing
		meta.putString("channelId", "ch_7");
		assertNull(PhoneInfoUtil.getZhiDianKey(activity)); // shorter than its prefix
		meta.putString("channelId", "channelId_7");
		assertArrayEquals(new String[] {"1001", "7", "88"}, PhoneInfoUtil.getZhiDianKey(activity));

		assertEquals("1001", PhoneInfoUtil.getRealAppid(activity));
		assertEquals("", PhoneInfoUtil.getAppIdTX(activity)); // FISH_AppID is a number
		meta.putInt("FISH_AppID", 0);
		// With FISH_AppID as the int 0, getRealAppid gives an empty string instead of appId's
		// suffix.
		assertEquals("", PhoneInfoUtil.getRealAppid(activity));
		meta.putString("FISH_AppID", "tencent1105");
		// A string FISH_AppID loses its prefix: tencent1105 gives 1105.
		assertEquals("1105", PhoneInfoUtil.getAppIdTX(activity));
	}
}
