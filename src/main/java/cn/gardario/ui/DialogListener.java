/*
 * Receives the voice dialog's user actions. The views report button presses through it, and
 * VoiceDialog passes each one on to the caller's listener.
 */
package cn.gardario.ui;

public interface DialogListener {

	void onCancel();

	void onInitRecorder();

	void onSayOver();

	void onSetting();

	void onStart();
}
