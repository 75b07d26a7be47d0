/*
 * Builds a Dialog from the dialog_loading layout, with its image running loading_animation and its
 * text showing msg. The caller gets the dialog unshown and must call show() and dismiss() itself.
 */
package com.calnofen.trans.main;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The waiting dialog shown during server requests: a turning image and a message.
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The animation starts on the view before the dialog exists.
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(v);
		return dialog;
	}
}
