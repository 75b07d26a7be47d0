package cn.gardario.ui;

import android.view.View;

class i implements View.OnClickListener {

	final LoadingView a;

	i(LoadingView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		a.listener.onCancel();
	};

}
