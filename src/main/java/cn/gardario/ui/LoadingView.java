package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LoadingView extends DialogLayout {
	AnimationDrawable m;
	private ImageView k;
	private ImageView h;
	private ImageView i;
	private k j;
	private Animation l;
	private Handler n = new Handler();

	public LoadingView(Context context) {
		super(context);
		// c() is never called here, so h and m stay null and startFrames() falls back to startSpin().
		k();
		b();
		a();
	}

	private void k() {

	}

	public void a() {
		j = new k(context);
		j.setText("取消");
		theme.buttonStyle.apply(j);
		j.a(theme.barStyle);
		j.setOnClickListener(new i(this));
		// The single cancel button fills the whole row, where the other panels use two half-width
		// buttons.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				-1, -1);
		bottomLayout.addView(j, p);
	}
	
	public void b() {
		// The image i is optional and added only when spinnerBkDrawable exists; later code checks i for null.
		if(theme.spinnerBkDrawable != null) {
			i = new ImageView(context);
			i.setBackgroundDrawable(theme.spinnerBkDrawable);
			Rect bounds = theme.getBitmapRect(theme.spinnerBkDrawable.getBitmap());
			theme.scaleRectToHeight((int)(theme.height * theme.spinnerScale), bounds);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					bounds.width(), bounds.height());
			p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			addView(i, p);
		}

		Rect bounds = theme.getBitmapRect(theme.spinnerDrawable.getBitmap());
		theme.scaleRectToHeight((int)(theme.height * theme.spinnerScale), bounds);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				bounds.width(), bounds.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		k = new ImageView(context);
		k.setBackgroundDrawable(theme.spinnerDrawable);
		addView(k, p);
		// Pivot type 1 is relative to the view itself, so the image spins around its centre;
		// repeat -1 loops it forever.
		l = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
		l.setDuration(theme.spinnerDuration);
		l.setRepeatCount(-1);
		l.setInterpolator(new LinearInterpolator());
	}

	protected void c() {
		h = new ImageView(context);
		// m must be set before c(); j.run later calls m.start().
		h.setImageDrawable(m);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				-2, -2);
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.addView(h, p);
	}

	public void startFrames() {
		if(h != null) {
			stopAnimation();
			j.setBackgroundDrawable(null);
			j.a(theme.barStyle);
			h.setVisibility(View.VISIBLE);
			// start the frame animation once the view is shown
			n.postDelayed(new j(this), 50L);
		} else {
			startSpin();
		}
	}

	/**
	 * Rotating fallback: hides everything, then shows the spinner and starts the rotation.
	 */
	public void startSpin() {
		stopAnimation();
		if(i != null) {
			i.setVisibility(View.VISIBLE);
		}
		j.setBackgroundDrawable(null);
		j.a(theme.barStyle);
		k.setVisibility(View.VISIBLE);
		l.start();
		k.setAnimation(l);
	}

	/**
	 * Hides every view and stops the rotation; h and i may be null, but k is always created in
	 * b().
	 */
	public void stopAnimation() {
		if(l != null) {
		}
		if(h != null) {
			h.setVisibility(View.INVISIBLE);
		}
		if(i != null) {
			i.setVisibility(View.INVISIBLE);
		}
		k.setVisibility(View.INVISIBLE);
		k.clearAnimation();
	}

}
