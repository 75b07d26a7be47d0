/*
 * Computes a file's MD5 as a 32-character lowercase hex string and compares it with an expected
 * digest. verify calls computeMd5 and treats a null result, an empty digest or a null file as a
 * mismatch; the comparison ignores case.
 */
package cn.gardario.asr.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private static final String ALGORITHM = "MD5";

	/**
	 * 计算文件的md5值
	 */
	public static String computeMd5(File updateFile) {
		InputStream is = null;
		String calculatedDigest = null;

		try {
			MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHM);
			try {
				is = new FileInputStream(updateFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return calculatedDigest;
			}
			byte[] buffer = new byte[8192];
			int read;

			while ((read = is.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, read);
			}
			byte[] md5sum = messageDigest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// Fill to 32 chars
			output = String.format("%32s", output).replace(' ', '0');
			calculatedDigest = output;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return calculatedDigest;
	}

	/**
	 * MD5校验
	 */
	public static boolean verify(String md5, File updateFile) {
		if (TextUtils.isEmpty(md5) || updateFile == null) {
			AsrLog.error("MD5 String NULL or File NULL");
			return false;
		}
		String calculatedDigest = computeMd5(updateFile);
		if (calculatedDigest == null) {
			AsrLog.error("MD5 calculatedDigest NULL");
			return false;
		}

		AsrLog.debug("MD5Calculated digest: " + calculatedDigest);
		AsrLog.debug("MD5Provided digest: " + md5);

		return calculatedDigest.equalsIgnoreCase(md5);
	}
}
