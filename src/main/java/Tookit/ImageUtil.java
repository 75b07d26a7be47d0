package Tookit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Conversions between bitmaps and drawables, and the selection mark drawn over a skin preview.
 */
public class ImageUtil {

	/**
	 * A drawable of the bitmap, or null when there is no bitmap.
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * The bitmap behind a BitmapDrawable, or the drawable drawn into a new bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The preview image with the selection mark laid over it.
	 */
	public static Drawable createSelectedTip(Context context, int imageResId, int tipResId) {
		return new LayerDrawable(new Drawable[] {
				context.getResources().getDrawable(imageResId),
				context.getResources().getDrawable(tipResId) });
	}
}
