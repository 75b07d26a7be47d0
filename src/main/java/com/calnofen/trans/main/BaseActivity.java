package com.calnofen.trans.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;

/**
 * Base of the app's screens: hides the soft keyboard, opens another screen with extras and
 * switches the interface language.
 */
public class BaseActivity extends Activity {

	/**
	 * Hides the soft keyboard that the given field has open.
	 */
	protected void hiddenKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Starts the given screen, handing on the bundle as its extras when there is one.
	 */
	protected void toAct(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Applies "zh" (simplified Chinese) or "en" to the application's resources.
	 */
	protected void switchLanguage(String language) {
		Resources resources = getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		config.locale = "en".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
