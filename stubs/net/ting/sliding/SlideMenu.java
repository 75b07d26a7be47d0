/*
 * Stand-in for the SlideMenu view library, which can't be had. The layout holds the menu pane
 * as the first child and the main pane as the second; opening shows the menu over the main pane.
 */
package net.ting.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.GONE);
		getChildAt(0).bringToFront();
	}

	public boolean isMainScreenShowing() {
		return getChildAt(getChildCount() - 1).getVisibility() != View.VISIBLE;
	}

	public void openMenu() {
		getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
	}

	public void closeMenu() {
		getChildAt(getChildCount() - 1).setVisibility(View.GONE);
	}
}
