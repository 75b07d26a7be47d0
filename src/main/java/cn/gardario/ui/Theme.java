/*
 * Loads a density-specific dialog skin from app assets into one shared instance that the dialog
 * views read. applyMetrics picks an mdpi, hdpi or xhdpi folder from the display density and sets
 * the static text sizes. loadResources then reads text colours and shadows, volume frames, startup
 * drawables, and the background and button images, passing every file through decryptStream first.
 * The inherited Dimens sizes are then taken from the background bitmap, overridden by config
 * files, scaled for densities above 2 and split into title, content and bottom heights. Views read
 * these fields directly, so applyMetrics must succeed before any DialogLayout is built.
 */
package cn.gardario.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.gardario.asr.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Theme extends Dimens {

	protected TextStyle titleStyle;
	protected TextStyle buttonStyle;
	protected TextStyle buttonDownStyle;
	protected TextStyle logoStyle;
	protected TextStyle logoBkStyle;
	
	protected BitmapDrawable stopDrawable;
	protected BitmapDrawable stopPressedDrawable;
	protected BitmapDrawable waitingDrawable;
	protected BitmapDrawable speakingDrawable;
	
	Bitmap alertBitmap;
	BitmapDrawable bkDrawable;
	ButtonStyle barRightStyle;
	ButtonStyle barLeftStyle;
	ButtonStyle barStyle;
	ButtonStyle barExtraStyle;
	BitmapDrawable spinnerDrawable;
	BitmapDrawable spinnerBkDrawable;

	/**
	 * Animation frames indexed by volume. They are trimmed to volumeFrame entries once the config
	 * has been read.
	 */
	private List<Bitmap> volumeBitmaps;
	List<Drawable> initDrawables;
	/**
	 * Set only after every resource in loadResources has loaded. Later calls return at once, so
	 * the folder and text sizes chosen on the first successful call stay in effect.
	 */
	boolean loaded;
	/**
	 * Copied from DisplayMetrics in applyMetrics. DialogLayout uses it to turn its footer margin
	 * into pixels.
	 */
	float density;
	
	private static final String SUFFIX = ".usc";
	
	public static Theme instance;
	
	/**
	 * Static defaults in sp. applyMetrics overwrites them before the first load, and
	 * loadTextStyles casts them to int.
	 */
	static float titleTextSize = 19;
	static float buttonTextSize = 16;
	static float logoTextSize = 12;
	
	public Theme()  {

		
		titleStyle = new TextStyle(this);
		buttonStyle = new TextStyle(this);
		buttonDownStyle = new TextStyle(this);
		logoStyle = new TextStyle(this);
		logoBkStyle =  new TextStyle(this);
		volumeBitmaps = new ArrayList<Bitmap>();
		
		initDrawables = new ArrayList<Drawable>();
		
		barRightStyle = new ButtonStyle(this);
		barLeftStyle = new ButtonStyle(this);
		barStyle = new ButtonStyle(this);
		barExtraStyle = new ButtonStyle(this);
		
		loaded = false;
	}
	
	/**
	 * Falls back to defaultValue when the text is not a number, so a bad shadow line leaves that
	 * offset or radius at 0.
	 */
	private static float parseFloat(String f, float defaultValue) {
		try {
			return Float.parseFloat(f);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**
	 * Lazily creates the one instance that VoiceDialog and DialogLayout both read.
	 */
	public static Theme getInstance() {
		if (instance == null)
			instance = new Theme();
		return instance;
	}

	
	/**
	 * Decodes every file in the folder in the order the listing returns them, and that order
	 * becomes the frame order used by getVolumeBitmap. Files that fail to decode are skipped
	 * rather than failing the load.
	 */
	private void loadVolumeBitmaps(AssetManager assets, String path, List<Bitmap> bitmaps) throws IOException {
		String[] files = assets.list(path);
		if (files != null) {
			for (String f: files) {
				InputStream stream = assets.open(path + "/" + f);
				Bitmap bitmap = BitmapFactory.decodeStream(decryptStream(stream));
				if (bitmap != null)
					bitmaps.add(bitmap);
			}
		}
	}
	
	/**
	 * Reads up to five lines: text colour, shadow colour, shadow dx, shadow dy and shadow radius.
	 * Reading stops at the first missing line, so a one-line file sets only the colour. A new
	 * shadow is created only when a second line exists. A missing file throws IOException;
	 * otherwise the result is always true.
	 */
	private boolean loadTextStyle(AssetManager assets, TextStyle style, String file) throws IOException {

		InputStream stream = decryptStream(assets.open(file));
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream)); 

		String t = reader.readLine();
		if (t != null) {
			style.textColor = Color.parseColor(t);
			
			t = reader.readLine();
			if (t != null) {
				style.shadow = new ShadowStyle(this);
				style.shadow.shadowColor =	Color.parseColor(t);

				t = reader.readLine();
				if (t != null) {
					style.shadow.shadowDx = parseFloat(t, 0);
				
					t = reader.readLine();
					if (t != null) {
						style.shadow.shadowDy = parseFloat(t, 0);
					
						t = reader.readLine();
						if (t != null) {
							style.shadow.shadowRadius = parseFloat(t, 0);
						}
					}
				}
			}
		}
		
		reader.close();
		stream.close();

		return true;
	}
	
	/**
	 * Drops frames from index frame to the end. For example, 14 frames with frame 10 removes
	 * indices 13 down to 10 and keeps 10. Nothing happens when there are frame or fewer frames.
	 */
	private void removeVolumeFrom(int frame) {
		if (volumeBitmaps == null || volumeBitmaps.size() <= frame)
			return;

		// Removes from the end so that indices still to be removed do not shift.
		for (int i = volumeBitmaps.size() - 1; i >= frame; i--) {
			volumeBitmaps.remove(i);
		}
	}
	
	/**
	 * Wraps each listed file as a drawable, in listing order, and appends it to the given list.
	 */
	private void loadInitDrawables(AssetManager assets, String path, List<Drawable> drawables) throws IOException {
		String[] files = assets.list(path);
		if (files != null) {
			for (String f: files) {
				BitmapDrawable d = loadDrawable(assets, path + "/" + f);
				if (d != null)
					drawables.add(d);
			}
		}
	}
	
	/**
	 * Resets every style to built-in sizes and colours before reading, so values absent from a
	 * file fall back to these rather than to a previous load.
	 */
	private void loadTextStyles(AssetManager assets, String folder) throws IOException {
		titleStyle.textSize = (int)titleTextSize;
		buttonStyle.textSize = (int)buttonTextSize;
		buttonDownStyle.textSize = (int)buttonTextSize;
		logoStyle.textSize = (int)logoTextSize;
		// The background logo text is two units smaller, so 13 becomes 11 on hdpi.
		logoBkStyle.textSize = logoStyle.textSize - 2;
		
		titleStyle.textColor = Color.LTGRAY;
		titleStyle.shadow = null;
		buttonStyle.textColor = Color.LTGRAY;
		buttonStyle.shadow = null;
		buttonDownStyle.textColor = Color.LTGRAY;
		buttonDownStyle.shadow = null;
		logoStyle.textColor = Color.GRAY;
		logoStyle.shadow = null;
		logoBkStyle.textColor = Color.rgb(0, 0x99, 0xcc);
		logoBkStyle.shadow = null;
		
		// These four files are required. A missing one throws out of this method and makes
		// loadResources fail.
		loadTextStyle(assets, titleStyle, folder + "/title_text");
		loadTextStyle(assets, buttonStyle, folder + "/button_text");
		loadTextStyle(assets, logoStyle, folder + "/logo_text");
		loadTextStyle(assets, logoBkStyle, folder + "/logo_bk_text");
		// The pressed-button style is optional. Without its file, buttonDownStyle becomes the same
		// object as buttonStyle.
		try {
			loadTextStyle(assets, buttonDownStyle, folder + "/button_down_text");
		} catch (IOException e) {
			buttonDownStyle = buttonStyle;
		}
	}
	
	private Bitmap loadBitmap(AssetManager assets, String n) throws IOException {
		InputStream stream = assets.open(n);
		return BitmapFactory.decodeStream(decryptStream(stream));
	}
	
	private BitmapDrawable loadDrawable(AssetManager assets, String n) throws IOException {
		InputStream s = assets.open(n);
		return new BitmapDrawable(BitmapFactory.decodeStream(decryptStream(s)));
	}
	
	/**
	 * Loads everything once. Any IOException is logged and returns false with loaded still false,
	 * so the next call retries from the start. Text colours come from the shared color folder,
	 * while images come from the density folder path.
	 */
	private boolean loadResources(AssetManager assets, String path) {
		if (loaded)
			return true;
			
		try {
			
			loadTextStyles(assets, "color");
		
			
			// Assigned after loadTextStyles because that call may replace buttonDownStyle with
			// buttonStyle. Wiring these earlier would keep the replaced object.
			barRightStyle.textStyle = buttonStyle;
			barRightStyle.downTextStyle = buttonDownStyle;
			barLeftStyle.textStyle = buttonStyle;
			barLeftStyle.downTextStyle = buttonDownStyle;
			barStyle.textStyle = buttonStyle;
			barStyle.downTextStyle = buttonDownStyle;
			
			volumeBitmaps.clear();
			loadVolumeBitmaps(assets, path + "/volume", volumeBitmaps);
			
			initDrawables.clear();
			loadInitDrawables(assets, path + "/init", initDrawables);
			
			//drawable
			alertBitmap = loadBitmap(assets, path + "/alert" + SUFFIX);		
			bkDrawable = loadDrawable(assets, path + "/bk" + SUFFIX);
			barRightStyle.normalDrawable = loadDrawable(assets, path + "/bar_right_hl" + SUFFIX);
			barRightStyle.pressedDrawable = loadDrawable(assets, path + "/bar_right" + SUFFIX);
			barLeftStyle.normalDrawable = loadDrawable(assets, path + "/bar_left_hl" + SUFFIX);
			barLeftStyle.pressedDrawable = loadDrawable(assets, path + "/bar_left" + SUFFIX);
			barStyle.normalDrawable = loadDrawable(assets, path + "/bar_hl" + SUFFIX);
			barStyle.pressedDrawable = loadDrawable(assets, path + "/bar" + SUFFIX); 
			spinnerDrawable = loadDrawable(assets, path + "/spinner" + SUFFIX);
			String spinnerBkPath = path + "/spinner_bk" + SUFFIX;
			// The spinner background is optional; when it is absent, spinnerBkDrawable stays null.
			if (assetExists(assets, spinnerBkPath)) {
				spinnerBkDrawable = loadDrawable(assets, spinnerBkPath);
			}
			stopDrawable = loadDrawable(assets, path + "/stop" + SUFFIX);
			waitingDrawable = loadDrawable(assets, path + "/waiting" + SUFFIX);
			stopPressedDrawable = loadDrawable(assets, path + "/stop" + SUFFIX);
			speakingDrawable = loadDrawable(assets, path + "/speaking" + SUFFIX);
			
			loaded = true;
		} catch (IOException e) {
			LogUtil.e(e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Treats volume as a percentage of the frame count. With 10 frames, 55 gives index 5, and 100
	 * gives 10, which is clamped to the last frame, 9. Returns null when no frames are loaded.
	 */
	Bitmap getVolumeBitmap(int volume) {
		int s = volumeBitmaps.size();
		if (s == 0)
			return null;
		
		int index =  volume * s / 100;
		if (index >= s)
			index = s - 1;
		return volumeBitmaps.get(index);
	}
	
	public Rect getBitmapRect(Bitmap bitmap) {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
	
	/**
	 * Resizes bound in place to fit a rW by rH box while keeping its aspect ratio, unless both
	 * sides are already within 20% of the box. Only right and bottom change, so bound is expected
	 * to start at 0,0, as getBitmapRect returns. Example: for a 200 by 100 box and a 400 by 400
	 * bound, the width factor 0.5 gives height 200, which is too tall, so factor 0.25 yields 100
	 * by 100.
	 */
	public void scaleRectToFit(int rW, int rH, Rect bound) {
		
		int diffH = Math.abs(rH - bound.height());
		int diffW = Math.abs(rW - bound.width());
		if (diffH < rH * 0.2 && diffW < rW * 0.2)
			return;
		
		float factor = (float)rW / bound.width();
		if ((int)(bound.height() * factor) > rH) {
			factor = (float)rH / bound.height();
		}
		// The compound assignment truncates the result back to int.
		bound.right *= factor;
		bound.bottom *= factor;
	}
	
	/**
	 * Scales bound proportionally to height h, skipping when the height is already within 20% of
	 * h. For example, h 100 and a 50 by 40 bound give factor 2.5 and 125 by 100.
	 */
	public void scaleRectToHeight(int h, Rect bound) {
		int diffH = Math.abs(h - bound.height());
		if (diffH < h * 0.2)
			return;
		
		float factor = (float)h / bound.height();
		bound.right *= factor;
		bound.bottom *= factor;
	}
	
	/**
	 * Performs the same fit as scaleRectToFit, with sourceRect as the box and targetRect resized
	 * in place.
	 */
	public void scaleRectToMatch(Rect sourceRect, Rect targetRect) {
		int diffH = Math.abs(sourceRect.height() - targetRect.height());
		int diffW = Math.abs(sourceRect.width() - targetRect.width());
		if (diffH < sourceRect.height() * 0.2 && diffW < sourceRect.width()*0.2)
			return;
		
		float factor = (float)sourceRect.width() / targetRect.width();
		if ((int)(targetRect.height() * factor) > sourceRect.height()) {
			factor = (float)sourceRect.height() / targetRect.height();
		}
		
		targetRect.right *= factor;
		targetRect.bottom *= factor;
	}
	
	/**
	 * Density up to 1.0 selects mdpi, above 1.5 selects xhdpi, and anything between selects hdpi,
	 * so 1.5 falls in hdpi. Returns false only when loading resources fails.
	 */
	public boolean applyMetrics(AssetManager assets, DisplayMetrics metrics) {
		density = metrics.density;
		String folder;
		if (density <= 1.0) {
			folder = "mdpi";
			titleTextSize = 18;
			buttonTextSize = 14;
			logoTextSize = 11;
		} else if (density > 1.5) {
			folder = "xhdpi";
			titleTextSize = 22;
			buttonTextSize = 18;
			logoTextSize = 13;
		} else {
			folder = "hdpi";
			titleTextSize = 22;
			buttonTextSize = 18;
			logoTextSize = 13;
		}
		
		if (loadResources(assets, folder) == false)
			return false;
		
		// The background bitmap defines the dialog size, and the alert, spinner and bar scales are
		// relative to its height. barScale uses the first volume frame before the frames are
		// trimmed.
		height = bkDrawable.getBitmap().getHeight();
		width = bkDrawable.getBitmap().getWidth();
		alertScale = (float)alertBitmap.getHeight() / height;
		spinnerScale = (float)spinnerDrawable.getBitmap().getHeight() / height;
		barScale = (float)getFirstRect().height() / height;

		// The xhdpi config is always read as the base. The density folder's own config, if
		// present, then overrides the keys it sets.
		loadConfig(assets, "xhdpi" + "/config" + SUFFIX);
		
		if (assetExists(assets, folder + "/config" + SUFFIX)) {
			loadConfig(assets, folder + "/config" + SUFFIX);
		}
		
		// Above 2.0 the xhdpi-sized values are enlarged; density 3 scales by 1.5, turning height
		// 430 into 645.
		if (density > 2.0f) {
			scale(density / 2.0f);
		}

		// Trimming waits until the config has set volumeFrame.
		removeVolumeFrom(volumeFrame);

		// Section heights come from the weights, so height 430 with weight 0.2 gives titleHeight
		// 86. Inner sizes subtract padding on both sides.
		titleHeight = (int)(height * titleWeight);
		contentHeight = (int)(height * contentWeight);
		bottomHeight = (int)(height * bottomWeight);
		innerHeight = height - padding - padding;
		innerWidth = width - padding - padding;
		return true;
	}
	
	
	/**
	 * Returns the bounds of the first volume frame, or null when none are loaded.
	 */
	public Rect getFirstRect() {
		for (Bitmap b: volumeBitmaps) {
			return getBitmapRect(b);
		}
		return null;
	}
	
}
