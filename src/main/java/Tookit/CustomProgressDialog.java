/*
 * Builds a themed dialog whose content is the customprogressdialog layout; createDialog must run
 * before setMessage, because setMessage looks up the message TextView in that content and does
 * nothing if it is absent.
 */
package Tookit;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calnofen.trans.main.R;

/**
 * The spinning progress dialog with a message, from layout customprogressdialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(message);
		}
		// Returns the dialog so calls can be chained, e.g.
		// createDialog(ctx).setMessage(text).show().
		return this;
	}
}
