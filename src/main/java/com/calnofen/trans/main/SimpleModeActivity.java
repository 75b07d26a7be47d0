/*
 * Shows a simple screen with a back button and a play button that starts speech recognition and
 * sends the first result for online translation. Recognition uses MainActivity's static
 * googleIntent; when no activity can handle ACTION_RECOGNIZE_SPEECH, a dialog offers to install a
 * voice search APK bundled in assets. The result returns through onActivityResult under request
 * code 1234 and goes to BeginToTranslate, which uses MainActivity's static progressDialog and
 * player and picks the translation direction by whether the text is Chinese.
 */
package com.calnofen.trans.main;

import Tookit.ApkInstaller;
import Tookit.CustomProgressDialog;
import Tookit.OnLineTranslate;
import Tookit.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SimpleModeActivity extends Activity
{
	/**
	 * Static flag shared across the app; it is set when this screen opens and cleared only by the
	 * on-screen back button, not by the hardware back key.
	 */
	public static boolean In_Simpale_Mode = false;
	public ImageButton ibt_back=null;
	public ImageButton ibt_play=null;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_simpale_mode);
		In_Simpale_Mode = true;

		ibt_back = (ImageButton)  this.findViewById(R.id.btn_back);
		ibt_back.setOnClickListener(listener);
		ibt_play = (ImageButton)  this.findViewById(R.id.btn_play);
		ibt_play.setOnClickListener(listener);
	}
	/**
	 * A field initializer, so it already exists when onCreate registers it on both buttons.
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btn_back:
					In_Simpale_Mode = false;
					finish();
					break;
				case R.id.btn_play:
					GoogleRecognize();
					break;
			}
		}
	};

	private void GoogleRecognize()
	{
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// An empty list means no installed activity can handle speech recognition, so installation
		// is offered instead.
		if (activities.size() == 0)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("如需使用语音识别，请先安装Google Voice，本安装无需流量。");
			dialog.setNegativeButton("取消",null);
			dialog.setPositiveButton("安装", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialoginterface, int which)
				{
					String assetsApk = "Voice_Search_2.1.1.apk";
					// A false return from installFromAssets is shown as an install-failed toast.
					if(ApkInstaller.installFromAssets(SimpleModeActivity.this,assetsApk) == false){
						Toast.makeText(SimpleModeActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show();

		}
		else
		{
			// Mutates the intent shared through MainActivity; removing EXTRA_LANGUAGE stops a
			// language left on it by other code from applying here.
			MainActivity.googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			MainActivity.googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音识别");
			MainActivity.googleIntent.removeExtra(RecognizerIntent.EXTRA_LANGUAGE);
			try
			{
				// The exception is still caught, since the recognizer found above may no longer be
				// available when the intent is launched.
				startActivityForResult(MainActivity.googleIntent, 1234);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"当前设备不支持语音识别！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//google recognize
		if (requestCode == 1234 && resultCode == RESULT_OK)
		{
			// Only the first entry of the result list is used.
			ArrayList<String> results = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			System.out.println("result:" + results.get(0));

			BeginToTranslate(results.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void BeginToTranslate(String result)
	{
		Toast.makeText(this, "开始翻译",Toast.LENGTH_SHORT).show();
		// Replaces MainActivity's shared progress dialog with one bound to this screen before
		// showing it.
		MainActivity.progressDialog = CustomProgressDialog.createDialog(this);
		MainActivity.progressDialog.setMessage("正在翻译，请稍等...");
		MainActivity.progressDialog.show();
		// When the player's id is 1, it is pointed at this activity as its context.
		if(MainActivity.player.getPlayerId() == 1)
		{
			MainActivity.player.setContext(this);
		}
		// Chinese input is translated "chinese" to "english"; anything else goes from "mo" to
		// "zh", and AddPunctual gets true only for Chinese text.
		if(Tool.Ischinese(result))
			OnLineTranslate.Translate(Tool.AddPunctual(result,true),
					"chinese","english",this,true);
		else
			OnLineTranslate.Translate(Tool.AddPunctual(result,false),
					"mo","zh",this,true);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bool=false;
		// Keys other than Back get the default handling from super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			bool=true;
		}else{
			bool=super.onKeyDown(keyCode,event);
		}
		return bool;
	}

}
