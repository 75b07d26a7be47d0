/*
 * Carries one chat entry and flattens it to a Parcel so it can travel in an Intent or Bundle.
 * writeToParcel writes source, target and time, then the two flags as the ints 1 or 0. The private
 * Parcel constructor reads them back in that same order, so the two must change together or values
 * land in the wrong fields.
 */
package com.calnofen.trans.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat entry: the text given, its translation, the time it was made, whether it is shown as
 * an incoming message and whether its pinyin is shown.
 */
public class ChatEntity implements Parcelable {
	private String source;
	private String target;
	private String chatTime;
	private boolean comeMsg;
	private boolean pinyin;

	public ChatEntity() {
	}

	private ChatEntity(Parcel in) {
		source = in.readString();
		target = in.readString();
		chatTime = in.readString();
		// Any nonzero int reads as true, so the 1 written for true comes back as true and the 0 as
		// false.
		comeMsg = in.readInt() != 0;
		pinyin = in.readInt() != 0;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public boolean isComeMsg() {
		return comeMsg;
	}

	public void setComeMsg(boolean comeMsg) {
		this.comeMsg = comeMsg;
	}

	public boolean getisPinyin() {
		return pinyin;
	}

	public void setPinyin(boolean pinyin) {
		this.pinyin = pinyin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(source);
		dest.writeString(target);
		dest.writeString(chatTime);
		dest.writeInt(comeMsg ? 1 : 0);
		dest.writeInt(pinyin ? 1 : 0);
	}

	/**
	 * Parcelable requires this static field; the framework calls createFromParcel to rebuild an
	 * entry on the receiving side.
	 */
	public static final Parcelable.Creator<ChatEntity> CREATOR = new Parcelable.Creator<ChatEntity>() {
		@Override
		public ChatEntity createFromParcel(Parcel in) {
			return new ChatEntity(in);
		}

		@Override
		public ChatEntity[] newArray(int size) {
			return new ChatEntity[size];
		}
	};
}
