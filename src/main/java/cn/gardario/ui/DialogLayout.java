/*
 * Builds the shared dialog frame: a padded background with a title bar at the top, a content area
 * below it, a button row pinned to the bottom and a small attribution row above that. Sizes,
 * images and text styles all come from the shared Theme, so Theme.applyMetrics must have run
 * first. Subclasses fill contentLayout and bottomLayout and report user actions through listener.
 */
package cn.gardario.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardario.asr.util.LogUtil;

public class DialogLayout extends RelativeLayout {

	protected Theme theme;
	protected Context context;
	protected LinearLayout bottomLayout;
	protected RelativeLayout contentLayout;
	protected TextView titleText;
	protected int idCounter;
	protected DialogListener listener;
	
	public DialogLayout(Context context) {
		super(context);
		theme = Theme.getInstance();
		idCounter = 0;
		this.context = context;

		// Uses the theme's background image, with the same padding on all four sides.
		setBackgroundDrawable(theme.bkDrawable);
		
		setPadding(theme.padding, theme.padding, theme.padding, theme.padding);
		
		// Order matters. The content is positioned below the title's id and the footer above the
		// bottom row's id, so both anchors must exist first.
		initTitle();
		initContent();
		initBottom();
		initFooter();
		
	}

	private void initContent() {
		contentLayout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, theme.contentHeight);
		// Anchored under the title by id, so initTitle must already have run.
		lp.addRule(RelativeLayout.BELOW, titleText.getId());
		addView(contentLayout, lp);
	}
	
	/**
	 * VoiceDialog calls this to swap between the stop and waiting images.
	 */
	public void setTitleBackground(Drawable d) {
		titleText.setBackgroundDrawable(d);
	}
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	
	

	@SuppressWarnings("unused")
	protected void logPadding(){
		LogUtil.d("PaddingTop="+this.getPaddingTop()+",left="+this.getPaddingLeft()+",right="+this.getPaddingRight());
	}
	
	
	/**
	 * 初始化状态区域
	 */
	public void initTitle() {
		titleText = new TextView(context);
		// Pre-increment makes the first id 1, because RelativeLayout treats an anchor id of 0 as
		// no rule.
		titleText.setId(++idCounter);
		
		theme.titleStyle.apply(titleText);
		
		titleText.setBackgroundDrawable(theme.stopDrawable);
		titleText.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, theme.titleHeight);

		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(titleText, lp);
	}

	
	public void initBottom() {
		bottomLayout = new LinearLayout(context);
		// The second id, which initFooter uses to place its row above this one.
		bottomLayout.setId(++idCounter);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, theme.bottomHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		addView(bottomLayout, lp);
	}

	
	public void initFooter() {
		LinearLayout texts = new LinearLayout(context);
		texts.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
		// A 5 dp bottom margin converted to pixels, giving 10 px at density 2.
		lp.setMargins(0, 0, 0, (int)(5 * theme.density));

		TextView text01 = new TextView(context);
		text01.setText("Powered by ");
		// The first and last labels use the background logo style, and the middle label uses
		// logoStyle.
		theme.logoBkStyle.apply(text01);
		texts.addView(text01);

		TextView text02 = new TextView(context);
		text02.setText("示例科技");
		theme.logoStyle.apply(text02);
		texts.addView(text02);

		TextView text03 = new TextView(context);
		text03.setText("    ");
		theme.logoBkStyle.apply(text03);
		texts.addView(text03);
		
		addView(texts, lp);
	}
	
}
