package cn.gardario.a;

import android.view.View;

class c implements View.OnClickListener {

	final a a;

	c(a owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onInitRecorder on the owner's c.
		a.c.onInitRecorder();
	};

}
