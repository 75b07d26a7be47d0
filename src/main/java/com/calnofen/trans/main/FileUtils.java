package com.calnofen.trans.main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends request traces to log.txt in the app's files directory.
 */
public class FileUtils {

	/** Writes the time and the exception's stack trace, which shows the caller of the request. */
	public static void writeLog2File(Exception e) {
		File file = new File(MyApplication.getInstance().getFilesDir(), "log.txt");
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file, true));
			out.println(new Date());
			e.printStackTrace(out);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
