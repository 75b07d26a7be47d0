package cn.gardario.a;

import android.view.View;

class g implements View.OnClickListener {

	final e a;

	g(e owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// The callback runs first, then the owner's g().
		a.c.onSayOver();
		a.g();
	};

}
