package cn.gardario.asr.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric because formatFinal logs through android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class ResultFormatterTest {

	// Issue 16 #3: each piece's trailing comma comes out in front of the next piece.
	@Test
	public void partialsKeepEveryComma() {
		ResultFormatter f = new ResultFormatter();
		assertEquals("你好，世界，再见", f.format("你好，") + f.format("世界，") + f.format("再见"));
	}

	// Issue 16 #10: unpunctuated final text joins the history with one space.
	@Test
	public void englishFinalWithoutPunctuationHasOneSpace() {
		EnglishResultFormatter e = new EnglishResultFormatter();
		e.setPunctuated(false);
		assertEquals("hello", e.format("hello"));
		assertEquals(" world", e.formatFinal("world"));
	}
}
