/*
 * Copies an Android app asset to a path on disk unless a file with the expected MD5 digest is
 * already there. copyAssetIfChanged checks with Md5Util.verify and then calls copyAsset, which
 * makes the parent folders and streams the data.
 */
package cn.gardario.asr.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
	/**
	 * Streams in 10 KB chunks and returns true at the end of input. Any exception is printed and
	 * yields false, and finally closes whichever stream is still open.
	 */
	private static boolean copyAsset(Context context, String assetName,
			File output) {
		ensureParentDir(output.getAbsolutePath());
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getAssets().open(assetName);
			os = new FileOutputStream(output);
			byte[] buf = new byte[10240];

			while (true) {
				int bytesRead = is.read(buf, 0, buf.length);
				if (bytesRead == -1) {
					is.close();
					is = null;
					os.close();
					os = null;
					return true;
				}
				os.write(buf, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void ensureParentDir(String f) {
		if (f != null) {
			int i = f.lastIndexOf('/');
			if (i >= 0) {
				String parent = f.substring(0, i);
				new File(parent).mkdirs();
			}
		}
	}

	public static boolean copyAssetIfChanged(Context context, String assetName,
			String dest, String md5Digest) {
		File output = new File(dest);
		// A null or empty digest makes verify fail, so in that case the asset is copied on every
		// call.
		if ((!output.exists()) || (!Md5Util.verify(md5Digest, output))) {
			return copyAsset(context, assetName, output);
		}
		return true;
	}
}
