/*
 * Shows the voice input dialog, swapping its content between listening, recording or waiting, and
 * option views built on DialogLayout. The constructor applies the shared Theme to the screen
 * metrics before any view exists, because the views read its sizes and images. The dialog
 * registers itself as the listener of each view, switches view where a callback needs it, and then
 * forwards the callback to the caller's listener.
 */
package cn.gardario.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.RelativeLayout;

public class VoiceDialog extends Dialog implements DialogListener {

	protected FinishedView listeningView;
	protected LoadingView waitingView;
	protected ErrorView optionView;
	protected RelativeLayout.LayoutParams layoutParams;
	protected Context context;

	protected Theme theme;
	
	private DialogListener listener;
	
	public VoiceDialog(Context context, DialogListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics(); 
		
		theme = Theme.getInstance();
		
		// Real display metrics are needed before applyMetrics so that density selects the asset
		// folder. The layout params are built afterwards because they read the theme's width and
		// height.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		AssetManager assets = context.getAssets();
		theme.applyMetrics(assets, dm);
		
		initLayoutParams();
		// 将标题栏隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// waitingView is created once and reused by showWaiting, showProcessing, showRecording and
		// cancel.
		initWaitingView();
		
	}
	
	private void initWaitingView() {
		waitingView = new LoadingView(context);
		waitingView.setListener(this);
	}
	
	private void initLayoutParams() {
		layoutParams = new RelativeLayout.LayoutParams(theme.width,
				theme.height);
	}
	
	private void setTransparentBackground() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
					
	/**
	 * Builds a fresh view on each call, replacing the one that setVolume updates.
	 */
	public void showListening() {
		listeningView = new FinishedView(context);
		listeningView.setListener(this);
		listeningView.titleText.setText("请说出内容");
		setContentView(listeningView, layoutParams);
		setTransparentBackground();
	}

	public void showWaiting(String text) {
		waitingView.titleText.setText(text);
		setContentView(waitingView, layoutParams);
		waitingView.startSpin();	
		setTransparentBackground();
	}
	
	/**
	 * When showSettings is true the view gets a settings button; otherwise it gets a replay
	 * button.
	 */
	public void showOption(String text, boolean showSettings) {
		optionView = new ErrorView(context);
		optionView.setListener(this);
		optionView.titleText.setText(text);
		
		if (showSettings) {
			optionView.addSettingsButton();
		} else {
			optionView.addReplayButton();
		}
		
		setContentView(optionView, layoutParams);
		setTransparentBackground();
	}
	
	/**
	 * Has no effect until showListening has created the view.
	 */
	public void setVolume(int current) {
		if (listeningView != null) {
			listeningView.setImage(current);
		}
		
	}

    /**
     * Sets the waiting image before showWaiting so the title shows it as soon as the view appears.
     */
    public void showProcessing() {
        waitingView.setTitleBackground(theme.waitingDrawable);
    	
    	showWaiting("正在处理……");
	}
    
	/**
	 * Unlike showWaiting, this runs the frame animation rather than the spinner.
	 */
	public void showRecording() {
        waitingView.setTitleBackground(theme.stopDrawable);
        waitingView.titleText.setText("准备录音 ……");
        setContentView(waitingView, layoutParams);
		waitingView.startFrames();
		setTransparentBackground();
	}
	
	public void restoreListening() {
		showListening();
	}
	
	/**
	 * Stops the waiting animation before dismissing. Unlike onBackPressed and onCancel, it does
	 * not notify the listener.
	 */
	@Override
	public void cancel() {
		waitingView.stopAnimation();
		dismiss();
	}

	
	@Override
	public void onBackPressed() {
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}
	
	@Override
	public void onCancel() {
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void onInitRecorder() {
		showRecording();
		if (listener != null) {
			listener.onInitRecorder();
		}
	}

	@Override
	public void onSayOver() {
		showProcessing();
		if (listener != null) {
			listener.onSayOver();
		}
	}

	@Override
	public void onSetting() {
		if (listener != null) {
			listener.onSetting();
		}
	}


	/**
	 * This also overrides Dialog's lifecycle hook, so the listener's onStart runs whenever the
	 * framework starts the dialog.
	 */
	@Override
	public void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * Losing focus closes the dialog and reports it to the listener as a cancel.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == false) {		
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
		}
	}
	

}
