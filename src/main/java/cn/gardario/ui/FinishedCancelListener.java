package cn.gardario.ui;

import android.view.View;

class FinishedCancelListener implements View.OnClickListener {

	final FinishedView owner;

	FinishedCancelListener(FinishedView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onCancel on the owner's listener.
		owner.listener.onCancel();
	};

}
