/*
 * Drives the settings screens and their linked screens under Robolectric and checks that each
 * choice reaches MainActivity's static state (chatList, saveCount, sharedPreferences, player,
 * skinType) or the stored preferences. setUp starts the servers, stores a session, deletes the
 * chat log, runs LoadingActivity and keeps a controller for the MainActivity it hands over to.
 * Tests that loop over SETTINGS run every check once on HighPreference and once on LowPreference.
 * Static state carries from the first pass into the second. The last tests call the text rules
 * directly (formatters, question detection, version comparison, Tool) with no screen involved.
 */
package com.calnofen.trans.main;

import static com.calnofen.trans.main.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnofen.trans.main.common.CheckInitTest;

import java.io.File;

import DataBase.ACache;
import Tookit.OnLineTranslate;
import Tookit.Tool;
import cn.gardario.asr.util.CantoneseResultFormatter;
import cn.gardario.asr.util.EnglishResultFormatter;
import cn.gardario.asr.util.MandarinResultFormatter;
import cn.gardario.asr.util.PassThroughFormatter;
import cn.gardario.asr.util.QuestionDetector;
import cn.gardario.asr.util.ResultFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens (HighPreference, LowPreference), Languages, Pinyin, SetNetwork, skins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Both preference screens, in this order, so a loop checks them one after the other. A toggle
	 * is therefore flipped twice per test.
	 */
	private static final Class<?>[] SETTINGS = { HighPreference.class, LowPreference.class };
	/**
	 * Kept as a controller so tests can pause and resume MainActivity and hand its activity to
	 * OnLineTranslate.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Must run first: it saves the custom server addresses and refreshes ConstantNet before
		// any screen builds a request.
		AppStart.startServers();
		// A session is stored before LoadingActivity runs; the screen it then starts is built
		// below as MainActivity.
		CheckInitTest.storeSession(7, 7200, 0);
		// Each test starts without a saved history file.
		new File("/data/data/com.calnofen.trans.main/files/ChatLog.dat").delete();
		// As AppStart.launch(), keeping MainActivity's controller to pause and resume it.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// nextStartedActivity runs the main looper for up to 20 s until LoadingActivity asks for
		// its next screen. That intent is reused so MainActivity gets whatever it carries.
		main = Robolectric.buildActivity(MainActivity.class, AppStart.nextStartedActivity(20000)).setup();
	}

	@After
	public void tearDown() {
		AppStart.stopServers();
	}

	private static void idle() {
		// Runs every due main-looper task. Clicks and preference changes post work that tests must
		// see finished before asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen by intent, as the settings links start them. */
	private static Activity open(Class<?> cls) {
		// An explicit intent naming the class, as a settings link sends; setup() takes the screen
		// through create, start and resume.
		Activity a = Robolectric.buildActivity(cls.asSubclass(Activity.class),
				new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
		// Lets work posted during creation finish before the test touches the screen.
		idle();
		return a;
	}

	/** Taps the row of the preference with this key and returns that preference. */
	private static Preference tap(Activity screen, int key) {
		// The preference list of the screen.
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Matches on the key text resolved from the resource; adapter items that are not
			// Preference are skipped.
			if (item instanceof Preference && screen.getString(key).equals(((Preference) item).getKey())) {
				// No row view is passed; position and id are both i.
				list.performItemClick(null, i, i);
				idle();
				return (Preference) item;
			}
		}
		// Fails with the key text when the screen has no such preference.
		throw new AssertionError("no preference " + screen.getString(key));
	}

	/** Opens a list preference and picks the entry with this value. */
	private static ListPreference choose(Activity screen, int key, String value) {
		// Tapping a list preference shows its choice dialog, which is then the latest dialog.
		ListPreference pref = (ListPreference) tap(screen, key);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
				.performItemClick(null, pref.findIndexOfValue(value), 0);
		// The choice's listener posts work, so the looper runs before the preference is returned.
		idle();
		return pref;
	}

	private static void fillHistory(int n) {
		// Replaces the history with n entries whose sources are s0 to s(n-1), so the first
		// remaining source shows how many of the oldest were dropped.
		MainActivity.chatList.clear();
		for (int i = 0; i < n; i++) {
			ChatEntity entry = new ChatEntity();
			entry.setSource("s" + i);
			MainActivity.chatList.add(entry);
		}
	}

	private ChatEntity translate(String text) throws Exception {
		// Taken before the call, so the wait below can detect one more entry.
		int before = MainActivity.chatList.size();
		// A zh-to-mo request from the kept main screen, with the last flag true.
		OnLineTranslate.Translate(text, "zh", "mo", main.get(), true);
		// Ends only when the answer appends an entry; otherwise waitFor fails after 20 s.
		waitFor(() -> MainActivity.chatList.size() > before);
		return MainActivity.chatList.get(MainActivity.chatList.size() - 1);
	}

	@Test
	public void saveCountTrimsTheOldestMessages() {
		ListView shown = (ListView) main.get().findViewById(R.id.listview);
		for (Class<?> cls : SETTINGS) {
			// Refilled on each pass, because the first screen already trimmed the list.
			fillHistory(40);
			// Reset so the check below proves this change set the flag.
			MainActivity.IsItemHasChanged = false;
			// With 40 entries and a count of 20, the 20 oldest (s0 to s19) go, leaving s20 first.
			ListPreference save = choose(open(cls), R.string.pref_save_key, "20");
			assertEquals(20, MainActivity.saveCount);
			assertEquals(20, MainActivity.chatList.size());
			// The main screen shows the trimmed list, and its next save writes it.
			assertEquals(20, shown.getCount());
			assertTrue(MainActivity.IsItemHasChanged);
			assertEquals("s20", MainActivity.chatList.get(0).getSource());
			assertEquals("20条", save.getSummary().toString());
			assertEquals("20", MainActivity.sharedPreferences.getString("save_count", null));
		}
	}

	@Test
	public void clearHistoryAsksThenEmptiesItAndDeletesTheLog() throws Exception {
		// The file the clear action must remove.
		File log = new File(LoadingActivity.rootDirectionary + "ChatLog.dat");
		for (Class<?> cls : SETTINGS) {
			fillHistory(3);
			log.getParentFile().mkdirs();
			// Created empty so that its removal can be checked.
			log.createNewFile();
			// Built again from its saved state first, as a rotation does.
			Activity screen = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().recreate().get();
			// The recreated screen posts work that must finish before its rows can be tapped.
			idle();
			tap(screen, R.string.pref_clear_key);
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("确定要删除全部会话记录吗？", shadowOf(ask).getMessage().toString());
			// The tap only opens the question; nothing is removed until it is confirmed.
			assertEquals(3, MainActivity.chatList.size());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming posts the clearing, so the looper runs before the checks.
			idle();
			assertTrue(MainActivity.chatList.isEmpty());
			assertFalse(log.exists());
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void autoReadToggleFlipsAndStoresItsLabel() {
		for (Class<?> cls : SETTINGS) {
			// Read on each pass because the first pass flips the flag the second pass starts from.
			boolean before = MainActivity.isPlay_auto;
			Preference read = tap(open(cls), R.string.pref_isAutoPlay_key);
			// The label follows the state after the tap: the shorter one when the flag was off
			// before it.
			String label = before ? "不朗读" : "朗读";
			assertEquals(!before, MainActivity.isPlay_auto);
			assertEquals(label, read.getSummary().toString());
			assertEquals(label, MainActivity.sharedPreferences.getString("is_auto_play", null));
		}
		// Two flips, one per screen, restore the starting value, so this shows the flag started as
		// true.
		assertTrue(MainActivity.isPlay_auto);
	}

	@Test
	public void playerSettingsReachTheMainScreen() {
		for (Class<?> cls : SETTINGS) {
			Activity screen = open(cls);
			// Each screen picks a different value (2 or 3), so the check proves this screen wrote
			// it and not the earlier pass.
			choose(screen, R.string.pref_chi_reg_key, cls == HighPreference.class ? "2" : "3");
			assertEquals(cls == HighPreference.class ? 2 : 3, MainActivity.recognizeEngine);
			choose(screen, R.string.pref_chi_speaker_key, "xiaoyu");
			assertEquals("xiaoyu", MainActivity.player.getXunFeiPlayer().getChiSpeaker());
			// Read before the tap, because the tap flips whatever value the player holds.
			boolean auto = MainActivity.player.IsAutoPlay();
			tap(screen, R.string.pref_xunfei_auto_play_key);
			assertEquals(!auto, MainActivity.player.IsAutoPlay());
		}
		// The speed seek bar hands its value to the XunFei player and is stored as an int.
		tap(open(HighPreference.class), R.string.pref_xunfei_speed_key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The seek bar is the first child of the dialog's custom frame.
		SeekBar bar = (SeekBar) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// The bar opens at 50 before any speed has been stored.
		assertEquals(50, bar.getProgress());
		bar.setProgress(80);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(80, MainActivity.player.getXunFeiPlayer().getSpeed());
		assertEquals(80, MainActivity.sharedPreferences.getInt("xunfei_speed", 0));
		// Saving a speed also sets the first-use flag to false.
		assertFalse(MainActivity.sharedPreferences.getBoolean("XunFei_SpeedIsFirst", true));
	}

	@Test
	public void linksOpenTheirScreens() {
		// Paired with targets by index: key i must open targets[i].
		int[] keys = { R.string.LanguageTranslation, R.string.setnetwork, R.string.pinyin };
		Class<?>[] targets = { Languages.class, SetNetwork.class, Pinyin.class };
		for (Class<?> cls : SETTINGS) {
			for (int i = 0; i < keys.length; i++) {
				// Opened again for each link, because following a link finishes the screen
				// (checked below).
				Activity screen = open(cls);
				tap(screen, keys[i]);
				assertEquals(targets[i].getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void languageSwitchReopensTheMainScreenInThatLanguage() {
		Context app = RuntimeEnvironment.getApplication();
		Activity lang = open(Languages.class);
		// The first radio button is checked when no language has been stored.
		assertTrue(((RadioButton) lang.findViewById(R.id.jianti)).isChecked());
		lang.findViewById(R.id.weiyu).performClick();
		lang.findViewById(R.id.button).performClick();
		// Choosing the second language stores isLangu as false in the saveUserNamePwd file.
		assertFalse(app.getSharedPreferences("saveUserNamePwd", 0).getBoolean("isLangu", true));
		Intent next = shadowOf(lang).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The MainActivity built from the returned intent resolves strings in the stored language,
		// here English.
		MainActivity english = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Cancel", english.getString(R.string.prompt_cancel));

		// The second half switches back, so later tests see the Chinese resources; the final check
		// confirms it on the application context.
		lang = open(Languages.class);
		assertEquals("Choose language", ((TextView) lang.findViewById(R.id.textView)).getText().toString());
		assertTrue(((RadioButton) lang.findViewById(R.id.weiyu)).isChecked());
		lang.findViewById(R.id.jianti).performClick();
		lang.findViewById(R.id.button).performClick();
		assertTrue(app.getSharedPreferences("saveUserNamePwd", 0).getBoolean("isLangu", false));
		assertEquals("取消", app.getString(R.string.prompt_cancel));
	}

	@Test
	public void pinyinIsStoredOnOkAndUsedByTheChatList() throws Exception {
		Activity pinyin = open(Pinyin.class);
		CheckBox box = (CheckBox) pinyin.findViewById(R.id.cb_zhiding);
		// The box is checked before anything is stored.
		assertTrue(box.isChecked());
		box.performClick();
		pinyin.findViewById(R.id.queding).performClick();
		// OK saves the choice and finishes the screen.
		assertTrue(pinyin.isFinishing());
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(app.getSharedPreferences("saveUserNamePwd", 0).getBoolean("isPinyin", true));
		// Reopened, it shows the stored choice, and OK keeps it.
		pinyin = open(Pinyin.class);
		// Reopened, the screen shows the stored false; OK then keeps it false.
		assertFalse(((CheckBox) pinyin.findViewById(R.id.cb_zhiding)).isChecked());
		pinyin.findViewById(R.id.queding).performClick();
		assertFalse(app.getSharedPreferences("saveUserNamePwd", 0).getBoolean("isPinyin", true));
		// An entry translated after the change is not marked pinyin.
		assertFalse(translate("我好").getisPinyin());
		ListView list = (ListView) main.get().findViewById(R.id.listview);
		int last = list.getAdapter().getCount() - 1;
		// A fresh row built with no convertView leaves the source text with no typeface set
		// (null).
		assertNull(((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.tv_source))
				.getTypeface());
	}

	@Test
	public void setNetworkSavesEachServerMode() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		// Default servers: the fields are locked, and ConstantNet goes back to the default.
		Activity net = open(SetNetwork.class);
		// The default-server button disables the address fields.
		net.findViewById(R.id.radiogw).performClick();
		EditText text = (EditText) net.findViewById(R.id.wzfyurl);
		assertFalse(text.isEnabled());
		net.findViewById(R.id.ok).performClick();
		// The default mode is saved as "0" in the cache.
		assertEquals("0", cache.getAsString("anInt"));
		// After saving, ConstantNet points back to the default login address.
		assertEquals("http://203.0.113.10:8080/login", ConstantNet.LOGIN);
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(net).getNextStartedActivity().getComponent().getClassName());

		// Custom servers: typed in, saved, then used by ConstantNet and OnLineTranslate.
		net = open(SetNetwork.class);
		// Reopened, the screen shows the saved default mode.
		assertTrue(((RadioButton) net.findViewById(R.id.radiogw)).isChecked());
		net.findViewById(R.id.radioipv4).performClick();
		((EditText) net.findViewById(R.id.wzfyurl)).setText(AppStart.translationServer.address());
		((EditText) net.findViewById(R.id.yyfy)).setText(AppStart.appServer.address());
		net.findViewById(R.id.ok).performClick();
		// The custom mode is saved as "1" together with both typed addresses.
		assertEquals("1", cache.getAsString("anInt"));
		assertEquals(AppStart.translationServer.address(), cache.getAsString("wzfy"));
		// ConstantNet joins the app server's address and the login path.
		assertEquals(AppStart.appServer.address() + "/login", ConstantNet.LOGIN);
		// This translation goes through the custom translation server just saved.
		assertEquals("ᠪᠢ ᠰᠠᠶᠢᠨ", translate("我好").getTarget());
		net = open(SetNetwork.class);
		// Reopened, the screen fills the field from the cache.
		assertEquals(AppStart.appServer.address(),
				((EditText) net.findViewById(R.id.yyfy)).getText().toString());
	}

	@Test
	public void emptyCustomServerIsRefused() {
		Activity net = open(SetNetwork.class);
		net.findViewById(R.id.radiogw).performClick();
		net.findViewById(R.id.radioipv4).performClick();
		// The field is empty after the mode switch, even though the cache holds a custom address
		// from setUp.
		assertEquals("", ((EditText) net.findViewById(R.id.wzfyurl)).getText().toString());
		net.findViewById(R.id.ok).performClick();
		// The text server is checked first; filling it only moves the refusal to the voice server.
		assertEquals("文字翻译服务器为空！", ShadowToast.getTextOfLatestToast());
		((EditText) net.findViewById(R.id.wzfyurl)).setText("http://127.0.0.1:1");
		net.findViewById(R.id.ok).performClick();
		assertEquals("语音翻译服务器为空！", ShadowToast.getTextOfLatestToast());
		// A refused save starts no screen and leaves the cached address from setUp unchanged.
		assertNull(shadowOf(net).getNextStartedActivity());
		assertEquals(AppStart.translationServer.address(),
				ACache.get(net).getAsString("wzfy"));
	}

	@Test
	public void skinChoiceIsStoredAndTheMainScreenRedraws() {
		Activity skins = open(SkinSwitchActivity.class);
		GridView grid = (GridView) skins.findViewById(R.id.gv_skin);
		// One preview per skin folder (Robolectric lists assets/skin recursively, so not the count).
		assertEquals(R.drawable.pre_2, grid.getAdapter().getItem(2));
		// Clicking the built view of item 2 stores that skin at once, both in the static field and
		// in the preferences.
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals(2, MainActivity.skinType);
		assertEquals(2, MainActivity.sharedPreferences.getInt("skin_type", 0));
		// Resuming lets MainActivity apply the new skin and clear IsSkinChanged.
		main.pause().resume();
		assertFalse(MainActivity.IsSkinChanged);
		BitmapDrawable bg = (BitmapDrawable) main.get().findViewById(R.id.listview).getBackground();
		// The first pixel of the list background must equal the color expected for skin 2.
		assertEquals(0xFFFFF3E0, bg.getBitmap().getPixel(0, 0));
	}

	@Test
	public void resultFormatterRules() {
		ResultFormatter base = new ResultFormatter();
		// Tags are dropped, and each end or silence marker becomes one comma: the doubled </s>
		// gives a single comma, and <SIL> gives the trailing one.
		assertEquals("你好，世界，", base.normalizeText("<s>你好</s></s>世界<SIL>"));
		// A trailing comma is held back and put before the next piece.
		assertEquals("你好", base.format("你好，"));
		// The comma held back from the first piece comes out in front of this one.
		assertEquals("，世界", base.format("世界"));
		// A final piece ending in 吗 gets a full-width question mark; other final pieces get a
		// full-width stop, as after reset below.
		assertEquals("吗？", base.formatFinal("吗"));
		base.reset();
		// Each piece's trailing comma comes out in front of the next piece.
		assertEquals("你好，世界，再见", base.format("你好，") + base.format("世界，") + base.format("再见"));
		base.reset();
		assertEquals("你好。", base.formatFinal("你好"));
		ResultFormatter mandarin = new MandarinResultFormatter();
		assertEquals("请问几点？", mandarin.formatFinal("请问几点"));
		// With punctuation off, after reset, <SIL> is removed instead of becoming a comma.
		mandarin.setPunctuated(false);
		mandarin.reset();
		assertEquals("你好世界", mandarin.format("你好<SIL>世界"));
		assertEquals("点解？", new CantoneseResultFormatter().formatFinal("点解"));
		assertEquals("食饭。", new CantoneseResultFormatter().formatFinal("食饭"));
		ResultFormatter english = new EnglishResultFormatter();
		assertEquals("hello", english.format("hello"));
		// Trailing spaces are trimmed, and the piece gets one leading space because text came
		// before it.
		assertEquals(" world", english.format("world "));
		assertEquals(" are you there?", english.formatFinal("are you there"));
		// In a final piece, a trailing comma is replaced by a full stop.
		assertEquals("i am here.", new EnglishResultFormatter().formatFinal("i am here,"));
		// Unpunctuated final text joins the history with one space.
		english = new EnglishResultFormatter();
		english.setPunctuated(false);
		assertEquals("hello", english.format("hello"));
		// Unpunctuated final text gets the joining space but no end mark.
		assertEquals(" world", english.formatFinal("world"));
		// The pass-through formatter keeps tags and adds nothing.
		assertEquals("<s>x", new PassThroughFormatter().formatFinal("<s>x"));
	}

	@Test
	public void questionDetectorRules() {
		// Opening auxiliaries ("Do", "Is") and question words ("what") give "?", in any letter
		// case, as does a trailing "why".
		assertEquals("?", QuestionDetector.getEndPunctuation("Do you speak English"));
		assertEquals("?", QuestionDetector.getEndPunctuation("what is this"));
		assertEquals("?", QuestionDetector.getEndPunctuation("Is it"));
		assertEquals("?", QuestionDetector.getEndPunctuation("tell me why"));
		// Statements give "."; "you can go" shows that "can" after the first word does not make a
		// question.
		assertEquals(".", QuestionDetector.getEndPunctuation("I am fine"));
		assertEquals(".", QuestionDetector.getEndPunctuation("you can go"));
	}

	@Test
	public void versionCompareRules() {
		// Parts compare as numbers, so 2 < 10 gives -1 where plain string order would give 1.
		assertEquals(-1, MainActivity.compare("1.2", "1.10"));
		assertEquals(1, MainActivity.compare("2.0", "1.9"));
		assertEquals(0, MainActivity.compare("1.0", "1.0"));
		assertEquals(0, MainActivity.compare("3", "3"));
		// An extra part makes the longer version the greater, even when that part is 0.
		assertEquals(1, MainActivity.compare("1.2.0", "1.2"));
		assertEquals(-1, MainActivity.compare("1.2", "1.2.1"));
		try {
			// An empty version throws IllegalArgumentException rather than comparing.
			MainActivity.compare("", "1.0");
			fail("empty version accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void toolTextRules() {
		// Han characters mixed with Latin letters, digits, spaces and full-width punctuation still
		// count as Chinese.
		assertTrue(Tool.Ischinese("你好，world 1"));
		assertFalse(Tool.Ischinese("ᠮᠣᠩᠭᠣᠯ"));
		// One Mongolian letter among Han characters makes the text not Chinese.
		assertFalse(Tool.Ischinese("你好ᠮ"));
		// With the flag true, text without end punctuation gets a full-width stop; with false, an
		// ASCII one.
		assertEquals("你好。", Tool.AddPunctual("你好", true));
		assertEquals("Hi.", Tool.AddPunctual("Hi", false));
		// Text already ending in punctuation, ASCII or full-width, is returned unchanged.
		assertEquals("Hi!", Tool.AddPunctual("Hi!", true));
		assertEquals("好？", Tool.AddPunctual("好？", false));
		// Whitespace-only text gets no mark.
		assertEquals(" ", Tool.AddPunctual(" ", true));
	}
}
