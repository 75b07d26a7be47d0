package cn.gardario.ui;

import android.view.View;

class ErrorReplayListener implements View.OnClickListener {

	final ErrorView owner;

	ErrorReplayListener(ErrorView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onInitRecorder on the owner's listener.
		owner.listener.onInitRecorder();
	};

}
