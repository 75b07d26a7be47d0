package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FinishedView extends DialogLayout {

	private ImageView h;

	public FinishedView(Context context) {
		super(context);
		a();
		b();
		c();
		setTitleBackground(theme.speakingDrawable);
	}

	public void a()
	{
		k btn = new k(context);
		btn.setText("取消");
		theme.buttonStyle.apply(btn);
		btn.a(theme.barLeftStyle);
		btn.setOnClickListener(new f(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, -1);
		bottomLayout.addView(btn, p);
	}

	public void setImage(int volume)
	{
		// Swaps the centred image; calling this before c() throws because h is still null.
		h.setImageBitmap(theme.getVolumeBitmap(volume));
	}

	public void b()
	{
		k btn = new k(context);
		btn.setText("说完了");
		theme.buttonStyle.apply(btn);
		btn.a(theme.barRightStyle);
		btn.setOnClickListener(new g(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, -1);
		bottomLayout.addView(btn, p);
	}

	public void c()
	{
		h = new ImageView(context);
		Rect bounds = theme.getFirstRect();
		// Unlike ErrorView.d(), the bounds come from getFirstRect() and are scaled by barScale.
		theme.scaleRectToHeight((int)(theme.height * theme.barScale), bounds);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.addView(h, p);
	}

}
