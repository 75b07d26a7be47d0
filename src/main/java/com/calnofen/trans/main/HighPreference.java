/*
 * Hosts the advanced settings screen: the save count, clearing the chat history, reading replies
 * aloud automatically, and links to the language, network and pinyin screens. The activity only
 * puts a PrefsFragement into its root view. The fragment loads the high_setting XML, points its
 * PreferenceManager at the "<package>_preferences" file and wires click and change listeners. Most
 * changes go straight into static fields of MainActivity (chatList, chatAdapter, isPlay_auto,
 * saveCount, player, sharedPreferences), so those must already be set before this screen opens.
 * The three link entries start another activity and close this one.
 */
package com.calnofen.trans.main;

import PreferenceSetting.SeekBarPreference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class HighPreference extends BaseActivity{

	  @Override
	     protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        // Replacing android.R.id.content makes the fragment the activity's whole view; the
		        // activity is passed in so the fragment has a Context for its dialog and toast.
		        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragement(this)).commit();
		   }
	
	  /**
	   * Static, as the fragment manager requires of a fragment; its listeners start activities
	   * and finish the screen through getActivity().
	   */
	  public static class PrefsFragement extends PreferenceFragment {
		    	private ListPreference chiRegListPreference = null;
		    	private ListPreference playerListPreference = null;
		    	private ListPreference chiSpeakerListPreference = null;
		    	private ListPreference engSpeakerListPreference = null;	
		    	private SeekBarPreference xunfei_speedsSeekBarPreference = null;
		    	private SeekBarPreference xunfei_volumeSeekBarPreference = null;
		    	private CheckBoxPreference xunfei_autoCheckBoxPreference = null;
		    	private ListPreference saveListPreference = null;
		    	private Preference clearPreference = null;
		    	private Preference pref_isAutoPlay_key = null;
		    	private Preference LanguageTranslation = null;
		    	private Preference SetNetwork = null;
		    	private Preference pinyin = null;
		    	private Context context = null;
		    	 
		    	// The fragment manager builds it again with this one after a rotation; onCreate
		    	// above then replaces that copy with a new fragment that has its Context.
		    	public PrefsFragement() {}
		    	 
		    	public PrefsFragement(Context _context)
		    	 {
		    		 context = _context;
		    	 }
		    	 
		    	 @Override  
		         public void onCreate(Bundle savedInstanceState) {  
		             super.onCreate(savedInstanceState);  
		             addPreferencesFromResource(R.xml.high_setting);
		             System.out.println("high use");
		             PreferenceManager pm = getPreferenceManager();
		              // Uses the same "<package>_preferences" naming that LoadingActivity uses
		              // when it reads the skin setting.
		              pm.setSharedPreferencesName(MainActivity.packageNameString + "_preferences");
		             pm.setSharedPreferencesMode(Context.MODE_PRIVATE);
		             // These keys must exist in high_setting, because the setSummary and listener
		             // calls below dereference the results without a null check.
		             clearPreference = findPreference(getString(R.string.pref_clear_key));
		             saveListPreference = (ListPreference)findPreference(getString(R.string.pref_save_key));
		             pref_isAutoPlay_key = findPreference(getString(R.string.pref_isAutoPlay_key));
		             LanguageTranslation = findPreference(getString(R.string.LanguageTranslation));
		             SetNetwork = findPreference(getString(R.string.setnetwork));
		             pinyin = findPreference(getString(R.string.pinyin));
		             
		             // Shows the readable entry for the stored value, not the raw value.
		             saveListPreference.setSummary(saveListPreference.getEntry());
		             clearPreference.setSummary(clearPreference.getSummary());
		             // The summary mirrors MainActivity.isPlay_auto when the screen opens: langdu
		             // when true, bulangdu when false.
		             String playString = getString(R.string.langdu);
		             if(MainActivity.isPlay_auto)
		          	   playString = getString(R.string.langdu);
		             else
		          	   playString = getString(R.string.bulangdu);
		             pref_isAutoPlay_key.setSummary(playString);
		             
		             // Every preference the shared listener handles is registered with it.
		             for (int key : new int[] { R.string.pref_save_key, R.string.pref_chi_reg_key, R.string.pref_player_key, R.string.pref_chi_speaker_key,
		             		R.string.pref_eng_speaker_key, R.string.pref_xunfei_speed_key, R.string.pref_xunfei_volume_key, R.string.pref_xunfei_auto_play_key })
		             	findPreference(getString(key)).setOnPreferenceChangeListener(listener);
		             
		             // Clearing asks for confirmation first; only the positive button deletes
		             // anything.
		             clearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		 				@Override
		 				public boolean onPreferenceClick(Preference preference) {
		 					AlertDialog dl = new AlertDialog.Builder(context)
		 							.setTitle(getString(R.string.prompt_info))
		 							.setMessage(getString(R.string.prompt_whether_delete_all_item))
		 							.setPositiveButton(getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
		 						
		 								@Override
		 								public void onClick(DialogInterface dialog, int which) {
		 									// Empties the in-memory list and deletes ChatLog.dat
		 									// under rootDirectionary, the file LoadingActivity
		 									// reads at startup, so the history stays gone after a
		 									// restart.
		 									MainActivity.chatList.clear();
		 									File file = new File(LoadingActivity.rootDirectionary + "ChatLog.dat");
		 									if (file.exists())
		 									{
		 										file.delete();
		 									}
		 									// The adapter is told the list changed so the chat
		 									// view stops showing the removed rows.
		 									MainActivity.chatAdapter.notifyDataSetChanged();
		 									Toast.makeText(context, getString(R.string.prompt_delete_success), Toast.LENGTH_SHORT).show();
		 									dialog.dismiss();
		 								}
		 							}).setNegativeButton(getString(R.string.prompt_cancel), new DialogInterface.OnClickListener() {
		 								
		 								@Override
		 								public void onClick(DialogInterface dialog, int which) {
		 									dialog.dismiss();
		 								}
		 							}).create();
		 					dl.show();
		 					return true;
		 				}
		 				
		 			});
		            pref_isAutoPlay_key.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		 				
		 				@Override
		 				public boolean onPreferenceClick(Preference preference) {
		 					// Flips the static flag first, so the summary and the stored text
		 					// below match the new state.
		 					MainActivity.isPlay_auto = !MainActivity.isPlay_auto;
		 					String playString = getString(R.string.langdu);
		 					if(MainActivity.isPlay_auto)
		 						playString = getString(R.string.langdu);
		 					else
		 						playString = getString(R.string.bulangdu);
		 					pref_isAutoPlay_key.setSummary(playString);
		 					SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
		 					// Stores the displayed summary text under "is_auto_play", not a
		 					// boolean, so a reader of this key gets the langdu or bulangdu string.
		 					editor.putString("is_auto_play",playString); 
		 					editor.commit();
		 					return true;
		 				}
		 			});
		            
		         
		            LanguageTranslation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		 				
		 				@Override
		 				public boolean onPreferenceClick(Preference preference) {
		 					// Starts the language screen and finishes this one. Languages itself
		 					// finishes and starts MainActivity when confirmed, so back navigation
		 					// does not return here.
		 					Intent it  = new Intent(getActivity(), Languages.class);
		 					startActivity(it);
		 					getActivity().finish();
		 					return true;
		 				}
		 			});
		            
		            SetNetwork.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent it  = new Intent(getActivity(), SetNetwork.class);
		 					startActivity(it);
		 					getActivity().finish();
							return true;
						}
					});
		            
		            pinyin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent it  = new Intent(getActivity(), Pinyin.class);
		 					startActivity(it);
		 					getActivity().finish();
							return true;
						}
					});
		             
		         }
		    	 
		    	 
		    	 /**
		    	  * Shared change listener that picks its branch first by preference type, then by
		    	  * key. For a list, newValue is the chosen entry value, and findIndexOfValue turns
		    	  * it into an index into both the value and entry arrays. Example: values
		    	  * {"10","20"} and newValue "20" give index 1, so saveCount becomes 20 and the
		    	  * summary becomes entries[1]. newValue must be one of the values, because an
		    	  * index of -1 would throw.
		    	  */
		    	 Preference.OnPreferenceChangeListener listener  =new Preference.OnPreferenceChangeListener() 
		         {
		 			@SuppressLint("NewApi")
		 			@Override
		 			public boolean onPreferenceChange(Preference preference, Object newValue) {
		 				if (preference instanceof ListPreference)
		 				{
		 					ListPreference listPreference = (ListPreference) preference;
		 					CharSequence[] entries = listPreference.getEntries();
		 					int index = listPreference.findIndexOfValue((String)newValue);
		 					CharSequence[] entryValues = listPreference.getEntryValues();
		 					if (listPreference.getKey().equals(getString(R.string.pref_chi_speaker_key)) )
		 					{
		 					 MainActivity.player.getXunFeiPlayer().setChiSpeaker(String.valueOf(entryValues[index]));
		 					}
		 					else if (listPreference.getKey().equals(getString(R.string.pref_eng_speaker_key)))
		 					{
		 						MainActivity.player.getXunFeiPlayer().setEngSpeaker(String.valueOf(entryValues[index]));
		 					}
		 					else if (listPreference.getKey().equals(getString(R.string.pref_save_key)))
		 					{
		 						MainActivity.saveCount = Integer.valueOf(String.valueOf(entryValues[index]));
		 						// Drops the oldest messages from the front until the list fits.
		 						// For example, 25 items with saveCount 20 removes 5 from index 0.
		 						// The list is marked changed, so the next save rewrites the log file.
		 						while (MainActivity.chatList.size() > MainActivity.saveCount)
		 						{
		 							MainActivity.chatList.remove(0);
		 						}
		 						MainActivity.IsItemHasChanged = true;
		 						MainActivity.chatAdapter.notifyDataSetChanged();
		 					}
		 					else if (listPreference.getKey().equals(getString(R.string.pref_chi_reg_key)))
		 					{
		 						MainActivity.recognizeEngine = Integer.valueOf(String.valueOf(entryValues[index]));
		 					}
		 					else if (listPreference.getKey().equals(getString(R.string.pref_player_key)))
		 					{
		 						 // A player value of "1" enables the category under
		 						 // pref_category_xunfei_player_key and disables the one under
		 						 // pref_category_mini_player_key; other values leave both
		 						 // categories as they were. The player id is set in every case.
		 						 if (String.valueOf(entryValues[index]).equals("1"))
		 						 {
		 							 PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_category_xunfei_player_key));
									 preferenceCategory.setEnabled(true);
									 PreferenceCategory preferenceCategory_mini = (PreferenceCategory) findPreference(getString(R.string.pref_category_mini_player_key));
									 preferenceCategory_mini.setEnabled(false);
		 						 }
		 						 System.out.println("player: " + entryValues[index]);
		 						
		 						 MainActivity.player.setPlayerId(Integer.valueOf(String.valueOf(entryValues[index])));
		 					}
		 					// Runs after every list branch, so the summary always shows the newly
		 					// chosen entry.
		 					listPreference.setSummary(entries[index]);
		 				}
		 				else if (preference instanceof SeekBarPreference)
		 				{
		 					SeekBarPreference sp = (SeekBarPreference)preference;
		 					// A seek bar's summary shows the raw numeric value.
		 					sp.setSummary(newValue.toString());
		 					if (sp.getKey().equals(getString(R.string.pref_xunfei_speed_key)))
		 					{
		 						System.out.println("speed change");
		 						// newValue is cast to Integer and forwarded, and
		 						// XunFei_SpeedIsFirst is then committed as false to record that
		 						// the speed has been changed.
		 						MainActivity.player.getXunFeiPlayer().setSpeed((Integer)newValue);
		 						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
		 						editor.putBoolean("XunFei_SpeedIsFirst", false);
		 						editor.commit();
		 					}
		 					else if (sp.getKey().equals(getString(R.string.pref_xunfei_volume_key)))
		 					{
		 						System.out.println("volumn change");
		 						// Same pattern as speed, recording the change under
		 						// XunFei_VolumnIsFirst.
		 						MainActivity.player.getXunFeiPlayer().setVolume((Integer)newValue);
		 						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
		 						editor.putBoolean("XunFei_VolumnIsFirst", false);
		 						editor.commit();
		 					}
		 				}
		 				else if (preference instanceof CheckBoxPreference)
		 				{
		 					CheckBoxPreference cb = (CheckBoxPreference)preference;
		 					System.out.println("auto play:" + (Boolean)newValue);
		 					// A checkbox's new value arrives as a Boolean and is passed to the
		 					// player.
		 					MainActivity.player.getXunFeiPlayer().setIsAutoPlay((Boolean)newValue);
		 				}
		 				// Returning true accepts the change, so the preference framework stores
		 				// newValue.
		 				return true;
		 			}
		         	
		         };
		         }
}
