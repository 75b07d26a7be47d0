package cn.gardario.ui;

import android.view.View;

class d implements View.OnClickListener {

	final ErrorView a;

	d(ErrorView owner) {
		super();
		a = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onSetting on the owner's listener.
		a.listener.onSetting();
	};

}
