package com.calnofen.trans.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnofen.trans.main.bean.Utils;

import java.time.Duration;
import java.util.concurrent.Callable;

import DataBase.ACache;
import server.AppServer;
import server.TranslationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, run by the README's start command (`mvn -q test -Dtest=AppStart`): launches the
 * manifest's launcher activity under Robolectric, lets the loopers run until the next screen
 * opens, and prints that screen. Its name keeps a plain `mvn test` from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static AppServer appServer;
	public static TranslationServer translationServer;

	@Test
	public void start() throws Exception {
		startServers();
		Activity screen = launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		visibleTexts(screen.getWindow().getDecorView(), texts);
		System.out.print(texts);
	}

	/**
	 * Starts the stand-in servers on 127.0.0.1 and saves SetNetwork's custom servers pointing at
	 * them, as that screen saves them.
	 */
	public static void startServers() throws Exception {
		appServer = new AppServer();
		translationServer = new TranslationServer();
		Application app = RuntimeEnvironment.getApplication();
		ACache cache = ACache.get(app);
		cache.put("yyfy", appServer.address());
		cache.put("wzfy", translationServer.address());
		cache.put("anInt", "1");
		ConstantNet.refresh(app);
	}

	public static void stopServers() {
		appServer.stop();
		translationServer.stop();
	}

	/**
	 * Starts the launcher activity as the system would, waits for the screen it hands over to and
	 * returns that screen, created and resumed.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
		return open(nextStartedActivity(20000));
	}

	/** Creates and resumes the screen the intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/**
	 * Logs a new account in through the login screen, so uploads carry a token the app's server
	 * issued, and returns the main screen it opens.
	 */
	public static ActivityController<MainActivity> logInToMain(String phone) throws Exception {
		appServer.addAccount(phone, "user" + phone, Utils.getPwd("secret"));
		Activity login = launch();
		((EditText) login.findViewById(R.id.et_phonenumber)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		return Robolectric.buildActivity(MainActivity.class, nextStartedActivity(20000)).setup();
	}

	/**
	 * Runs the main looper, with its clock, until some screen asks to start an activity, and
	 * returns that request.
	 */
	public static Intent nextStartedActivity(long timeoutMillis) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no screen was started");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		return next;
	}

	/** Runs the main looper, with its clock, until the condition holds (20 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void visibleTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text)
						.append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), out);
			}
		}
	}
}
