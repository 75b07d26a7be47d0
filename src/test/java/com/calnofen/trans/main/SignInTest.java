/*
 * Drives the sign-in, registration, password-reset, session-refresh and version-check flows
 * through real screens under Robolectric. Each test first seeds accounts on AppStart.appServer or
 * a stored session through CheckInitTest.storeSession, then launches the app. The helpers type
 * into fields, click views and move focus, and next() picks up the intent the current screen
 * started and opens the screen it names. Assertions read toasts, shown dialogs, view visibility,
 * and the shared preferences kept for each account. Servers are started before every test and
 * stopped after it, so no account, code or failure count carries over between tests.
 */
package com.calnofen.trans.main;

import static com.calnofen.trans.main.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnofen.trans.main.bean.PreferenceUtils;
import com.calnofen.trans.main.bean.Utils;
import com.calnofen.trans.main.common.CheckInitTest;
import com.calnofen.trans.main.common.SessionConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * An 11-digit number that passes the registration format check, where the 7-digit "1391234"
	 * below does not.
	 */
	private static final String PHONE = "13912345678";

	@Before
	public void setUp() throws Exception {
		AppStart.startServers();
	}

	@After
	public void tearDown() {
		AppStart.stopServers();
	}

	/**
	 * Waits for the next started activity with a timeout of 20000 and checks its class name before
	 * opening it, so the cast to T in the return cannot hit a wrong screen.
	 */
	private static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = AppStart.nextStartedActivity(20000);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return AppStart.open(intent);
	}

	/** Starts the app without a session, which opens the login screen. */
	private static LoginActivity login() throws Exception {
		// The cast holds only when no valid session is stored; with one, launch returns
		// MainActivity and this throws ClassCastException.
		return (LoginActivity) AppStart.launch();
	}

	/**
	 * The view must be a TextView such as an EditText; setText also fires any text watchers on it.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Validation runs in the login button's click handler, so blank or empty input ends in a toast
	 * before any request.
	 */
	private static void logIn(LoginActivity a, String user, String pwd) {
		type(a, R.id.et_phonenumber, user);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
	}

	/** Moves the focus from one field to another, as a tap on the second would. */
	private static void leave(Activity a, int from, int to) {
		// Focusing the first view and then the second gives the first a focus-loss event, which is
		// what the screens' account checks react to.
		a.findViewById(from).requestFocus();
		a.findViewById(to).requestFocus();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks the stand-in for a code from a screen and waits for the countdown on the button. */
	private static String sendCode(Activity a) throws Exception {
		type(a, R.id.et_phonenumber, PHONE);
		click(a, R.id.btn_send_code);
		// The countdown suffix appears only after the send succeeded; only then has appServer
		// recorded a code for PHONE.
		waitFor(() -> text(a, R.id.btn_send_code).endsWith("秒后重发"));
		return AppStart.appServer.codeSentTo(PHONE);
	}

	/**
	 * Each account has its own preferences file, named SessionConfig.ACCOUNT followed by the user
	 * id, so uid 1000 reads ACCOUNT + "1000".
	 */
	private static SharedPreferences session(long uid) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				SessionConfig.ACCOUNT + uid, Context.MODE_PRIVATE);
	}

	private static boolean autoLogin() {
		Context app = RuntimeEnvironment.getApplication();
		// A missing key counts as on because the default is true, so a false result means the app
		// wrote false.
		return new PreferenceUtils(app).getPrefBoolean("isAutoLogin", true, app);
	}

	@Test
	public void logInOpensMainWithSession() throws Exception {
		AppStart.appServer.addAccount(PHONE, "zhang", Utils.getPwd("secret"));
		logIn(login(), PHONE, "secret");
		next(MainActivity.class);
		// The first account added to appServer gets user id 1000, which session(1000) below relies
		// on.
		assertEquals(1000, SessionConfig.getLastUserID(RuntimeEnvironment.getApplication()));
		assertEquals(PHONE, SessionConfig.getLastUserAccount(RuntimeEnvironment.getApplication()));
		assertFalse(session(1000).getString(SessionConfig.ACCESS_TOKEN, "").isEmpty());
		assertTrue(autoLogin());
	}

	@Test
	public void wrongPasswordThenCaptchaIsRequired() throws Exception {
		AppStart.appServer.addAccount(PHONE, "zhang", Utils.getPwd("secret"));
		LoginActivity a = login();
		View codeRow = a.findViewById(R.id.ll_code);
		logIn(a, PHONE, "wrong");
		// After the first wrong password there is only a toast and the captcha row stays hidden;
		// the second failure is what shows it.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, codeRow.getVisibility());
		logIn(a, PHONE, "wrong");
		waitFor(() -> codeRow.getVisibility() == View.VISIBLE);
		// The captcha row is now required: with it empty no request is sent.
		int dialogs = ShadowDialog.getShownDialogs().size();
		logIn(a, PHONE, "secret");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// An unchanged count of shown dialogs is the sign that no request was started.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// A new screen asks checkVerify when the account field loses focus, and shows the row.
		LoginActivity b = login();
		type(b, R.id.et_phonenumber, PHONE);
		leave(b, R.id.et_phonenumber, R.id.et_password);
		waitFor(() -> b.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
		// captchaOf returns the code appServer expects for PHONE.
		type(b, R.id.et_code, AppStart.appServer.captchaOf(PHONE));
		logIn(b, PHONE, "secret");
		next(MainActivity.class);
	}

	@Test
	public void emptyFieldsToastAndSendNothing() throws Exception {
		LoginActivity login = login();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The account is checked before the password, and a password of a single space is rejected
		// as empty.
		logIn(login, "", "secret");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn(login, PHONE, " ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		click(login, R.id.tv_register);
		RegisterAct reg = next(RegisterAct.class);
		click(reg, R.id.btn_send_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phonenumber, "1391234");
		click(reg, R.id.btn_send_code);
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phonenumber, PHONE);
		click(reg, R.id.btn_register);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Two seconds of main-looper time would run any countdown ticks, so the unchanged button
		// label proves none started and no code went to the short number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(AppStart.appServer.codeSentTo("1391234"));
		assertEquals("发送验证码", text(reg, R.id.btn_send_code));
	}

	@Test
	public void registerWithCodeOpensLoginWithPhone() throws Exception {
		// A second account whose login name is "taken", so the focus-loss check on the account
		// field finds it in use.
		AppStart.appServer.addAccount("13800000000", "taken", Utils.getPwd("x"));
		click(login(), R.id.tv_register);
		RegisterAct a = next(RegisterAct.class);
		String code = sendCode(a);
		Button send = a.findViewById(R.id.btn_send_code);
		// Once a code is sent the button is not clickable until its countdown ends.
		assertFalse(send.isClickable());
		// The account check on focus loss marks a taken account.
		View error = a.findViewById(R.id.iv_error);
		type(a, R.id.et_account, "taken");
		leave(a, R.id.et_account, R.id.et_nickname);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		type(a, R.id.et_account, "li");
		leave(a, R.id.et_account, R.id.et_nickname);
		waitFor(() -> error.getVisibility() == View.GONE);
		type(a, R.id.et_code, code);
		type(a, R.id.et_nickname, "Li");
		type(a, R.id.et_password, "pass1");
		click(a, R.id.btn_register);
		// A successful registration opens the login screen with the registered phone already
		// filled in.
		LoginActivity b = next(LoginActivity.class);
		assertEquals(PHONE, text(b, R.id.et_phonenumber));
		// The countdown ends and gives the button back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The button belongs to the registration screen that was left; 61 seconds of looper time
		// run its whole countdown, after which it gets a new label and is clickable again.
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled() && send.isClickable());
		// Logs in with the new account name rather than the phone, so the name chosen at
		// registration works as a login.
		logIn(b, "li", "pass1");
		next(MainActivity.class);
	}

	@Test
	public void forgotPasswordSetsNewPassword() throws Exception {
		AppStart.appServer.addAccount(PHONE, "zhang", Utils.getPwd("old"));
		click(login(), R.id.tv_forgot_pwd);
		ForgotPwdAct a = next(ForgotPwdAct.class);
		// sendCode types PHONE into this screen, so the reset applies to the seeded account.
		type(a, R.id.et_code, sendCode(a));
		type(a, R.id.et_password, "new1");
		click(a, R.id.btn_ok);
		LoginActivity b = next(LoginActivity.class);
		assertEquals(PHONE, text(b, R.id.et_phonenumber));
		logIn(b, PHONE, "new1");
		next(MainActivity.class);
	}

	@Test
	public void sessionPastHalfLifeIsRefreshed() throws Exception {
		AppStart.appServer.addAccount(PHONE, "zhang", Utils.getPwd("secret"));
		logIn(login(), PHONE, "secret");
		next(MainActivity.class);
		String access = session(1000).getString(SessionConfig.ACCESS_TOKEN, "");
		// Moves the token's stored time back 3601 seconds, one second past 3600, so the next
		// launch has to refresh it.
		session(1000).edit().putLong(SessionConfig.TOKEN_TIMESTAMP,
				System.currentTimeMillis() - 3601 * 1000L).commit();
		// Launching goes straight to the main screen, and the token is replaced and freshly
		// stamped within the last 60000 ms.
		assertEquals(MainActivity.class, AppStart.launch().getClass());
		assertNotEquals(access, session(1000).getString(SessionConfig.ACCESS_TOKEN, ""));
		assertTrue(System.currentTimeMillis()
				- session(1000).getLong(SessionConfig.TOKEN_TIMESTAMP, 0) < 60000);
		assertTrue(autoLogin());
	}

	@Test
	public void refusedRefreshTurnsAutoLoginOff() throws Exception {
		// The stored refresh token is unknown to the stand-in.
		CheckInitTest.storeSession(3, 7200, 3601 * 1000L);
		assertEquals(LoginActivity.class, AppStart.launch().getClass());
		assertFalse(autoLogin());
		// After the refused refresh the last user id is reset to -1, so the next launch finds no
		// session.
		assertEquals(-1, SessionConfig.getLastUserID(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void oldVersionGetsForcedUpdateDialog() throws Exception {
		// With both server versions set to "1.1" the app's own version counts as old, which shows
		// the dialog first on the login screen and then, with a session, as the expired message.
		AppStart.appServer.minver = "1.1";
		AppStart.appServer.lastver = "1.1";
		login();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("当前版本过旧，请下载最新版本！",
				text(ShadowDialog.getLatestDialog(), R.id.tv_message));
		// Clearing the dialog record makes the following waitFor wait for a newly shown dialog
		// instead of matching the old one.
		ShadowDialog.reset();
		CheckInitTest.storeSession(3, 7200, 0);
		AppStart.launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("当前版本已过期，请下载最新版本，谢谢使用！",
				text(ShadowDialog.getLatestDialog(), R.id.tv_message));
		// Cancelled, it is shown again on the next launch.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_concel).performClick();
		ShadowDialog.reset();
		AppStart.launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("当前版本已过期，请下载最新版本，谢谢使用！",
				text(ShadowDialog.getLatestDialog(), R.id.tv_message));
	}

	/**
	 * Same as text(Activity, int), but for a view inside a dialog.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
