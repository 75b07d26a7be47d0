package cn.gardario.a;

import android.view.View;

class i implements View.OnClickListener {

	final h a;

	i(h owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's c.
		a.c.onCancel();
	};

}
