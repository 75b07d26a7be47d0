/*
 * Runs the password reset screen. onClick checks the fields and calls getCode, which posts method
 * getFindPwdCode to the REGISTER address and, when ack_code is "0", starts the 60 s timer that
 * disables the send button. It can also call resetPwd, which shows a loading dialog and posts
 * method findPwd with the code and the password as returned by Utils.getPwd. On success resetPwd
 * opens the login screen with the phone under "user" and finishes this screen. Server refusals
 * show ack_desc, and transport failures show a fixed toast.
 */
package com.calnofen.trans.main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.calnofen.trans.main.bean.Utils;
import com.calnofen.trans.main.common.NetWork;

/**
 * 找回密码页面: a code is sent to the phone, then the code and a new password set the password
 * again, and the login screen opens with the phone filled in.
 */
public class ForgotPwdAct extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_forgot_pwd;
	private EditText et_phonenumber, et_code, et_password;
	private Button btn_send_code, btn_ok;
	private AsyncHttpClient ahc;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must come before setContentView, or the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_forgot_pwd);
		ll_forgot_pwd = (LinearLayout) findViewById(R.id.ll_forgot_pwd);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// Tapping the background layout hides the keyboard through the ll_forgot_pwd case in
		// onClick.
		ll_forgot_pwd.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ahc = new AsyncHttpClient();
		ahc.setSSLSocketFactory(NetWork.generateSSLSocketFactory());
	}

	@Override
	public void onClick(View v) {
		String phone = et_phonenumber.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_send_code:
			if (TextUtils.isEmpty(phone)) {
				Utils.toastShort(this, "请输入手机号");
			} else if (phone.length() < 11) {
				Utils.toastShort(this, "手机号码格式错误");
			} else {
				getCode(phone);
			}
			break;
		case R.id.btn_ok:
			if (TextUtils.isEmpty(phone)) {
				Utils.toastShort(this, "手机号不能为空");
			} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				Utils.toastShort(this, "验证码不能为空");
			} else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
				Utils.toastShort(this, "密码不能为空");
			} else {
				resetPwd(phone);
			}
			break;
		case R.id.ll_forgot_pwd:
			hiddenKeyboard(et_phonenumber);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("method", "getFindPwdCode");
		params.put("phone", phone);
		ahc.post(ConstantNet.REGISTER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject obj = JSONObject.parseObject(content);
				if ("0".equals(obj.getString("ack_code"))) {
					// The timer starts only after the server accepts the request, so a refused
					// phone leaves the send button enabled.
					time.start();
				} else {
					Utils.toastShort(ForgotPwdAct.this, obj.getString("ack_desc"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utils.toastShort(ForgotPwdAct.this, "发送验证码异常");
			}
		});
	}

	/**
	 * 提交新密码
	 */
	private void resetPwd(final String phone) {
		// The dialog is kept in a field so that both callbacks can dismiss it before doing
		// anything else.
		dialog = LoadingDialog.createLoadingDialog(ForgotPwdAct.this, "请稍后...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("method", "findPwd");
		params.put("phone", phone);
		// The password text goes through Utils.getPwd before it is sent; the typed text itself is
		// not put in the request.
		params.put("pwd", Utils.getPwd(et_password.getText().toString().trim()));
		params.put("verifycode", et_code.getText().toString().trim());
		ahc.post(ConstantNet.REGISTER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialog.dismiss();
				JSONObject obj = JSONObject.parseObject(content);
				if ("0".equals(obj.getString("ack_code"))) {
					Bundle bundle = new Bundle();
					// The phone is handed on under the key "user" so the login screen opens with
					// it filled in.
					bundle.putString("user", phone);
					toAct(LoginActivity.class, bundle);
					// finish closes this screen, so Back from the login screen does not return to
					// the reset form.
					finish();
				} else {
					Utils.toastShort(ForgotPwdAct.this, obj.getString("ack_desc"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				Utils.toastShort(ForgotPwdAct.this, "请求错误，请重试");
			}
		});
	}

	/**
	 * 验证码计时器: 60 s with a 1 s tick, as on the register screen.
	 */
	private CountDownTimer time = new CountDownTimer(60000, 1000) {
		@Override
		public void onFinish() {
			btn_send_code.setEnabled(true);
			btn_send_code.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send_code.setEnabled(false);
			// The label shows whole seconds left, e.g. 45500 ms gives " 45秒后重发". The first tick
			// comes right after start, so the button is disabled at once.
			btn_send_code.setText(" " + millisUntilFinished / 1000 + "秒后重发");
		}
	};
}
