/*
 * Modal confirm/cancel dialog that shows either a string message or a string resource, with
 * optional custom button texts and a cancel button that can be hidden. The constructors store
 * their inputs and block Back and outside touches. onCreate inflates the layout, then init applies
 * the stored texts and visibility, and control wires both buttons to onClick. setConfirmText,
 * setCancelText and hideCancelButton only set fields that init reads, so they must be called
 * before the dialog is first shown.
 */
package com.calnofen.trans.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener{
	TextView tv_message;
	Button b_concel,b_confirm;
	View v_line;
	String message_str="";
	int message_res;
	OnConfirmListener listener;
	OnCancelListener listener_cancel;
	Context context;
	
	private String confirmText,cancelText;
	private boolean hideCancel;
	
	public MessageDialog(Context context, int theme,int message_res,OnConfirmListener listener) {
		super(context, theme);
		this.context=context;
		this.message_res=message_res;
		this.listener=listener;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	public MessageDialog(Context context, int theme,String message,OnConfirmListener listener) {
		super(context, theme);
		this.context=context;
		this.message_str=message;
		this.listener=listener;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	/**
	 * Chains to the constructor without a cancel listener and then adds it; when none is given,
	 * the cancel button only dismisses.
	 */
	public MessageDialog(Context context, int theme,int message_res,OnConfirmListener listener,OnCancelListener listener_cancel) {
		this(context, theme, message_res,listener);
		this.listener_cancel=listener_cancel;
	}
	public MessageDialog(Context context, int theme,String message,OnConfirmListener listener,OnCancelListener listener_cancel) {
		this(context, theme, message,listener);
		this.listener_cancel=listener_cancel;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_message);
		findViews();
		
		init();
		
		control();
	}
	
	private void init(){
		// A non-empty message string wins; otherwise the resource id is used, which the String
		// constructors leave at 0.
		if(!TextUtils.isEmpty(message_str)){
			tv_message.setText(message_str);
		}else{
			tv_message.setText(message_res);
		}
		if(!TextUtils.isEmpty(confirmText)) b_confirm.setText(confirmText);
		if(!TextUtils.isEmpty(cancelText)) b_concel.setText(cancelText);
		// Hiding is one-way, since nothing sets hideCancel back to false.
		if(hideCancel){
			v_line.setVisibility(View.GONE);
			b_concel.setVisibility(View.GONE);
		}
	}

	private void findViews(){
		tv_message=(TextView) findViewById(R.id.tv_message);
		b_concel=(Button) findViewById(R.id.b_concel);
		b_confirm=(Button) findViewById(R.id.b_confirm);
		v_line=findViewById(R.id.v_line);
	}
	
	private void control(){
		b_concel.setOnClickListener(this);
		b_confirm.setOnClickListener(this);
	}
	
	public void setConfirmText(String t){
		confirmText=t;
	}
	public void setCancelText(String t){
		cancelText=t;
	}
	public interface OnConfirmListener{
		public void onConfirm();
	}
	public interface OnCancelListener{
		public void onCancel();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_concel://取消
			dismiss();
			if(listener_cancel != null)
				listener_cancel.onCancel();
			break;
		case R.id.b_confirm://确认
			dismiss();
			if(listener != null)
				listener.onConfirm();
			break;
		default:
			break;
		}
	}
	public MessageDialog hideCancelButton(){
		hideCancel=true;
		return this;
	}
	
}
