/*
 * Screen with one checkbox and an OK button that stores a true/false choice under isPinyin in the
 * saveUserNamePwd preferences file. onCreate restores the checkbox from that file, defaulting to
 * true. The checkbox listener mirrors its state into isPinyin, and OK commits that field and
 * closes the screen.
 */
package com.calnofen.trans.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Pinyin extends BaseActivity implements View.OnClickListener{
	private final static String FILE_NAME = "saveUserNamePwd";
	private Button ok;
	private CheckBox cb_zhiding;
	/**
	 * Starts true to match the default read in onCreate.
	 */
	private  boolean isPinyin=true;
	 ChatEntity chatEntity=new ChatEntity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinyin);
		initview();
		SharedPreferences sp=getSharedPreferences(FILE_NAME, MODE_PRIVATE);
	boolean saved=sp.getBoolean("isPinyin", true);
		// The checkbox is set after initview has attached its listener, so isPinyin is updated
		// here. Without that, an unchecked stored value would be saved back as true.
		if (saved==true) {
			cb_zhiding.setChecked(true);
		}else {
			cb_zhiding.setChecked(false);
		}

	}
	private void initview() {
		ok=(Button)findViewById(R.id.queding);
		ok.setOnClickListener(this);
		cb_zhiding=(CheckBox)findViewById(R.id.cb_zhiding);
		cb_zhiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
				if (isChecked) {
					isPinyin=true;
				}else {
					isPinyin=false;
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The choice is written only here, when OK is pressed.
		case R.id.queding:
			SharedPreferences sp=getSharedPreferences(FILE_NAME,MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean("isPinyin", isPinyin);
			editor.commit();
			finish();
			break;
		}
		
	}

}
