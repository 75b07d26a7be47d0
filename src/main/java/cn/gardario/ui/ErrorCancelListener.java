package cn.gardario.ui;

import android.view.View;

class ErrorCancelListener implements View.OnClickListener {

	final ErrorView owner;

	ErrorCancelListener(ErrorView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		owner.listener.onCancel();
	};

}
