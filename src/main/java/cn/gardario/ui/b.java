package cn.gardario.ui;

import android.view.View;

class b implements View.OnClickListener {

	final ErrorView a;

	b(ErrorView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		a.listener.onCancel();
	};

}
