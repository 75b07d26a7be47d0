/*
 * Checks which screen AppStart.launch opens: the login screen when no session is stored, and the
 * main screen once CheckInitTest.storeSession has put a valid one in place. Servers run around
 * each test so that the launch can reach them.
 */
package com.calnofen.trans.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calnofen.trans.main.common.CheckInitTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void setUp() throws Exception {
		AppStart.startServers();
	}

	@After
	public void tearDown() {
		AppStart.stopServers();
	}

	@Test
	public void launchWithoutSessionOpensLogin() throws Exception {
		Activity screen = AppStart.launch();
		assertEquals(LoginActivity.class, screen.getClass());
	}

	@Test
	public void launchWithValidSessionOpensMain() throws Exception {
		CheckInitTest.storeSession(7, 7200, 0);
		Activity screen = AppStart.launch();
		assertEquals(MainActivity.class, screen.getClass());
	}
}
