/*
 * Holds a button's background drawables and text styles, and applies one set per state to a
 * Button.
 */
package cn.gardario.ui;

import android.graphics.drawable.Drawable;
import android.widget.Button;

public class ButtonStyle {
	
	final Theme theme;
	
	Drawable normalDrawable;
	Drawable pressedDrawable;
	TextStyle textStyle;
	TextStyle downTextStyle;
	
	public ButtonStyle(Theme theme) {
		this.theme = theme;
	}
	
	/**
	 * The pressed state uses pressedDrawable with textStyle.
	 */
	public void applyPressed(Button btn) {
		btn.setBackgroundDrawable(pressedDrawable);
		if (textStyle != null) {
			textStyle.apply(btn);
		}
	}

	/**
	 * The normal state prefers downTextStyle and falls back to textStyle when it is null.
	 */
	public void applyNormal(Button btn) {
		btn.setBackgroundDrawable(normalDrawable);
		if (downTextStyle != null) {
			downTextStyle.apply(btn);
		} else if (textStyle != null) {
			textStyle.apply(btn);
		}
	}
}
