package Tookit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK that the app ships in its assets.
 */
public class ApkInstaller {

	/**
	 * Copies the asset to the app's cache and asks the system installer to open it. Returns false
	 * when the asset can't be read or copied.
	 */
	public static boolean installFromAssets(Context context, String assetName) {
		File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
				: context.getCacheDir(), assetName);
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(apk);
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
