/*
 * Tests voice input: hold-to-talk on the main screen, tapping with each engine chosen by the
 * chi_reg_engine preference, and simple mode. speak() replaces the shadow microphone so that each
 * read returns one spoken piece followed by silence, and reads counts those reads so a test can
 * wait until every piece has been consumed. Results are read from the newest entries of the static
 * MainActivity.chatList and from the uploads appServer collects. The static helpers mainScreen,
 * withPrefs, last and nextEntry are shared with other tests in the package.
 */
package com.calnofen.trans.main;

import static com.calnofen.trans.main.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import Tookit.OnLineTranslate;
import com.calnofen.trans.main.common.CheckInitTest;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/** Reads of the microphone since the last speak. */
	static final AtomicInteger reads = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		AppStart.startServers();
	}

	@After
	public void tearDown() {
		AppStart.stopServers();
	}

	/** The microphone hears each piece (as UTF-8 bytes) in a read of its own, each followed by silence. */
	static void speak(String... pieces) {
		// Reset before the new source is installed, so the piece index starts at 0 for this call.
		reads.set(0);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Zero bytes are silence, so every read after the last piece is pure silence.
				Arrays.fill(data, offset, offset + size, (byte) 0);
				int read = reads.getAndIncrement();
				if (read < pieces.length) {
					byte[] said = pieces[read].getBytes(StandardCharsets.UTF_8);
					// A piece longer than the buffer is cut off at size bytes; "你" takes 3 UTF-8
					// bytes, so the rest of that read stays zero.
					System.arraycopy(said, 0, data, offset, Math.min(size, said.length));
				}
				// Every read reports a full buffer and never a short count or an error code.
				return size;
			}
		});
	}

	/** The main screen, opened with a stored session and the given preferences (key, value pairs). */
	static MainActivity mainScreen(Object... prefs) throws Exception {
		// Stores a fresh session first so that the launch lands on the main screen.
		CheckInitTest.storeSession(7, 7200, 0);
		Activity screen = AppStart.launch();
		// With no preferences the launched screen is returned; otherwise withPrefs builds a second
		// main screen after rewriting the preferences.
		return prefs.length == 0 ? (MainActivity) screen : withPrefs(prefs);
	}

	/** A new main screen after the settings screen stored (only) the given preferences. */
	static MainActivity withPrefs(Object... prefs) {
		// This is the file that getDefaultSharedPreferences uses, and clear() removes every key
		// first, so any key not passed falls back to the app's default.
		SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.calnofen.trans.main_preferences", 0).edit().clear();
		for (int i = 0; i < prefs.length; i += 2) {
			// The value's class chooses the setter: Integer and Boolean get their own, and
			// anything else is cast to String, so a Long would throw. An odd-length array fails on
			// its last key.
			if (prefs[i + 1] instanceof Integer) {
				edit.putInt((String) prefs[i], (Integer) prefs[i + 1]);
			} else if (prefs[i + 1] instanceof Boolean) {
				edit.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
			} else {
				edit.putString((String) prefs[i], (String) prefs[i + 1]);
			}
		}
		edit.commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The newest chat entry (the list may hold a history and be full). */
	static ChatEntity last() {
		// chatList is static, so it keeps entries from every main screen built during the test.
		int n = MainActivity.chatList.size();
		return n == 0 ? null : MainActivity.chatList.get(n - 1);
	}

	/** Waits for a chat entry newer than the given one and returns it. */
	static ChatEntity nextEntry(ChatEntity previous) throws Exception {
		// The comparison is by identity, so a new entry is seen even when a full list has dropped
		// its oldest entry; if several arrive, only the newest is returned.
		waitFor(() -> last() != previous);
		return last();
	}

	static void touch(View v, int action) {
		// The event at (1,1) goes through dispatchTouchEvent, so the button's touch listener sees
		// it just as it would a real press.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** Holds the button while the pieces are said, then releases it. */
	static void hold(View button, String... pieces) throws Exception {
		speak(pieces);
		touch(button, MotionEvent.ACTION_DOWN);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Waits for one read past the pieces, at least one silent read after the last one, so two
		// pieces need a third read.
		waitFor(() -> reads.get() > pieces.length);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.talk_tv)).getText().toString().endsWith(" S"));
		touch(button, MotionEvent.ACTION_UP);
	}

	static void clickText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// found.get(0) throws when the dialog has no view with that text.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Makes the Google recogniser installed. */
	static void installRecogniser() {
		// Registers an activity for the speech-recognition action, so that package manager queries
		// for it find something installed.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "recogniser";
		info.activityInfo.name = "Recognise";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	/** Answers the recogniser the activity started with the text. */
	static void recognised(Activity activity, String text) {
		// Takes the intent the activity started for a result, checks that it asks for recognition,
		// and returns RESULT_OK with the text as the only result.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(text)));
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
	}

	@Test
	public void holdToTalkInEachLanguageTranslatesAndUploadsTheRecording() throws Exception {
		MainActivity main = AppStart.logInToMain("13800000001").get();

		// A pause inside the speech is no text.
		hold(main.findViewById(R.id.btn_china), "你", "好");
		// Two pieces with silence between them come out as one sentence.
		ChatEntity zh = nextEntry(last());
		assertEquals("你好。", zh.getSource());
		assertEquals("ᠴᠢ ᠰᠠᠶᠢᠨ 。", zh.getTarget());
		hold(main.findViewById(R.id.btn_english), "ᠤᠰᠤ ᠮᠣᠷᠢ");
		ChatEntity mo = nextEntry(zh);
		assertEquals("ᠤᠰᠤ ᠮᠣᠷᠢ.", mo.getSource());
		assertEquals("水马.", mo.getTarget());
		assertFalse(mo.isComeMsg());
		// Each recording is uploaded with its texts.
		waitFor(() -> AppStart.appServer.uploads.size() == 2);
		JSONObject first = AppStart.appServer.uploads.get(0), second = AppStart.appServer.uploads.get(1);
		assertEquals(1, (int) first.getInteger("ft"));
		assertEquals("zh", first.getString("stype"));
		assertEquals("你好。", first.getString("stxt"));
		assertTrue(first.getInteger("audioBytes") > 0);
		assertEquals("ko", second.getString("stype"));
		assertEquals(1, (int) second.getInteger("ft"));
	}

	@Test
	public void releaseTooEarlyOrSayingNothing() throws Exception {
		MainActivity main = AppStart.logInToMain("13800000001").get();
		// Released before recording began: the hold prompt, for each language.
		touch(main.findViewById(R.id.btn_china), MotionEvent.ACTION_DOWN);
		touch(main.findViewById(R.id.btn_china), MotionEvent.ACTION_UP);
		assertEquals("请按住说汉语", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		touch(main.findViewById(R.id.btn_english), MotionEvent.ACTION_DOWN);
		touch(main.findViewById(R.id.btn_english), MotionEvent.ACTION_UP);
		assertEquals("请按住说蒙语", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The second language also shows its prompt as a toast.
		assertEquals("请按住说蒙语", ShadowToast.getTextOfLatestToast());
		// Silence: the recognition error toast and no entry.
		ChatEntity before = last();
		hold(main.findViewById(R.id.btn_china), "");
		waitFor(() -> "识别结果错误".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(before, last());
		// The recogniser's thread returns from that callback, and the silence is not uploaded
		// with the next typed text.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> Arrays.toString(t.getStackTrace()).contains("onRecorderEventRecogFinsh")));
		// Sends a typed translation directly; the assertion below expects its upload to carry 0
		// audio bytes.
		OnLineTranslate.Translate("我", "zh", "mo", main, true);
		waitFor(() -> AppStart.appServer.uploads.size() == 1);
		assertEquals(0, (int) AppStart.appServer.uploads.get(0).getInteger("audioBytes"));
	}

	@Test
	public void tapWithEachRecognitionEngine() throws Exception {
		// 1: Google's recogniser; none installed -> the install offer.
		MainActivity main = mainScreen("chi_reg_engine", "1");
		// A tap, not a hold, which goes to the engine chosen in the preferences.
		main.findViewById(R.id.btn_china).performClick();
		assertEquals(main.getString(R.string.prompt_install_voice_search),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		installRecogniser();
		main.findViewById(R.id.btn_china).performClick();
		assertEquals("zh-CN", MainActivity.googleIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		ChatEntity entry = last();
		recognised(main, "我");
		assertEquals("ᠪᠢ 。", (entry = nextEntry(entry)).getTarget());
		// 2: the USC dialog; its result is formatted, then translated whole.
		main = withPrefs("chi_reg_engine", "2");
		speak("谢谢你");
		main.findViewById(R.id.btn_china).performClick();
		// One read for the piece and one silent read, after which the dialog is closed with its
		// button.
		waitFor(() -> reads.get() > 1);
		clickText(ShadowDialog.getLatestDialog(), "说完了");
		assertEquals("谢谢你。", (entry = nextEntry(entry)).getSource());
		// 3: the iFlytek dialog.
		main = withPrefs("chi_reg_engine", "3");
		speak("山", "水");
		main.findViewById(R.id.btn_china).performClick();
		// Two pieces need more than two reads before the dialog is closed.
		waitFor(() -> reads.get() > 2);
		clickText(ShadowDialog.getLatestDialog(), "说完了");
		assertEquals("ᠠᠭᠤᠯᠠ ᠤᠰᠤ 。", nextEntry(entry).getTarget());
	}

	@Test
	public void simpleModeRecognisesTranslatesAndLeaves() throws Exception {
		mainScreen();
		SimpleModeActivity simple = Robolectric.buildActivity(SimpleModeActivity.class).setup().get();
		// No recogniser: the install offer; the recogniser's package is not among the assets.
		simple.findViewById(R.id.btn_play).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button tries to install the recogniser from the assets, which ends in the
		// failure toast once idle() runs the posted work.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
		installRecogniser();
		simple.findViewById(R.id.btn_play).performClick();
		recognised(simple, "你好");
		ChatEntity zh = nextEntry(last());
		assertEquals("ᠴᠢ ᠰᠠᠶᠢᠨ 。", zh.getTarget());
		simple.findViewById(R.id.btn_play).performClick();
		recognised(simple, "ᠨᠣᠮ ᠤᠰᠤ");
		// Only the start of this translation is checked.
		assertTrue(nextEntry(zh).getTarget().startsWith("书"));
		simple.findViewById(R.id.btn_back).performClick();
		assertTrue(simple.isFinishing());
		assertFalse(SimpleModeActivity.In_Simpale_Mode);
	}
}
