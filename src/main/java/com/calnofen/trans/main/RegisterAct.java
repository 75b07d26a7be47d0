/*
 * Runs the registration screen, where the user enters a phone number, verification code, account,
 * nickname and password. Three requests all POST to ConstantNet.REGISTER through the one
 * AsyncHttpClient built in onCreate, told apart by the "method" parameter: getRegistCode from the
 * send-code button, checkAcc when the account field loses focus, and regist from the register
 * button. Every reply is read as JSON, and only an ack_code of "0" counts as success; any other
 * code shows ack_desc in a toast. A successful code request starts a 60-second TimeCount that
 * keeps the send button unclickable, and a successful registration opens LoginActivity with the
 * phone number and closes this screen.
 */
package com.calnofen.trans.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.calnofen.trans.main.bean.Utils;
import com.calnofen.trans.main.common.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 注册页面
 */
public class RegisterAct extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_register;
	private EditText et_phonenumber,et_code,et_account,et_nickname,et_password;
	private Button btn_send_code,btn_register;
	private ImageView iv_error,iv_back;
	/**
	 * Shared by all three requests; it is built in onCreate after initView, but the listeners use
	 * it only on user actions, which come after onCreate has returned.
	 */
	private AsyncHttpClient ahc;
	/**
	 * Holds the latest loading dialog: submitRegister and the account focus listener each create
	 * and show a new one, and their callbacks dismiss whatever this field holds when they run.
	 */
	private Dialog dialog;
	private ScrollView scroll_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_register);
		initView();
		//https
		SSLSocketFactory sf = NetWork.generateSSLSocketFactory();
		ahc = new AsyncHttpClient();
		ahc.setSSLSocketFactory(sf);
		dialog = LoadingDialog.createLoadingDialog(RegisterAct.this, "请稍后...");
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		scroll_register = (ScrollView)findViewById(R.id.scroll_register);
		scroll_register.setVerticalScrollBarEnabled(false);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_code = (EditText) findViewById(R.id.et_code);
		et_account = (EditText) findViewById(R.id.et_account);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		
		btn_send_code = (Button)findViewById(R.id.btn_send_code);
		btn_register = (Button)findViewById(R.id.btn_register);
		
		iv_error = (ImageView)findViewById(R.id.iv_error);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		ll_register = (LinearLayout)findViewById(R.id.ll_register);
		
		btn_send_code.setOnClickListener(this);
		ll_register.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Checks whether the account is free once the field loses focus, so a taken account is
		// flagged before the user reaches the register button.
		et_account.setOnFocusChangeListener(etAccountFocusChangeListener);
	}

	@Override
	public void onClick(View v) {
		// Read untrimmed, so a number with leading or trailing spaces fails the exact-length
		// pattern in checkPhoneNull.
		String phone = et_phonenumber.getText().toString();
		switch (v.getId()) {
		case R.id.btn_send_code:
			if (!checkPhoneNull(phone)) {
				return;
			}
			getCode(phone);
			break;
		// Tapping the background layout dismisses the soft keyboard.
		case R.id.ll_register:
			hiddenKeyboard(et_phonenumber);
			break;

		case R.id.btn_register:
			// checkNull has already toasted the first empty field when it returns false.
			if (!checkNull()) {
				return;
			}
			submitRegister();
			break;

		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交信息注册
	 */
	@SuppressWarnings("deprecation")
	private void submitRegister(){
		dialog = LoadingDialog.createLoadingDialog(RegisterAct.this, "请稍后...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("client_id","YOUR_CLIENT_ID");
		params.put("client_secret","YOUR_CLIENT_SECRET");
		params.put("method","regist");
		params.put("phone",et_phonenumber.getText().toString().trim());
		params.put("acc",et_account.getText().toString().trim());
		params.put("name",et_nickname.getText().toString().trim());  //注册的昵称
		// Only Utils.getPwd's result for the trimmed password goes into the request, not the field
		// text itself.
		params.put("pwd",Utils.getPwd(et_password.getText().toString().trim()));//密码
		params.put("ln", "hw");
		// Carries the code the user typed after getCode succeeded.
		params.put("verifycode",et_code.getText().toString().trim());
			
		Log.i("urls",
				"注册url=" + ConstantNet.REGISTER);
		
		ahc.post(ConstantNet.REGISTER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialog.dismiss();
				JSONObject obj = JSONObject.parseObject(content);
				// Compared as a string, so a missing ack_code (null) takes the error branch.
				if ("0".equals(obj.getString("ack_code"))) {
					Bundle bundle = new Bundle();
					// The untrimmed phone text is passed under the key "user", although "phone"
					// was sent trimmed.
					bundle.putString("user", et_phonenumber.getText().toString());
					toAct(LoginActivity.class, bundle);
					// Finishing stops Back on the login screen from returning to this filled-in
					// form.
					finish();
				} else {
					Utils.toastShort(RegisterAct.this, obj.getString("ack_desc"));
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// For a network failure, content is ignored and only a generic toast appears.
				dialog.dismiss();
				Utils.toastShort(RegisterAct.this, "注册异常");
			}
		});
	}

	/**
	 * 获取验证码
	 */
	@SuppressWarnings("deprecation")
	private void getCode(String phone){
		// Unlike submitRegister, no loading dialog is shown while the code is being requested.
		RequestParams params = new RequestParams();
		params.put("client_id","YOUR_CLIENT_ID");
		params.put("client_secret","YOUR_CLIENT_SECRET");
		params.put("method","getRegistCode");
		params.put("phone",phone);
		
		Log.i("urls",
				"请求验证码=" + ConstantNet.REGISTER);
		
		ahc.post(ConstantNet.REGISTER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject obj = JSONObject.parseObject(content);
				if ("0".equals(obj.getString("ack_code"))) {
					// The first TimeCount tick makes the button unclickable and shows the seconds
					// left.
					time.start();
				} else {
					Utils.toastShort(RegisterAct.this, obj.getString("ack_desc"));
					// Restores the button label and re-enables the button and phone field for
					// another try.
					btn_send_code.setText("发送验证码");
					btn_send_code.setEnabled(true);
					et_phonenumber.setEnabled(true);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Walks the cause chain down to the root Throwable, whose stack trace is shown
				// when the server sent no body.
				Throwable tp = error;
				  while (tp.getCause() != null)   
				      tp = tp.getCause();    
				   
				  ByteArrayOutputStream out=new ByteArrayOutputStream();  
				  PrintWriter pout=new PrintWriter(out);   
				   
				  tp.printStackTrace(pout);  
				  pout.close();   
				  // With no response body the root stack trace is the message; otherwise the body
				  // text is appended to the prefix.
				  if(content==null){
					  Utils.toastShort(RegisterAct.this, "发送验证码异常:"+new String(out.toByteArray()));
				  }else{
					  Utils.toastShort(RegisterAct.this, "发送验证码异常"+content);
				  }
				// Only the button is reset here; the phone field's enabled state is left
				// unchanged.
				btn_send_code.setText("发送验证码");
				btn_send_code.setEnabled(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 验证码计时器
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Example: millisUntilFinished of 59400 shows " 59秒后重发", since integer division drops the
		 * fraction.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			// Undoes onTick's setClickable(false) and re-enables the phone field so a new number
			// can be entered.
			et_phonenumber.setEnabled(true);
			btn_send_code.setEnabled(true);
			btn_send_code.setText("重新发送");
			btn_send_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send_code.setClickable(false);
			btn_send_code.setText(" " + millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * One countdown per screen instance: 60000 ms in total with a tick every 1000 ms, created when
	 * the activity object is constructed.
	 */
	private TimeCount time = new TimeCount(60000, 1000);

	@Override
	protected void onDestroy() {
		// The countdown would otherwise go on updating this closed screen's views.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 判断输入框是否为空
	 */
	private boolean checkNull() {
		// Each later check runs only while tmp is still true, so only the first empty field is
		// reported; phone filled with code and account empty gives a single code toast and false.
		boolean tmp = true;
		if (TextUtils.isEmpty(et_phonenumber.getText().toString().trim())) {
			Utils.toastShort(RegisterAct.this, "手机号不能为空");
			tmp = false;
		}
		if (tmp) {
			if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				Utils.toastShort(RegisterAct.this, "验证码不能为空");
				tmp = false;
			}
		}
		if (tmp) {
			if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
				Utils.toastShort(RegisterAct.this, "账号不能为空");
				tmp = false;
			}
		}
		if (tmp) {
			if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
				Utils.toastShort(RegisterAct.this, "昵称不能为空");
				tmp = false;
			}
		}
		
		if(tmp){
			if(TextUtils.isEmpty(et_password.getText().toString().trim())){
				Utils.toastShort(RegisterAct.this, "密码不能为空");
				tmp=false;
			}
		}
		return tmp;

	}
	
	/**
	 * 判断手机号是否为空及格式
	 */
	private boolean checkPhoneNull(String phone) {
		// Returns false after at most one toast: empty input gets the enter-number toast, and
		// anything else that fails the pattern gets the format toast.
		boolean tmp = true;
		if(TextUtils.isEmpty(phone)){
			tmp=false;
			Utils.toastShort(RegisterAct.this, "请输入手机号");
		}
		if (tmp) {
			// Input shorter than 11 characters, or other than 1 and ten digits, is rejected here.
			if(phone.length()<11 || !phone.matches("^1\\d{10}$")){
				Utils.toastShort(RegisterAct.this, "手机号码格式错误");
				tmp=false;
			}
		}
		return tmp;
	}
	
	//账号输入框失去焦点改变
	private View.OnFocusChangeListener etAccountFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Reads the field's own focus state instead of hasFocus, so the check runs only when
			// the account field is not focused and holds non-blank text.
			if (!et_account.hasFocus()) {
				if (!TextUtils.isEmpty(et_account.getText().toString().trim())) {
					dialog = LoadingDialog.createLoadingDialog(RegisterAct.this, "请稍后...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("client_id","YOUR_CLIENT_ID");
					params.put("client_secret","YOUR_CLIENT_SECRET");
					params.put("method","checkAcc");
					params.put("acc",et_account.getText().toString().trim());
					ahc.post(ConstantNet.REGISTER, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									dialog.dismiss();
									JSONObject obj = JSONObject.parseObject(content);
									// Hides the error icon when the server accepts the account;
									// otherwise it shows the icon and the server's ack_desc.
									if ("0".equals(obj.getString("ack_code"))) {
										iv_error.setVisibility(View.GONE);
									} else {
										Utils.toastShort(RegisterAct.this, obj.getString("ack_desc"));
										iv_error.setVisibility(View.VISIBLE);
									}
								}
								@Override
								public void onFailure(Throwable error, String content) {
									dialog.dismiss();
									Utils.toastShort(RegisterAct.this, "请求错误，请重试" + content);
								}
							});
				}
			}
		}
	};
}
