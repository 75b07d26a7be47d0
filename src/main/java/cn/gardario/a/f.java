package cn.gardario.a;

import android.view.View;

class f implements View.OnClickListener {

	final e a;

	f(e owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's c.
		a.c.onCancel();
	};

}
