package cn.gardario.a;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class e extends q {

	private ImageView h;

	public e(Context context) {
		super(context);
		a();
		b();
		c();
		// a(int) uses h, so c(), which creates h, has to run before this call.
		a(a.l);
	}

	public void a()
	{
		k btn = new k(d);
		btn.setText("取消");
		a.e.a(btn);
		btn.a(a.s);
		btn.setOnClickListener(new f(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(a.F >> 1, -1);
		f.addView(btn, p);
	}

	public void a(int resId)
	{
		// Swaps the centred image; calling this before c() throws because h is still null.
		h.setImageBitmap(a.a(resId));
	}

	public void b()
	{
		k btn = new k(d);
		btn.setText("说完了");
		a.e.a(btn);
		btn.a(a.r);
		btn.setOnClickListener(new g(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(a.F >> 1, -1);
		f.addView(btn, p);
	}

	public void c()
	{
		h = new ImageView(d);
		Rect bounds = a.b();
		// Unlike a.d(), the bounds come from a.b() and are scaled by a.M.
		a.a((int)(a.C * a.M), bounds);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		g.addView(h, p);
	}

}
