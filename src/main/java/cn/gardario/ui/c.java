package cn.gardario.ui;

import android.view.View;

class c implements View.OnClickListener {

	final ErrorView a;

	c(ErrorView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onInitRecorder on the owner's listener.
		a.listener.onInitRecorder();
	};

}
