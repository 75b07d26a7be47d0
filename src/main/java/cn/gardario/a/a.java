package cn.gardario.a;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class a extends q {

	public a(Context context) {
		super(context);
		a();
		d();

		// Construction order matters: the buttons and the icon are added before a(a.k) is called.
		a(a.k);
	}

	public void a()
	{
		k btn = new k(d);
		btn.setText("取消");
		a.e.a(btn);
		btn.a(a.s);
		// Cancel forwards to the shared callback's onCancel.
		btn.setOnClickListener(new b(this));
		// Each button takes half of a.F in width and fills the height, so two buttons share the
		// row.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(a.F >> 1, -1);
		f.addView(btn, p);
	}

	public void b()
	{
		k btn = new k(d);
		btn.setText("再说一遍");
		a.e.a(btn);
		btn.a(a.r);
		btn.setOnClickListener(new c(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(a.F >> 1, -1);
		f.addView(btn, p);
	}

	public void c()
	{
		k btn = new k(d);
		btn.setText("网络设置");
		a.e.a(btn);
		btn.a(a.r);
		btn.setOnClickListener(new d(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(a.F >> 1, -1);
		f.addView(btn, p);
	}

	public void d()
	{
		ImageView icon = new ImageView(d);
		icon.setImageBitmap(a.p);
		// Bounds are scaled by a.C * a.K before they set the icon's layout size.
		Rect bounds = a.a(a.p);
		a.a((int)(a.C * a.K), bounds);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				bounds.width(), bounds.height());
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		g.addView(icon, params);
	}

}
