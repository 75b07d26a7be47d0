package cn.gardario.ui;

import android.view.View;

class f implements View.OnClickListener {

	final FinishedView a;

	f(FinishedView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		a.listener.onCancel();
	};

}
