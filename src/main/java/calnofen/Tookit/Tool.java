/*
 * Static helpers shared across the app: a character-range test that decides whether text counts as
 * Chinese, sentence-end punctuation, a bounded chat history kept in MainActivity.chatList and
 * written to a tab-separated file, a recursive asset copier, and view backgrounds loaded per skin
 * from assets. The asset and drawable helpers read the static context, so setContext must run
 * before them. The background setters choose the pre- or post-API-16 call from
 * MainActivity.API_LEVEL.
 */
package calnofen.Tookit;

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

import Tookit.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class Tool extends Activity {
	
	/**
	 * Every static helper that touches assets reads this; it stays null until setContext is
	 * called.
	 */
	public static Context context;
	public static void setContext(Context _context)
	{
		context = _context;
	}
	private static final  String[] punctual={"，","。","？","！","’","；","：","－"};
	// Latin, CJK and full-width characters count as Chinese; surrogate halves (emoji) are skipped
	public static boolean Ischinese(String line)
	{
		// Works one UTF-16 char at a time; an empty string yields true because the loop never
		// runs, and line must not be null. E.g. "Hi你好" passes (0x48 and 0x69 are under 0xFF,
		// 0x4F60 and 0x597D lie in the CJK ideograph range), while "д" (0x0434) stops the loop
		// with false.
		char[] temp = line.toCharArray();
		
	    boolean isChinese = true;
	    for (int i = 0; i < temp.length; i++) {
	        char cur = temp[i];
	        int ch1 = cur;
	        if (ch1 < 0xFF || (7424 <= ch1 && ch1 < 11391) || (12288 <= ch1 && ch1 <= 12351)
	                || (65280 <= ch1 && ch1 <= 65519) || (19968 <= ch1 && ch1 <= 40895)
	                || (63744 <= ch1 && ch1 <= 65519)) {
	            System.out.println("chinese:" + String.format("%04X", (int) cur));

	        } else if ((ch1 >= 0xD800 && ch1 <= 0xDFFF)) {
	            System.out.println("emoj:" + String.format("%04X", (int) cur));
	        } else {
	            System.out.println("no chinese :" + String.format("%04X", (int) cur));
	            isChinese = false;
	            break;
	        }
	    }
	    System.out.println("中文：" + isChinese);
		return isChinese;
	}
	
	public static String AddPunctual(String str, boolean IsChinese)
	{
		if(str==null || str.trim().length()==0)
			return str;
		String[] checkPunctual = {".","?","!","。","？","！"};
		boolean exist = false;
		// Only the last char is checked, so "Hi " ends in a space and becomes "Hi ."; "Hi" with
		// IsChinese false becomes "Hi.", and "好吗？" is returned unchanged.
		String ending = str.substring(str.length()-1);
		System.out.println("ending:" + ending);
		for(int i=0; i<checkPunctual.length; i++)
		{
			if(checkPunctual[i].equals(ending))
			{
				exist=true;
				break;
			}
		}
		if(!exist) str+= IsChinese ? "。":".";
		
		return str;
	}
	
	public static void WriteToFile(String filePath)
	{
		System.out.println("write file:" + MainActivity.chatList.size());
		try {
			// FileWriter without append truncates any existing file; each entry becomes one line
			// of source, target, time and true/false, separated by tabs.
			FileWriter fl = new FileWriter(filePath);
			for(int i=0; i<MainActivity.chatList.size(); i++)
			{
				ChatEntity item = MainActivity.chatList.get(i);
				fl.write(item.getSource() + "\t");
				fl.write(item.getTarget() + "\t");
				fl.write(item.getChatTime() + "\t");
				fl.write((item.isComeMsg() ? "true":"false") + "\n");
			}
			fl.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void AddChatEntity(String source, String target, String time, boolean IsCome)
	{
		ChatEntity item = new ChatEntity();
		item.setSource(source);
		item.setTarget(target);
		item.setComeMsg(IsCome);
		item.setChatTime(time);
		// Keeps the list at no more than saveCount items: when it is full, the oldest entry at
		// index 0 is dropped before adding, so with saveCount 50 and 50 items the size stays 50.
		if(MainActivity.chatList.size() < MainActivity.saveCount)
			MainActivity.chatList.add(item);
		else
		{
			MainActivity.chatList.remove(0);
			MainActivity.chatList.add(item);
		}
	}
	public static void  CopyAssetToSdcard(String filepath, String outpath)
	{
		try {
			boolean isDir = false;
			// AssetManager.list returns an empty array for a plain file or a missing path, so only
			// directories enter the loop.
			String[] files = context.getAssets().list(filepath);
			if (files.length != 0) isDir = true;
			if(isDir)
			{
				for (int i = 0; i < files.length; i++) {
					if(files[i].equals("images")
							|| files[i].equals("webkit")
							|| files[i].equals("sounds")
						) continue;
					String nextfilepath = filepath;
					if("".equals(filepath))
						nextfilepath += files[i];
					else
						nextfilepath += "/" + files[i];
					// A name containing a dot is copied as a file; any other name is treated as a
					// subdirectory and copied recursively into outpath/name, e.g. path "" with
					// entry "skin" recurses on "skin".
					if(files[i].indexOf(".") != -1)
					{
						File output = new File(outpath, files[i]);
						if (!output.getParentFile().exists()) {
							output.getParentFile().mkdirs();
						}
						output.createNewFile();
						System.out.println("write file:" + output.getPath());
						FileOutputStream fos = new FileOutputStream(output);
						byte[] buff = new byte[1024];
						InputStream is = context.getAssets().open(nextfilepath);
						int len;
						while ((len = is.read(buff)) > 0) {
							fos.write(buff, 0, len);
						}
						is.close();
						fos.close();
					}
					else
						CopyAssetToSdcard(nextfilepath, outpath + "/" + files[i]);
					
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static Drawable getDrawableFromAssets(int skinType, String drawableId)  {  
        InputStream is = null;  
        Bitmap image = null;  
        // E.g. skinType 2 and "bg" read "skin/2/bg.png"; on IOException image stays null and is
        // still passed to bitmapToDrawable.
        String fileName = "skin/"+skinType+"/"+drawableId+".png";
        AssetManager am = context.getResources().getAssets();  
        try {  
            is = am.open(fileName);  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (IOException e) {
            e.printStackTrace();  
        }  
        return ImageUtil.bitmapToDrawable(image);
    }
	public static void SetViewBackground(View view, String drawableId)  {  
		// setBackground only exists from API 16, so older levels use setBackgroundDrawable; a null
		// view is ignored.
		if(view != null)
			if(MainActivity.API_LEVEL < 16)
				view.setBackgroundDrawable(getDrawableFromAssets(MainActivity.skinType, drawableId));
			else
				view.setBackground(getDrawableFromAssets(MainActivity.skinType, drawableId));
		
    }
	/**
	 * Same level switch as above, but here view must not be null.
	 */
	public static void SetViewBackground(View view, Drawable drawable)  {
		if(MainActivity.API_LEVEL < 16)
			view.setBackgroundDrawable(drawable);
		else
			view.setBackground(drawable);
    }
	public static void recycleBitmapResource(Drawable drawable)
	{
		if(drawable!=null)
		{
			// Recycles whatever bitmap ImageUtil.drawableToBitmap returns, skipping one already
			// recycled; a null drawable is ignored.
			Bitmap bmp = ImageUtil.drawableToBitmap(drawable);
			if(!bmp.isRecycled())
				bmp.recycle();
		}
	}
}
