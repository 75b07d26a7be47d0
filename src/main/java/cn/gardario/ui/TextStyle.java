/*
 * Holds a colour, size and optional shadow, and applies them to a TextView.
 */
package cn.gardario.ui;

import android.widget.TextView;

public class TextStyle {
	
	final Theme theme;
	
	int textSize;
	int textColor;
	ShadowStyle shadow;

	public TextStyle(Theme theme) {
		this.theme = theme;
	}
	
	/**
	 * A null shadow leaves any shadow already on the view unchanged.
	 */
	public void apply(TextView text) {
		text.setTextColor(textColor);
		text.setTextSize(textSize);
		if (shadow != null)
			text.setShadowLayer(shadow.shadowRadius, shadow.shadowDx, shadow.shadowDy, shadow.shadowColor);
	}
	
}
