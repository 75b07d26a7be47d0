package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ErrorView extends DialogLayout {

	public ErrorView(Context context) {
		super(context);
		addCancelButton();
		addAlertIcon();

		// Construction order matters: the buttons and the icon are added before setTitleBackground is called.
		setTitleBackground(theme.waitingDrawable);
	}

	public void addCancelButton()
	{
		StyledButton btn = new StyledButton(context);
		btn.setText("取消");
		theme.buttonStyle.apply(btn);
		btn.setStyle(theme.barLeftStyle);
		// Cancel forwards to the shared callback's onCancel.
		btn.setOnClickListener(new ErrorCancelListener(this));
		// Each button takes half of innerWidth in width and fills the height, so two buttons share the
		// row.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(btn, p);
	}

	public void addReplayButton()
	{
		StyledButton btn = new StyledButton(context);
		btn.setText("再说一遍");
		theme.buttonStyle.apply(btn);
		btn.setStyle(theme.barRightStyle);
		btn.setOnClickListener(new ErrorReplayListener(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(btn, p);
	}

	public void addSettingsButton()
	{
		StyledButton btn = new StyledButton(context);
		btn.setText("网络设置");
		theme.buttonStyle.apply(btn);
		btn.setStyle(theme.barRightStyle);
		btn.setOnClickListener(new ErrorSettingsListener(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(btn, p);
	}

	public void addAlertIcon()
	{
		ImageView icon = new ImageView(context);
		icon.setImageBitmap(theme.alertBitmap);
		// Bounds are scaled by height * alertScale before they set the icon's layout size.
		Rect bounds = theme.getBitmapRect(theme.alertBitmap);
		theme.scaleRectToHeight((int)(theme.height * theme.alertScale), bounds);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				bounds.width(), bounds.height());
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.addView(icon, params);
	}

}
