package cn.gardario.ui;

import android.view.View;

class ErrorSettingsListener implements View.OnClickListener {

	final ErrorView owner;

	ErrorSettingsListener(ErrorView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void onClick(View view) {
		// Forwards to onSetting on the owner's listener.
		owner.listener.onSetting();
	};

}
