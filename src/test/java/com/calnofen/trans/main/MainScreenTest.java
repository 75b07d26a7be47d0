package com.calnofen.trans.main;

import static com.calnofen.trans.main.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import DataBase.ACache;
import Tookit.OnLineTranslate;
import net.ting.sliding.SlideMenu;
import server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen: type and translate, entry actions, history and the slide menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final File LOG = new File("/data/data/com.calnofen.trans.main/files/ChatLog.dat");

	@Before
	public void setUp() throws Exception {
		AppStart.startServers();
		LOG.delete();
		MainActivity.IsItemHasChanged = false;
		// The system binds MyService for the app, as its manifest declares it.
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.yatuo.weihanmobile.standalone.MyService")
				.setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MyService.class),
				Robolectric.setupService(MyService.class).onBind(bind));
	}

	@After
	public void tearDown() {
		AppStart.stopServers();
		LOG.delete();
	}

	private ActivityController<MainActivity> screen;

	/** Logs in through the login screen, so uploads carry a token the app's server issued. */
	private MainActivity openMain() throws Exception {
		screen = AppStart.logInToMain("13900000000");
		return screen.get();
	}

	/** Waits, without running the looper, until the screen's handler has a message of that kind. */
	private static void waitForMessage(int what) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!MainActivity.mHandler.hasMessages(what)) {
			assertTrue("no message " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for a translation answer to reach the screen, then runs it. */
	private static void answer(int what) throws Exception {
		waitForMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the dialog's first button and runs the looper only until the dialog is gone. */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		while (dialog.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Types into the open input dialog and confirms it. */
	private static void fill(String text) {
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.input)).setText(text);
		confirm(input);
	}

	private static void type(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.btn_input).performClick();
		fill(text);
		answer(1);
	}

	private static ChatEntity last() {
		return MainActivity.chatList.get(MainActivity.chatList.size() - 1);
	}

	/** Entry i as source|target|comeMsg. */
	private static String entry(int i) {
		ChatEntity e = MainActivity.chatList.get(i);
		return e.getSource() + "|" + e.getTarget() + "|" + e.isComeMsg();
	}

	/** Taps the entry at pos and picks the named action from the quick action bar. */
	private static void act(MainActivity main, int pos, String action) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listview);
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.ll_text)
				.performClick();
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		ArrayList<View> items = new ArrayList<View>();
		bar.findViewsWithText(items, action, View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void writeLog(String... lines) throws Exception {
		LOG.getParentFile().mkdirs();
		Files.write(LOG.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void typedTextIsTranslatedBothWaysShownAndUploaded() throws Exception {
		MainActivity main = openMain();
		type(main, "我好");
		assertEquals("我好", last().getSource());
		assertEquals("ᠪᠢ ᠰᠠᠶᠢᠨ", last().getTarget());
		assertTrue(last().isComeMsg());
		assertTrue(last().getisPinyin());
		assertTrue(last().getChatTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		type(main, "ᠤᠰᠤ ᠮᠣᠷᠢ");
		assertEquals("水马", last().getTarget());
		assertFalse(last().isComeMsg());
		// Both entries are shown, with their time.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("水马", ((TextView) row.findViewById(R.id.tv_target)).getText().toString());
		assertEquals(last().getChatTime(),
				((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		// Each translation is uploaded as text to the app's server.
		waitFor(() -> AppStart.appServer.uploads.size() == 2);
		JSONObject zh = AppStart.appServer.uploads.get(0), mo = AppStart.appServer.uploads.get(1);
		assertEquals("zh|我好|ᠪᠢ ᠰᠠᠶᠢᠨ", zh.getString("stype") + "|" + zh.getString("stxt") + "|"
				+ zh.getString("dtxt"));
		assertEquals("ᠤᠰᠤ ᠮᠣᠷᠢ|zh|水马", mo.getString("stxt") + "|" + mo.getString("dtype") + "|"
				+ mo.getString("dtxt"));
	}

	@Test
	public void blankInputWarnsAndErrorAnswerAppendsNothing() throws Exception {
		MainActivity main = openMain();
		main.findViewById(R.id.btn_input).performClick();
		fill("   ");
		assertEquals(main.getString(R.string.prompt_input_is_empty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Thread.sleep(500);
		assertFalse(MainActivity.mHandler.hasMessages(1));
		// An empty text (as a recogniser may give) draws the server's error answer.
		OnLineTranslate.Translate("", "zh", "mo", main, true);
		answer(1);
		assertEquals(0, MainActivity.chatList.size());
		// An upload answer that is no JSON reaches the upload's failure handler.
		StandInServer busy = new StandInServer() {
			@Override
			protected String answer(String path, HttpExchange exchange, byte[] body) {
				return "busy";
			}
		};
		ACache.get(main).put("yyfy", busy.address());
		ConstantNet.refresh(main);
		type(main, "我");
		waitFor(() -> ShadowLog.getLogsForTag("翻译文本上传log").stream().anyMatch(l -> l.msg.endsWith("onThrowable")));
		busy.stop();
		// With the translation server down, the failure still reaches the screen.
		AppStart.translationServer.stop();
		type(main, "我");
		assertEquals(1, MainActivity.chatList.size());
	}

	@Test
	public void entryActions() throws Exception {
		writeLog("我\tᠪᠢ\t2024-01-01 10:00:00\ttrue", "ᠤᠰᠤ\t水\t2024-01-01 10:01:00\tfalse",
				"书\tᠨᠣᠮ\t2024-01-01 10:02:00\ttrue");
		MainActivity main = openMain();
		act(main, 0, main.getString(R.string.action_copy_label));
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ᠪᠢ", clip.getPrimaryClip().getItemAt(0).getText().toString());

		act(main, 0, main.getString(R.string.action_share_label));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("ᠪᠢ", send.getStringExtra(Intent.EXTRA_TEXT));

		// A deletion alone is saved with the log when the screen stops.
		act(main, 0, main.getString(R.string.prompt_del));
		assertEquals("ᠤᠰᠤ", MainActivity.chatList.get(0).getSource());
		screen.pause().stop();
		waitFor(() -> Files.readAllLines(LOG.toPath()).size() == 2);
		screen.restart().resume();

		// Edit shows the entry's text; translating again replaces that entry, also on screen.
		act(main, 0, main.getString(R.string.prompt_edit));
		assertEquals("ᠤᠰᠤ", ((EditText) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.input)).getText().toString());
		fill("你");
		answer(2);
		assertEquals(2, MainActivity.chatList.size());
		assertEquals("你|ᠴᠢ|true", entry(0));
		shadowOf(Looper.getMainLooper()).idle();
		View row = ((ListView) main.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("ᠴᠢ", ((TextView) row.findViewById(R.id.tv_target)).getText().toString());
	}

	@Test
	public void historySavedOnStopAndOnExitThenReadBack() throws Exception {
		MainActivity main = openMain();
		type(main, "水");
		// Stopping the screen writes the log through MyService.
		screen.pause().stop();
		waitFor(() -> LOG.exists() && new String(Files.readAllBytes(LOG.toPath()), "UTF-8")
				.matches("水\tᠤᠰᠤ\t[^\t]+\ttrue\n"));

		// Back, confirm: the log is written and the exit asked for (not run: it ends the JVM).
		screen.restart().resume();
		type(main, "ᠮᠣᠷᠢ");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_left_msg), shadowOf(exit).getMessage().toString());
		confirm(exit);
		waitForMessage(3);
		MainActivity.mHandler.removeMessages(3);
		assertEquals(2, Files.readAllLines(LOG.toPath()).size());

		// The next launch reads the log back.
		AppStart.launch();
		assertEquals(2, MainActivity.chatList.size());
		assertEquals("水|ᠤᠰᠤ|true", entry(0));
		assertEquals("ᠮᠣᠷᠢ|马|false", entry(1));
	}

	@Test
	public void malformedLogLineWarnsAndSaveCountKeepsNewest() throws Exception {
		writeLog("我\tᠪᠢ\t2024-01-01 10:00:00\ttrue", "broken line",
				"ᠤᠰᠤ\t水\t2024-01-01 10:01:00\tfalse");
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.calnofen.trans.main_preferences", Context.MODE_PRIVATE).edit()
				.putString("save_count", "2").commit();
		MainActivity main = openMain();
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_read_data_fail),
				shadowOf(failure).getMessage().toString());
		assertEquals(2, MainActivity.chatList.size());
		type(main, "马");
		assertEquals(2, MainActivity.chatList.size());
		assertEquals("ᠤᠰᠤ|水|false", entry(0));
		assertEquals("马|ᠮᠣᠷᠢ|true", entry(1));
	}

	@Test
	public void menuButtonAndMenuKeyOpenAndCloseSlideMenu() throws Exception {
		MainActivity main = openMain();
		SlideMenu menu = (SlideMenu) main.findViewById(R.id.slide_menu);
		View input = main.findViewById(R.id.btn_input);
		main.findViewById(R.id.btn_menu).performClick();
		assertFalse(menu.isMainScreenShowing());
		assertFalse(input.isEnabled());
		main.findViewById(R.id.btn_menu).performClick();
		assertTrue(menu.isMainScreenShowing());
		assertTrue(input.isEnabled());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isMainScreenShowing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isMainScreenShowing());
	}
}
