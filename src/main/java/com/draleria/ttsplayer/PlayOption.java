/*
 * Holds the settings for one reading: language type, speaker, read speed, pitch and a library
 * directory, and can be passed through an Android Parcel. getLibPath turns language type and
 * speaker into a two-slot array of data-file paths under that directory, mandarin first and
 * English second. NeedToReInitial tells whether a new option differs in the fields that pick those
 * files, and copy builds a separate object with the same five values.
 */
package com.draleria.ttsplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.minilibtest.utils.MM;

public class PlayOption  implements Parcelable{
	/*语言类型*/
	final static public int MANDARIN = 0;
	final static public int CANTONESE = 1;
	final static public int ENGLISH = 2;
	final static public int MAND_ENG = 3;
	final static public int CANT_ENG = 4;
	//sdcard路径	
	final static public String sdCardPath = MM.getSDPath();
	//默认
	public static final int DEF_READ_SPEED = 13;
	
	//最慢
	public static final int MIN_READ_SPEED = 8;
	
	public static final int MAX_READ_SPEED = 30;
	
	
	//按语言类型保存各发言人的库文件，粤语暂无
	private static final String[][] libPath = {
		{"/mandarin/xiaoyan.dat", "/mandarin/xiaoxu.dat"},
		{},
		{"/english/Jack.dat","/english/xiaoxu_Eng.dat"}	
	};
	
	/**
	 * Unparcelling goes through the Parcel constructor, so readFromParcel must read in the order
	 * writeToParcel writes.
	 */
	public static final Creator<PlayOption> CREATOR = new Creator<PlayOption>(){
		@Override
		public PlayOption createFromParcel(Parcel source) {
			return new PlayOption(source);
		}
		@Override
		public PlayOption[] newArray(int size) {
			return new PlayOption[size];
		}	
	};
	
	private int languageType = MANDARIN;
	private int speaker = 0;
	private int readSpeed = 10;
	private int pitch = 10;
	
	/**
	 * Default library directory; the four-argument constructor keeps it and the five-argument one
	 * replaces it.
	 */
	private String path = sdCardPath + "/lib";
	
	public PlayOption() {
	}
	public PlayOption(int languageType, int speaker, int readSpeed, int pitch) {
		this.languageType = languageType;
		this.speaker = speaker;
		this.readSpeed = readSpeed;
		this.pitch = pitch;
	}
	
	public PlayOption(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 *
	 * @return 依次返回 [0]普通话库路径 [1]英语库路径，未使用的为空串；不支持的语言返回null
	 */
	public String[] getLibPath() {
		String[] playLib = null;
		// Only MANDARIN, ENGLISH and MAND_ENG build a result; CANTONESE and CANT_ENG fall through
		// and return null.
		// speaker indexes each row, so it must be 0 or 1.
		switch(this.languageType){
			case MANDARIN:
				// Example: speaker 1 gives {path + "/mandarin/xiaoxu.dat", ""}.
				playLib = new String[]{
						this.path + libPath[MANDARIN][speaker],
						""
				};
			break;
			case ENGLISH:
				playLib = new String[]{
						"",
						this.path + libPath[ENGLISH][speaker]
				};
			break;
			case MAND_ENG:
				// One speaker index selects from both rows, so speaker 1 yields xiaoxu.dat and
				// xiaoxu_Eng.dat.
				playLib = new String[]{
						this.path + libPath[MANDARIN][speaker],
						this.path + libPath[ENGLISH][speaker]
				};
			break;
		}
		return playLib;
	}
	
	
	
	public PlayOption(String path, int languageType, int speaker, int readSpeed, int pitch) {
		this(languageType, speaker, readSpeed, pitch);
		this.path = path;
	}
	
	
	
	public String PrintParams() {
		// Puts the path on its own line before the numeric settings.
		return String.format("libpath: %s\nlang:%d speaker:%d speed:%d pitch:%d", path, languageType, speaker, readSpeed,pitch);
		
	}
	
	
	/**
	 * 判断改变的参数对象是否需要重新初始化
	 * @param newPlayOption 与当前参数不同的参数对象
	 * @return 语言类型或发言人不同时返回true
	 */
	public boolean NeedToReInitial(PlayOption newPlayOption){
		// Only the fields that choose library files count; options that differ just in read speed,
		// pitch or path give false.
		if(this.languageType != newPlayOption.getLanguageType() || 
				this.speaker != newPlayOption.getSpeaker() ){
			return true;
		}
		return false;
	}
	
	
	public int getPitch() {
		return pitch;
	}
	
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}
	
	
	public int getLanguageType() {
		return languageType;
	}
	public void setLanguageType(int languageType) {
		if(this.languageType != languageType){
			this.languageType = languageType;
		}
	}
	public int getSpeaker() {
		return speaker;
	}
	public void setSpeaker(int speaker) {
		if(this.speaker != speaker ){
			this.speaker = speaker;
		}
	}
	public int getReadSpeed() {
		return readSpeed;
	}
	public void setReadSpeed(int readSpeed) {
		if(this.readSpeed != readSpeed ){
			this.readSpeed = readSpeed;
		}
	}
	@Override
	public int describeContents() {
		// Zero: the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four ints, then the path string; readFromParcel relies on this exact order.
		dest.writeInt(this.languageType);
		dest.writeInt(this.speaker);
		dest.writeInt(this.readSpeed);
		dest.writeInt(this.pitch);
		dest.writeString(this.path);
	}
	
	public void readFromParcel(Parcel in) {
		this.languageType = in.readInt();
		this.speaker = in.readInt();
		this.readSpeed = in.readInt();
		this.pitch = in.readInt();
		this.path = in.readString();
	}
	
    public PlayOption copy(){
    	// Goes through the five-argument constructor, so the path is carried over too rather than
    	// reset to the default.
    	return new PlayOption(this.path,this.languageType,this.speaker,this.readSpeed,this.pitch);
    }
}
