package cn.gardario.a;

import android.view.View;

class b implements View.OnClickListener {

	final a a;

	b(a owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's c.
		a.c.onCancel();
	};

}
