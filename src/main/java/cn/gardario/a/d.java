package cn.gardario.a;

import android.view.View;

class d implements View.OnClickListener {

	final a a;

	d(a owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onSetting on the owner's c.
		a.c.onSetting();
	};

}
