/*
 * Holds one QuickActionBar entry's title, icon and click listener as plain mutable fields with no
 * checks, so any of them stays null until its setter runs.
 */
package QuickBar;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/**
 * One entry of the QuickActionBar: its title, icon and click listener.
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private OnClickListener clickListener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
