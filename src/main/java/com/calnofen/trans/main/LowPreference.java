/*
 * Settings screen, loaded from R.xml.high_setting, that applies each change at once to shared
 * state held in static fields of MainActivity. One change listener handles list, seek-bar and
 * checkbox preferences. It pushes speaker, speed, volume and auto-play values into the XunFei
 * player held by MainActivity.player, sets the save count and recognition engine, and writes the
 * chosen entry into the summary. Click listeners confirm and clear the chat history, toggle
 * automatic reading, or open the language, network and pinyin screens while closing this one.
 * MainActivity's player, chat list, adapter and shared preferences must already be set before this
 * screen opens.
 */
package com.calnofen.trans.main;

import PreferenceSetting.SeekBarPreference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

public class LowPreference extends PreferenceActivity{
	/* define part preference*/
	
	private ListPreference chiRegListPreference = null;
	private ListPreference playerListPreference = null;
	private ListPreference chiSpeakerListPreference = null;
	private ListPreference engSpeakerListPreference = null;
	private SeekBarPreference xunfei_speedsSeekBarPreference = null;
	private SeekBarPreference xunfei_volumeSeekBarPreference = null;
	private CheckBoxPreference xunfei_autoCheckBoxPreference = null;
	private ListPreference saveListPreference = null;
	private Preference clearPreference = null;
	private Preference pref_isAutoPlay_key=null;
	private Preference LanguageTranslation=null;
	private Preference SetNetwork=null;
	private Preference pinyin=null;
	
	private Context context = null;
	
	//处理监听事件
	Preference.OnPreferenceChangeListener listener  = new Preference.OnPreferenceChangeListener(){
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			if(preference instanceof ListPreference){
				ListPreference pref  = (ListPreference)preference;
				
				CharSequence[] entries = pref.getEntries();
			
				//根据参数获取属性项的下标
				int index = pref.findIndexOfValue((String)newValue);
				
				// Each list branch passes on the entry value at the chosen index, while the entry
				// label at the same index becomes the summary.
				CharSequence[] entryValues = pref.getEntryValues();
				
				//this part is for the globe value
				
				if(pref.getKey().equals(getString(R.string.pref_chi_speaker_key))){
					MainActivity.player.getXunFeiPlayer().setChiSpeaker(String.valueOf(entryValues[index]));
				}else if(pref.getKey().equals(getString(R.string.pref_eng_speaker_key))){
					MainActivity.player.getXunFeiPlayer().setEngSpeaker(String.valueOf(entryValues[index]));
				}else if(pref.getKey().equals(getString(R.string.pref_save_key))){
					// The stored entry value is parsed as an integer, and the chat list is then
					// trimmed from its front until it fits. For example, a save count of 20 with
					// 25 entries removes the first 5.
					MainActivity.saveCount = Integer.valueOf(String.valueOf(entryValues[index]));
					while(MainActivity.chatList.size() > MainActivity.saveCount){
						MainActivity.chatList.remove(0);
					}
					// The adapter is refreshed so the visible chat matches the trimmed list.
					MainActivity.IsItemHasChanged = true;
					MainActivity.chatAdapter.notifyDataSetChanged();
				}else if(pref.getKey().equals(getString(R.string.pref_chi_reg_key))){
					MainActivity.recognizeEngine = Integer.valueOf(String.valueOf(entryValues[index]));
				}else if(pref.getKey().equals(getString(R.string.pref_player_key))){
					// Only the value "1" touches the XunFei player category, enabling it; any
					// other choice leaves that category's state as it was.
					if(String.valueOf(entryValues[index]).equals("1")){
						PreferenceCategory pc = (PreferenceCategory)findPreference(getString(R.string.pref_category_xunfei_player_key));
						pc.setEnabled(true);
					}
				}
     			// Runs for every list key, including keys with no branch above, so each list shows
     			// its chosen entry label.
     			pref.setSummary(entries[index]);
				
			}else if(preference instanceof SeekBarPreference){
				
				SeekBarPreference pref = (SeekBarPreference)preference;
				
				/*显示正在改变的progress至summary中*/
				pref.setSummary(newValue.toString());	
				if(pref.getKey().equals(getString(R.string.pref_xunfei_speed_key))){
				
					System.out.println("speed change");
					
					// The (int) cast unboxes newValue, so the seek bar has to report an Integer;
					// any other type throws ClassCastException.
					MainActivity.player.getXunFeiPlayer().setSpeed((int)newValue);
					
					// The flag is cleared with commit, which writes synchronously on the calling
					// thread.
					SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
					editor.putBoolean("XunFei_SpeedIsFirst", false);
					editor.commit();
				}else if(pref.getKey().equals(getString(R.string.pref_xunfei_volume_key))){
					
					System.out.println("volumn change");
					
					MainActivity.player.getXunFeiPlayer().setVolume((int)newValue);
					
					SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
					editor.putBoolean("XunFei_VolumnIsFirst", false);
					editor.commit();
				}
				
			}else if(preference instanceof CheckBoxPreference){
				
				CheckBoxPreference pref = (CheckBoxPreference)preference;
				System.out.println("auto play:"+(boolean)newValue);
				// This branch ignores the key, so any checkbox routed to this listener is taken as
				// the XunFei auto-play switch.
				MainActivity.player.getXunFeiPlayer().setIsAutoPlay((boolean)newValue);
				
			}
			
			
			// Returning true lets the framework store newValue in the preference, so the saved
			// value follows the summary just set.
			return true;			 			
		}
	};
	
	@Override
	
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		context = this;
	
		addPreferencesFromResource(R.xml.high_setting);
		
		System.out.println("high use");
		
		PreferenceManager manager = getPreferenceManager();
		
		manager.setSharedPreferencesName(MainActivity.packageNameString + "_preferences");
		manager.setSharedPreferencesMode(MODE_PRIVATE);		
		
		clearPreference = findPreference(getString(R.string.pref_clear_key));
		
		saveListPreference = (ListPreference)findPreference(getString(R.string.pref_save_key));
		
		//对是否自动播放的获取
		pref_isAutoPlay_key= findPreference(getString(R.string.pref_isAutoPlay_key));
		
		//选择语种翻译
		LanguageTranslation = findPreference(getString(R.string.LanguageTranslation));
		//选择网络
		SetNetwork = findPreference(getString(R.string.setnetwork));
		//是否需要语音识别
		pinyin = findPreference(getString(R.string.pinyin));
		
		// getEntry gives the label of the value already stored, so the summary is correct before
		// any change.
		saveListPreference.setSummary(saveListPreference.getEntry());
		
		clearPreference.setSummary(clearPreference.getSummary());
		String is_auto_play = getString(R.string.langdu);
		// The summary reflects MainActivity.isPlay_auto as it is now, using the langdu or bulangdu
		// text.
		if(MainActivity.isPlay_auto){
			is_auto_play = getString(R.string.langdu);
		}else{
			is_auto_play = getString(R.string.bulangdu);
		}
		
		pref_isAutoPlay_key.setSummary(is_auto_play);
		// Every preference the shared listener handles is registered with it.
		for (int key : new int[] { R.string.pref_save_key, R.string.pref_chi_reg_key, R.string.pref_player_key, R.string.pref_chi_speaker_key,
				R.string.pref_eng_speaker_key, R.string.pref_xunfei_speed_key, R.string.pref_xunfei_volume_key, R.string.pref_xunfei_auto_play_key })
			findPreference(getString(key)).setOnPreferenceChangeListener(this.listener);
		
		// Clearing asks for confirmation first; only the positive button touches any data.
		clearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				AlertDialog dialog = new AlertDialog.Builder(LowPreference.this.context)
					.setTitle(getString(R.string.prompt_info))
					.setMessage(getString(R.string.prompt_whether_delete_all_item))
					.setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {

							// The in-memory list is emptied before the adapter is notified, and
							// ChatLog.dat is deleted so the history is not reloaded. The path is
							// joined by plain concatenation, so rootDirectionary has to end with a
							// separator.
							MainActivity.chatList.clear();
							
							File file = new File(LoadingActivity.rootDirectionary+"ChatLog.dat");
							if(file.exists()){
								file.delete();
							}
							
							MainActivity.chatAdapter.notifyDataSetChanged();
							
							Toast.makeText(LowPreference.this.context, getString(R.string.prompt_delete_success), Toast.LENGTH_SHORT).show();
							
							dialog.dismiss();
						}
					}).setNegativeButton(getString(R.string.prompt_cancel),new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
					return true;
			}
		});
		
		// Each click flips the flag, then stores the display text itself, not a boolean, under
		// is_auto_play in MainActivity.sharedPreferences.
		pref_isAutoPlay_key.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				MainActivity.isPlay_auto = !MainActivity.isPlay_auto;
				
				String is_auto_play = getString(R.string.langdu);
				
				if(MainActivity.isPlay_auto){
					is_auto_play = getString(R.string.langdu);
				}else{
					is_auto_play = getString(R.string.bulangdu);
				}
				
				pref_isAutoPlay_key.setSummary(is_auto_play);
				
				SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
				editor.putString("is_auto_play", is_auto_play);
				editor.commit();
				
				return true;
			}
		});
		// Each of these three listeners opens its screen and then calls finish, so Back from that
		// screen does not return here.
		LanguageTranslation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				 Intent intent = new Intent(LowPreference.this, Languages.class);  
				 startActivity(intent); 
				 finish();
				return true;
			}
		});

		SetNetwork.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				 Intent intent= new Intent(LowPreference.this, SetNetwork.class);
				 startActivity(intent); 
				 finish();
				return true;
			}
		});
		pinyin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				 Intent intent= new Intent(LowPreference.this, Pinyin.class);  
				 startActivity(intent); 
				 finish();
				return true;
			}
		});
		
		
	}	
}
