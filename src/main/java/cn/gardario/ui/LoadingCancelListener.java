package cn.gardario.ui;

import android.view.View;

class LoadingCancelListener implements View.OnClickListener {

	final LoadingView owner;

	LoadingCancelListener(LoadingView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		owner.listener.onCancel();
	};

}
