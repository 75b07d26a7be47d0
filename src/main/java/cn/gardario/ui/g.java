package cn.gardario.ui;

import android.view.View;

class g implements View.OnClickListener {

	final FinishedView a;

	g(FinishedView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// The callback runs first, then the owner's logPadding().
		a.listener.onSayOver();
		a.logPadding();
	};

}
