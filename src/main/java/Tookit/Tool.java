/*
 * Static helpers for a chat and translation screen. They check whether text stays within a set of
 * character ranges, append a sentence-ending mark, keep MainActivity.chatList bounded and write it
 * to a tab-separated file, copy asset folders to storage, and load skin PNGs from assets as view
 * backgrounds. The asset-reading methods use the static context, so setContext must run before
 * CopyAssetToSdcard, getDrawableFromAssets or SetViewBackground(View, String). The chat list, its
 * cap, the skin type and the API level are shared state read from MainActivity's static fields.
 */
package Tookit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.calnofen.trans.main.ChatEntity;
import com.calnofen.trans.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tool extends Activity{

	public static Context context = null;
	private final static String[] punctual = { "，", "。", "？", "！", "’", "；", "：",
			"－" };

	public static void setContext(Context _context) {
		context = _context;
	}

	/**
	 * 是否是中文
	 */
	public static boolean Ischinese(String strName) {
		// Starts as true and scans each char, stopping at the first one outside every accepted
		// range, so an empty string returns true. For example, "ab中" gives 0x61, 0x62 (below 0xff)
		// and 0x4E2D (CJK range), which returns true, while "Ж" (0x0416) falls through to the else
		// branch and returns false.
		boolean bResult = true;
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			// 判断是不是中文
			int ci = c;
			// Basic Latin and Latin-1 chars also pass, so plain English text such as "Hello"
			// returns true.
			if (ci < 0xff) {
				// 基本拉丁字符
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0x1d00 && ci < 0x2c7f) {
				// 补充
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0x3000 && ci <= 0x303f) {
				// 符号
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0xff00 && ci <= 0xffef) {
				// 全角
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0x4e00 && ci <= 0x9fbf) {
				// CJK Unified Ideographs
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0xf900 && ci <= 0xffef) {
				// CJK Compatibility Ideographs
				System.out.println("chinese:" + String.format("%04X", ci));
			} else if (ci >= 0xd800 && ci <= 0xdfff) {
				// emoj
				System.out.println("emoj:" + String.format("%04X", ci));
			} else {
				System.out.println("no chinese :" + String.format("%04X", ci));
				bResult = false;
				break;
			}
		}
		System.out.println("中文：" + bResult);
		return bResult;
	}

	/**
	 * 添加标点
	 */
	public static String AddPunctual(String text, boolean IsChinese) {
		String result = text;
		// Null or whitespace-only text is returned unchanged, with no mark added.
		if (text == null || text.trim().length() == 0) {
			return text;
		}
		String ending = new String();
		String[] checkPunctual = new String[] { ".", "?", "!", "。", "？", "！" };
		// Only the last character is checked. "Hello" with IsChinese false becomes "Hello.", "你好？"
		// stays as it is, and "hi " (ending in a space) becomes "hi .".
		ending = text.substring(text.length() - 1);
		System.out.println("ending:" + ending);
		boolean exist = false;
		for (int i = 0; i < checkPunctual.length; i++) {

			if (checkPunctual[i].equals(ending)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			result = result + (IsChinese ? "。" : ".");
		}

		return result;
	}

	/**
	 * Overwrites fileName with one line per chat entry: source, target and time separated by tabs,
	 * then "true" or "false" for isComeMsg. An IOException is printed, not rethrown.
	 */
	public static void WriteToFile(String fileName) {
		System.out.println("write file:" + MainActivity.chatList.size());
		FileWriter writer;
		try {
			writer = new FileWriter(fileName);
			for (int i = 0; i < MainActivity.chatList.size(); i++) {
				ChatEntity chatEntity = MainActivity.chatList.get(i);
				writer.write(chatEntity.getSource() + "\t");
				writer.write(chatEntity.getTarget() + "\t");
				writer.write(chatEntity.getChatTime() + "\t");
				writer.write((chatEntity.isComeMsg() ? "true" : "false")
						+ "\n");
			}

			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void AddChatEntity(String strSource, String strTarget,
			String strChatTime, boolean IsComeMsg, boolean IsPinyin) {
		ChatEntity mChatEntity = new ChatEntity();
		mChatEntity.setSource(strSource);
		mChatEntity.setTarget(strTarget);
		mChatEntity.setComeMsg(IsComeMsg);
		mChatEntity.setChatTime(strChatTime);
		mChatEntity.setPinyin(IsPinyin);
		// Caps the list at saveCount by dropping the oldest entry at index 0 before appending.
		// With saveCount 50 and 50 entries, the first entry is removed and the size stays 50.
		if (MainActivity.chatList.size() < MainActivity.saveCount) {
			MainActivity.chatList.add(mChatEntity);
		} else {
			MainActivity.chatList.remove(0);
			MainActivity.chatList.add(mChatEntity);
		}
	}

	/**
	 * 将assets文件夹中的文件写入sdcard中，跳过images、webkit、sounds
	 * 
	 * @param inPath
	 *            assets目录下相对路径（相对assets）
	 * @param outPath
	 *            输出目录绝对路径（不包含文件名）
	 */
	public static void CopyAssetToSdcard(String inPath, String outPath) {
		// Recursive. Entry names without a dot are treated as folders and walked again with both
		// paths extended, and names with a dot are copied byte for byte. Entries named images,
		// webkit or sounds are skipped at every level.
		try {
			String[] srcFile = context.getAssets().list(inPath);
			if (srcFile.length != 0) {
				for (int i = 0; i < srcFile.length; i++) {
					if (!srcFile[i].equals("images")
							&& !srcFile[i].equals("webkit")
							&& !srcFile[i].equals("sounds")) {

						String path = inPath != "" ? (inPath + "/" + srcFile[i])
								: srcFile[i];
						if (srcFile[i].indexOf(".") == -1) {

							CopyAssetToSdcard(path, outPath + "/" + srcFile[i]);
						} else {
							File file = new File(outPath, srcFile[i]);
							File dir = file.getParentFile();
							// Parent folders must exist before createNewFile, which otherwise
							// throws an IOException.
							if (!dir.exists()) {
								dir.mkdirs();
							}
							file.createNewFile();

							System.out.println("write file:" + file.getPath());
							OutputStream os = new FileOutputStream(file);
							byte[] b = new byte[1024];
							InputStream in = context.getAssets().open(path);
							int len;
							// read returns -1 at end of stream, which ends the 1024-byte chunk
							// loop.
							while ((len = in.read(b)) > 0) {
								os.write(b, 0, len);
							}
							in.close();
							os.close();
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Drawable getDrawableFromAssets(int skinType, String imageName) {
		Bitmap bm = null;
		// Skin images live under skin/<skinType>/<imageName>.png, so skinType 2 and "bg" give
		// "skin/2/bg.png". If opening fails, bm stays null and is still passed to
		// ImageUtil.bitmapToDrawable.
		String path = "skin/" + skinType + "/" + imageName + ".png";
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(path);
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ImageUtil.bitmapToDrawable(bm);
	}

	@SuppressLint("NewApi")
	public static void SetViewBackground(View view, String imageName) {
		if (view != null) {
			// setBackground exists only from API 16, so older levels use the deprecated
			// setBackgroundDrawable.
			if (MainActivity.API_LEVEL < 16) {
				view.setBackgroundDrawable(getDrawableFromAssets(
						MainActivity.skinType, imageName));
			} else {
				view.setBackground(getDrawableFromAssets(MainActivity.skinType,
						imageName));
			}
		}
	}

	/**
	 * Unlike the String overload, this overload does not check view for null.
	 */
	@SuppressLint("NewApi")
	public static void SetViewBackground(View view, Drawable drawable) {
		if (MainActivity.API_LEVEL < 16) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	/**
	 * 释放资源
	 */
	public static void recycleBitmapResource(Drawable d) {
		// Converts the drawable through ImageUtil.drawableToBitmap and recycles the result unless
		// it is already recycled. A null drawable is ignored.
		if (d != null) {
			Bitmap bmp = ImageUtil.drawableToBitmap(d);
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

}
