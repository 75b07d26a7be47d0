package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ErrorView extends DialogLayout {

	public ErrorView(Context context) {
		super(context);
		a();
		d();

		// Construction order matters: the buttons and the icon are added before setTitleBackground is called.
		setTitleBackground(theme.waitingDrawable);
	}

	public void a()
	{
		k btn = new k(context);
		btn.setText("取消");
		theme.buttonStyle.apply(btn);
		btn.a(theme.barLeftStyle);
		// Cancel forwards to the shared callback's onCancel.
		btn.setOnClickListener(new b(this));
		// Each button takes half of innerWidth in width and fills the height, so two buttons share the
		// row.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, -1);
		bottomLayout.addView(btn, p);
	}

	public void addReplayButton()
	{
		k btn = new k(context);
		btn.setText("再说一遍");
		theme.buttonStyle.apply(btn);
		btn.a(theme.barRightStyle);
		btn.setOnClickListener(new c(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, -1);
		bottomLayout.addView(btn, p);
	}

	public void addSettingsButton()
	{
		k btn = new k(context);
		btn.setText("网络设置");
		theme.buttonStyle.apply(btn);
		btn.a(theme.barRightStyle);
		btn.setOnClickListener(new d(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, -1);
		bottomLayout.addView(btn, p);
	}

	public void d()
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
