package com.calnofen.trans.main;

import static com.calnofen.trans.main.VoiceTest.mainScreen;
import static com.calnofen.trans.main.VoiceTest.nextEntry;
import static com.calnofen.trans.main.AppStart.waitFor;
import static com.calnofen.trans.main.VoiceTest.withPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.ui.SynthesizerDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechOutputTest {
	private static final String NOT_OPEN = "该功能暂未开放,敬请期待!";
	/** PCM bytes written to AudioTrack, and the loudest sample. */
	private final AtomicInteger played = new AtomicInteger(), peak = new AtomicInteger();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> {
		played.addAndGet(pcm.length);
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			peak.accumulateAndGet(Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))), Math::max);
		}
	};

	@Before
	public void setUp() throws Exception {
		AppStart.startServers();
		ShadowAudioTrack.addAudioDataListener(speaker);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(speaker);
		AppStart.stopServers();
	}

	/** Types the text into the input dialog and waits for its translation. */
	private static ChatEntity translate(MainActivity main, String text) throws Exception {
		ChatEntity before = VoiceTest.last();
		main.findViewById(R.id.btn_input).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.input)).setText(text);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return nextEntry(before);
	}

	/** Scrolls to the last entry and taps its sound icon. */
	private static void tapSound(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition())
				.findViewById(R.id.iv_sound).performClick();
	}

	/** Waits for the given number of PCM bytes, then resets the count. */
	private void heard(int bytes) throws Exception {
		waitFor(() -> played.get() >= bytes);
		Thread.sleep(200);
		assertEquals(bytes, played.getAndSet(0));
	}

	/** Checks that nothing plays after a wait. */
	private void silent() throws Exception {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, played.get());
	}

	@Test
	public void soundIconPlaysWithSinoPlayer() throws Exception {
		MainActivity main = mainScreen("player", "1", "is_auto_play", "不朗读");
		// Mongolian translation: the "not yet open" toast, yet it is spoken (a fifth of a second
		// per character at speed 5).
		String mongolian = translate(main, "你好").getTarget();
		tapSound(main);
		assertEquals(NOT_OPEN, ShadowToast.getTextOfLatestToast());
		heard(mongolian.length() * 3200 * 2);
		// Chinese translation: spoken, no toast.
		int toasts = ShadowToast.shownToastCount();
		translate(main, "ᠤᠰᠤ");
		tapSound(main);
		heard(1 * 3200 * 2);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void soundIconPlaysWithXunFeiPlayerAtTheSetVolumeAndSpeed() throws Exception {
		MainActivity main = mainScreen("player", "2", "is_auto_play", "不朗读",
				"xunfei_volume", 20, "xunfei_speed", 100);
		String mongolian = translate(main, "我").getTarget();
		tapSound(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SynthesizerDialog);
		// speed 100: a tenth of a second per character; volume 20: a fifth of full loudness
		heard(mongolian.length() * 1600 * 2);
		assertTrue(peak.get() <= 160 * 20 && peak.get() > 150 * 20);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void xunFeiDialogOpensOnTheScreenThatPlays() throws Exception {
		// A second main screen makes the player; the first one then plays through it.
		MainActivity first = mainScreen("player", "2", "is_auto_play", "不朗读");
		withPrefs("player", "2", "is_auto_play", "不朗读");
		MainActivity.player.setContext(first);
		MainActivity.player.playText("我");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(first, ((ContextWrapper) dialog.getContext()).getBaseContext());
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void autoPlayFollowsTheSettings() throws Exception {
		// Player auto-play and is_auto_play on (the defaults): the translation is spoken.
		MainActivity main = mainScreen();
		heard(translate(main, "我").getTarget().length() * 3200 * 2);
		// is_auto_play off: silent.
		translate(withPrefs("is_auto_play", "不朗读"), "我");
		silent();
		// The player's auto-play off, outside simple mode: silent.
		main = withPrefs("xunfei_auto_play", false);
		translate(main, "我");
		silent();
		// Simple mode reads every translation aloud, until its back button leaves it.
		SimpleModeActivity simple = Robolectric.buildActivity(SimpleModeActivity.class).setup().get();
		heard(translate(main, "我").getTarget().length() * 3200 * 2);
		simple.findViewById(R.id.btn_back).performClick();
		translate(main, "我");
		silent();
		// Player 2 with auto-play: spoken through the synthesizer dialog.
		main = withPrefs("player", "2");
		heard(translate(main, "我").getTarget().length() * 3200 * 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SynthesizerDialog);
	}

	@Test
	public void emptyTextPlaysNothing() throws Exception {
		mainScreen("player", "1");
		int toasts = ShadowToast.shownToastCount();
		MainActivity.player.playText("");
		silent();
		assertEquals(toasts, ShadowToast.shownToastCount());
		withPrefs("player", "2");
		MainActivity.player.playText("");
		assertEquals("没有要播放的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SynthesizerDialog);
		silent();
	}
}
