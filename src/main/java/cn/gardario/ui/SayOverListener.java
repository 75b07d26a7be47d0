package cn.gardario.ui;

import android.view.View;

class SayOverListener implements View.OnClickListener {

	final FinishedView owner;

	SayOverListener(FinishedView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// The callback runs first, then the owner's logPadding().
		owner.listener.onSayOver();
		owner.logPadding();
	};

}
