/*
 * Holds the dialog's size and layout defaults, plus helpers that read assets. Every asset is read
 * through decryptStream. loadConfig parses key=value lines and overwrites the matching fields,
 * keeping current values for absent keys, and scale enlarges the absolute sizes.
 */
package cn.gardario.ui;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Dimens {

	// 定义常用属性值
	int padding = 10;

	int titleHeight = 90;
	int contentHeight = 220;
	int bottomHeight = 90;
	int height = 430;
	int width = 560;
	int innerHeight = 10;
	int innerWidth = 10;
	int spinnerDuration = 800;
	
	float titleWeight = 0.2f;
	float contentWeight = 0.6f;
	float bottomWeight = 0.2f;
	
	float alertScale = 0.5f;
	float spinnerScale = 0.5f;
	float barScale = 0.5f;
	
	/**
	 * The number of volume frames kept after loading.
	 */
	int volumeFrame = 10;

	
	/**
	 * A present key with a non-numeric value throws NumberFormatException, which loadConfig does
	 * not catch.
	 */
	private static float getFloat(Map<String, String> parameters, String key,
			float defaultValue) {
		if (!parameters.containsKey(key)) {
			return defaultValue;
		} else {
			return Float.valueOf(parameters.get(key));
		}
	}

	private static int getInt(Map<String, String> parameters, String key,
			int defaultValue) {
		if (!parameters.containsKey(key)) {
			return defaultValue;
		} else {
			return Integer.valueOf(parameters.get(key));
		}
	}

	/**
	 * Lists the parent folder and compares each joined name with the path, so "hdpi/config.usc"
	 * matches "hdpi" plus the separator plus "config.usc". A listing failure counts as absent.
	 */
	public static boolean assetExists(AssetManager assets, String asset) {
		boolean exists = false;
		File file = new File(asset);
		String dir = file.getParent();
		String[] files;
		try {
			files = assets.list(dir);
			for (String f : files) {
				String fx = dir + File.separator + f;
				if (fx.equals(asset)) {
					exists = true;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exists;
	}

	// Assets are stored with each byte XOR-ed with its (1-based) position
	public InputStream decryptStream(InputStream is) throws IOException {
		// Reads the whole stream into memory in 10 KiB chunks, then closes the source stream.
		if (is == null)
			return null;

		ByteArrayOutputStream ous = new ByteArrayOutputStream();
		int buf_len = 10 * 1024;
		byte[] buffer = new byte[buf_len];
		int r;
		try {
			while ((r = is.read(buffer, 0, buf_len)) >= 0) {
				ous.write(buffer, 0, r);
			}
		} finally {
			is.close();
		}

		byte[] source = ous.toByteArray();
		for (int i = 0; i < source.length; i++) {
			// The compound assignment keeps only the low 8 bits, so the key repeats every 256
			// bytes. Byte 0 is flipped with 1, and byte 255 with 256, which truncates to 0 and
			// leaves it unchanged.
			source[i] ^= (i + 1);
		}

		return new ByteArrayInputStream(source);
	}

	/**
	 * The compound assignments truncate to int; width 560 times 1.5 gives 840.
	 */
	protected void scale(float factor) {
		height *= factor;
		width *= factor;
		padding *= factor;
	}

	public boolean loadConfig(AssetManager assets, String config) {

		Map<String, String> parameters = new HashMap<String, String>();
		try {
			InputStream stream = decryptStream(assets.open(config));

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream));
			String t;
			while ((t = reader.readLine()) != null) {
				// Only lines with exactly one equals sign and a non-empty value are kept, since
				// "a=b=c" splits into three parts and "a=" into one.
				String[] kv = t.trim().split("=");
				if (kv.length == 2) {
					String key = kv[0].trim();
					String value = kv[1].trim();
					parameters.put(key, value);
				}
			}

			reader.close();
			stream.close();

			// The file's keys are used as written, including middle_weight and buttom_weight.
			padding = getInt(parameters, "padding", padding);
			volumeFrame = getInt(parameters, "volume_frame", volumeFrame);
			titleWeight = getFloat(parameters, "title_weight", titleWeight);
			contentWeight = getFloat(parameters, "middle_weight", contentWeight);
			bottomWeight = getFloat(parameters, "buttom_weight", bottomWeight);
			spinnerDuration = getInt(parameters, "spinner_duration", spinnerDuration);
			
			height = getInt(parameters, "height", height);
			width = getInt(parameters, "width", width);
			
			return true;
		} catch (IOException e) {
			return false;
		}

	}

}
