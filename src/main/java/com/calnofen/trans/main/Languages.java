/*
 * Lets the user choose between two languages with radio buttons. onCreate restores the selection
 * from the isLangu flag in the saveUserNamePwd preferences, with zh as the default. The radio
 * listener only updates isLangu; nothing is applied or saved until the OK button is pressed, which
 * switches the language, stores the flag and reopens MainActivity.
 */
package com.calnofen.trans.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Languages extends BaseActivity implements View.OnClickListener {
	private Button ok;
	private TextView biaoti;
	private RadioGroup radioGroup;
	private RadioButton zh;
	private RadioButton wy;
	/**
	 * true means zh is selected; it starts true to match the stored default.
	 */
	private boolean isLangu = true;
	private static final String FILE_NAME = "saveUserNamePwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languages);
		initview();
		boolean saved = getSharedPreferences(FILE_NAME, MODE_PRIVATE).getBoolean(
				"isLangu", true);
		if (saved)
			zh.setChecked(true);
		else
			wy.setChecked(true);
	}

	private void initview() {
		ok = (Button) findViewById(R.id.button);
		biaoti = (TextView) findViewById(R.id.textView);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		zh = (RadioButton) findViewById(R.id.jianti);
		wy = (RadioButton) findViewById(R.id.weiyu);

		ok.setOnClickListener(this);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any checked button other than zh counts as the second choice.
						if (checkedId == zh.getId()) {
							isLangu = true;
						} else
							isLangu = false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			if (isLangu) {
				// Passes "zh" when zh is chosen and "en" otherwise.
				switchLanguage("zh");
			} else {
				switchLanguage("en");
			}
			SharedPreferences sp = getSharedPreferences(FILE_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isLangu", isLangu);
			editor.commit();
			// Finishes this screen, then starts MainActivity so the main screen is shown again.
			this.finish();
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			break;
		}
	}
}
