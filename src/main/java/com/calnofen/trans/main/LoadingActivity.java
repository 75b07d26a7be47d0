/*
 * Splash screen that prepares shared state before the main screen. onCreate sets rootDirectionary
 * to the app's files directory and builds the skin image manager. A background thread then copies
 * any missing lib assets to the SD card, loads ChatLog.dat into MainActivity.chatList and runs
 * CheckInit on that thread's looper. rootDirectionary is static and is read by HighPreference when
 * the log is cleared, so it is only valid after this activity has run.
 */
package com.calnofen.trans.main;

import Tookit.CustomProgressDialog;
import Tookit.ImageResourceManager;
import Tookit.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.minilibtest.utils.MM;
import com.calnofen.trans.main.common.CheckInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class LoadingActivity extends Activity {
	/**
	 * Makes the loading toast in CopyAssetToSdcard show at most once per run.
	 */
	private boolean IsNeedShow = true;
	public static String rootDirectionary = "";
	public static ImageResourceManager imageManager = null;
	private ImageView image;

	private Handler mHandler = null;
	private CustomProgressDialog progressDialog = null;

	private final LoadingActivity loading = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading);
		// Ends with a slash so file names such as ChatLog.dat can be appended directly.
		rootDirectionary = "/data/data/" + getPackageName() + "/files/";

		Tool.setContext(this);

		// 获得SharedPreferen对象
		int skin;
		SharedPreferences sp = getSharedPreferences(getApplication()
				.getPackageName() + "_preferences", MODE_PRIVATE);
		// The skin id is read from the "<package>_preferences" file; if absent, the default comes
		// from a resource string parsed as an int.
		skin = sp
				.getInt(getString(R.string.pref_skin_type), Integer
						.valueOf(getString(R.string.pref_skin_type_default)));
		System.out.println("skin loading :" + skin);

		String[] images = { "top_bg", "bottom_bg", "pencil", "menu",
				"list_bg", "sound_left", "sound_right", "microphone_c","hayu",
				"fav_list_bg", "about_top_bg" };
		imageManager = new ImageResourceManager(images, skin);
		showProcessDialog();

	}

	private void LoadChatLog() {
		// A fresh list is created on every load, replacing any earlier one.
		MainActivity.chatList = new ArrayList<ChatEntity>();
		FileInputStream fis = null;
		InputStreamReader isw = null;
		BufferedReader br = null;
		try {
			File file = new File(LoadingActivity.rootDirectionary
					+ "ChatLog.dat");
			File parent = file.getParentFile();
			// Creates the directory first so that createNewFile below can succeed.
			if (!parent.exists()) {
				parent.mkdirs();
				System.out.println("parent not exist");
			}
			if (file.exists()) {
				fis = new FileInputStream(file);
				isw = new InputStreamReader(fis, "utf8");
				br = new BufferedReader(isw);
				while (br.ready()) {
					String log = br.readLine();
					System.out.println("log:" + log);
					ParseChatLog(log);
				}
				if (br != null)
					br.close();
				if (isw != null)
					isw.close();
				if (fis != null)
					fis.close();
			} else {
				// When no log exists, an empty one is created and chatList stays empty.
				file.createNewFile();
				System.out.println("file create");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("chatlist size:" + MainActivity.chatList.size());
	}

	private void ParseChatLog(String log) {
		// Each line must be source, target, time and comeMsg separated by tabs; for example
		// "a\tb\tt\ttrue" becomes an incoming entry. split drops trailing empty strings, so a line
		// whose last fields are empty counts as malformed: it shows a dialog and is skipped.
		// comeMsg is true only for "true", ignoring case.
		String[] item = log.split("\t");
		if (item.length != 4) {
			AlertDialog dl = new AlertDialog.Builder(LoadingActivity.this)
					.setTitle(getString(R.string.prompt_info))
					.setMessage(getString(R.string.prompt_read_data_fail))
					.setPositiveButton(getString(R.string.prompt_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dl.show();
		} else {
			ChatEntity chatItem = new ChatEntity();
			chatItem.setSource(item[0]);
			chatItem.setTarget(item[1]);
			chatItem.setChatTime(item[2]);
			chatItem.setComeMsg(Boolean.valueOf(item[3]));
			MainActivity.chatList.add(chatItem);
		}
	}

	private void showProcessDialog() {
		// With no SD path, only a toast is shown; the thread below also skips the copy, but it
		// still loads the log and runs CheckInit.
		if (MM.getSDPath() == null) {
			Toast.makeText(this, this.getString(R.string.prompt_no_sdcard),
					Toast.LENGTH_SHORT).show();
		} else if (!CheckLibExist("lib", MM.getSDPath() + "/lib/")) {
			if (null == progressDialog) {
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage(this
						.getString(R.string.prompt_load_audio));
			}
		}
		new Thread(new Runnable() {
			public void run() {
				// Prepares a looper so this thread can show toasts and dialogs and create a
				// Handler. Looper.loop at the end keeps it running to process the posted work and
				// does not return.
				Looper.prepare();
				if ((MM.getSDPath() != null)
						&& !(CheckLibExist("lib", MM.getSDPath() + "/lib/"))) {
					CopyAssetToSdcard("lib", MM.getSDPath() + "/lib/");
					progressDialog.dismiss();
				}
				LoadChatLog();
				Handler handler = new Handler();
				// Posted with no delay, it runs once the loop starts, after the copy and the log
				// load have finished.
				handler.postDelayed(new SplashHandle(), 0);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Walks the asset tree and returns false at the first file missing under outputPath. Entries
	 * named images, webkit or sounds are skipped, and names without a dot are treated as
	 * directories and checked recursively. For example, asset lib/x.dat is checked as x.dat under
	 * MM.getSDPath() + "/lib/". An IOException leaves the result true.
	 */
	private boolean CheckLibExist(String inputPath, String outputPath) {
		try {
			String[] files = getAssets().list(inputPath);
			if (0 != files.length) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].equals("images") || files[i].equals("webkit")
							|| files[i].equals("sounds"))
						continue;
					String temp;
					if (inputPath == "")
						temp = files[i];
					else
						temp = inputPath + "/" + files[i];
					if (files[i].indexOf(".") == -1) {
						// check directory
						if (!CheckLibExist(temp, outputPath + "/" + files[i]))
							return false;
					} else {
						// check file
						File outfile = new File(outputPath, files[i]);
						if (!outfile.exists()) {
							return false;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Uses the same traversal and skip rules as CheckLibExist, but copies only the files that do
	 * not yet exist, in 1024-byte chunks, creating parent directories first. Existing files are
	 * never overwritten.
	 */
	private void CopyAssetToSdcard(String inputPath, String outputPath) {
		System.out.println("input:" + inputPath + "\toutput:" + outputPath);
		try {
			String[] files = getAssets().list(inputPath);
			if (0 != files.length) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].equals("images") || files[i].equals("webkit")
							|| files[i].equals("sounds"))
						continue;
					String temp;
					if (inputPath == "")
						temp = files[i];
					else
						temp = inputPath + "/" + files[i];
					if (files[i].indexOf(".") == -1) {
						// copy directory
						CopyAssetToSdcard(temp, outputPath + "/" + files[i]);
					} else {
						// copy file
						File outfile = new File(outputPath, files[i]);

						if (!outfile.exists()) {
							if (IsNeedShow) {
								Toast.makeText(this, this
										.getString(R.string.prompt_load_audio),
										Toast.LENGTH_LONG).show();
								IsNeedShow = false;
							}
							// 此处创建文件之前应该判断一下他的父文件是否存在,若不存在，先把父文件创建好
							File temp_parent = outfile.getParentFile();
							if (!temp_parent.exists()) {
								temp_parent.mkdirs();
							}
							outfile.createNewFile();
							System.out.println("write file:"
									+ outfile.getPath());
							OutputStream out = new FileOutputStream(outfile);
							byte[] buff = new byte[1024];
							InputStream in = null;
							try {
								in = getAssets().open(temp);
								int len;
								while ((len = in.read(buff)) > 0) {
									out.write(buff, 0, len);
								}
							} catch (IOException e) {
								// A partly written file would count as present on the next check.
								outfile.delete();
								throw e;
							} finally {
								if (in != null)
									in.close();
								out.close();
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isNetworkAvailable(Context context) {
		boolean status = false;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected()) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
						status = true;
					else
						status = false;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return status;
	}

	/**
	 * Runs on the loader thread after the assets and chat log are ready, then hands off to
	 * CheckInit with this activity.
	 */
	class SplashHandle implements Runnable {
		public void run() {
			CheckInit ci = new CheckInit(LoadingActivity.this);
			ci.checkInit();
		}
	}
}
