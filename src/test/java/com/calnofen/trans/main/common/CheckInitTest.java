package com.calnofen.trans.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calnofen.trans.main.AppStart;
import com.calnofen.trans.main.LoginActivity;
import com.calnofen.trans.main.bean.Base64;
import com.calnofen.trans.main.bean.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckInitTest {

	/**
	 * Stores a session as LoginActivity commits it, then ages it by the given milliseconds.
	 */
	public static void storeSession(long uid, long expiresIn, long ageMillis) {
		Application app = RuntimeEnvironment.getApplication();
		IMSession im = new IMSession(app, uid);
		im.setAccessToken("access");
		im.setRefreshToken("refresh");
		im.setExpiresIn(expiresIn);
		String key = Base64.encodeToString(new byte[16]);
		im.setAesData(key, key);
		im.setTokenTimestamp();
		im.commit();
		app.getSharedPreferences(SessionConfig.ACCOUNT + uid, Context.MODE_PRIVATE).edit()
				.putLong(SessionConfig.TOKEN_TIMESTAMP, System.currentTimeMillis() - ageMillis)
				.commit();
		SessionConfig.setLastUser(app, uid, "13800000000");
	}

	private static CheckInit loaded() {
		CheckInit ci = new CheckInit(RuntimeEnvironment.getApplication());
		ci.getSessionData();
		return ci;
	}

	@Test
	public void routingRules() throws Exception {
		AppStart.startServers();
		// No stored user: invalid, so expired and never due for refresh.
		CheckInit none = loaded();
		assertFalse(none.isValid());
		assertTrue(none.isExpire());
		assertFalse(none.isArriveRefreshTokenTime());

		// A lifetime under 600 s is invalid.
		storeSession(3, 599, 0);
		assertFalse(loaded().isValid());

		// Fresh: valid, neither expired nor past half life.
		storeSession(3, 7200, 0);
		CheckInit fresh = loaded();
		assertTrue(fresh.isValid());
		assertFalse(fresh.isExpire());
		assertFalse(fresh.isArriveRefreshTokenTime());

		// Past half of 7200 s: due for refresh, not expired.
		storeSession(3, 7200, 3601 * 1000L);
		CheckInit half = loaded();
		assertFalse(half.isExpire());
		assertTrue(half.isArriveRefreshTokenTime());

		// Past the whole lifetime: expired.
		storeSession(3, 7200, 7201 * 1000L);
		assertTrue(loaded().isExpire());

		// A fresh session with auto-login turned off still goes to login.
		storeSession(3, 7200, 0);
		new PreferenceUtils(RuntimeEnvironment.getApplication()).setPrefBoolean("isAutoLogin", false);
		Activity loading = Robolectric.buildActivity(Activity.class).setup().get();
		new CheckInit(loading).checkInit();
		Intent next = AppStart.nextStartedActivity(20000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		AppStart.stopServers();
	}
}
