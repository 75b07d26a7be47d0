/*
 * Keeps the drawables of one skin in a map keyed by image name, loading each name through
 * Tool.getDrawableFromAssets for the chosen skin type. ChangeSkinType clears the map and reloads
 * the same names for a new type.
 */
package Tookit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;

public class ImageResourceManager {
	public HashMap<String, Drawable> imageHash = null;
	private int skinType = -1;
	private String[] names;
	public ImageResourceManager(String[] name,int _skinType){
		imageHash = new HashMap<String, Drawable>();
		skinType = _skinType;
		names = name;
		for(int i = 0;i<name.length;i++){
			Drawable tmp = Tool.getDrawableFromAssets(skinType, name[i]);
			// Names that load as null are left out, so GetDrawble returns null for them.
			if(tmp!=null){
				imageHash.put(name[i], tmp);
			}
		}
	}
	
	public Drawable GetDrawble(String name){
		if(imageHash.containsKey(name))
			return imageHash.get(name);
		return null;
	}
	
	public void RecycleResource(){
		Iterator<Drawable> value = imageHash.values().iterator();
		while (value.hasNext()) {
			   if(value!=null){
				   Drawable tmp = value.next(); //获取到value 
				   // Each drawable is converted with ImageUtil, and a bitmap is recycled only if
				   // it has not been recycled already.
				   Bitmap bitmap = ImageUtil.drawableToBitmap(tmp);
				   if(!bitmap.isRecycled()){
						bitmap.recycle();
				   }
			   }
			  }
	}
	
	public void ChangeSkinType(int type){
		// Clearing first makes sure no drawable from the previous skin stays behind when a name
		// fails to load for the new type.
		imageHash.clear();
		skinType = type;
		for(int i = 0;i<names.length;i++){
			Drawable tmp = Tool.getDrawableFromAssets(skinType, names[i]);
			if(tmp!=null){
				imageHash.put(names[i], tmp);
			}
		}
	}
}
