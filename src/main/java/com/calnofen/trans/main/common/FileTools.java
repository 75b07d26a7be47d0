package com.calnofen.trans.main.common;

import com.calnofen.trans.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Keeps the last recording in one file in the app's cache directory, for upload.
 */
public class FileTools {

	private static File file;

	/** Writes the recorded bytes to the recording file, replacing the previous recording. */
	public static void byte2File(byte[] data) {
		file = new File(MyApplication.getInstance().getCacheDir(), "voice.pcm");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The file the last byte2File call wrote. */
	public static File getFile() {
		return file;
	}

	public static long getFileSizes(File f) {
		return f.length();
	}

	/** A readable size, e.g. 1536 gives "1.50KB". */
	public static String FormentFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024)) + "MB";
	}
}
