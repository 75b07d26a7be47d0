/*
 * Login screen: it checks the account and password fields, posts a password grant to the login
 * endpoint, and on success saves the returned tokens into an IMSession and preferences, then opens
 * MainActivity. Every server reply carries an ack_code string that picks the branch. Codes 1 and 2
 * can carry a Base64 captcha image, which setCode decodes and reveals; from then on checkNull
 * requires the code and toLogin sends it. Leaving the account field with a new value fires a
 * checkVerify request that shows or hides the captcha row. onCreate also starts a version query,
 * and if the installed version is below the server's minimum, a MessageDialog either opens the
 * upgrade link or closes the screen.
 */
package com.calnofen.trans.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.calnofen.trans.main.bean.LoginUserBean;
import com.calnofen.trans.main.bean.PreferenceUtils;
import com.calnofen.trans.main.bean.Utils;
import com.calnofen.trans.main.common.IMSession;
import com.calnofen.trans.main.common.SessionConfig;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,MessageDialog.OnConfirmListener,MessageDialog.OnCancelListener{

	/**
	 * Client with a 5000 ms timeout, built in onCreate and shared by toLogin and requestCode;
	 * updateurl builds its own.
	 */
	private AsyncHttpClient ahc;
	private EditText et_phonenumber; // 账号输入框
	private EditText et_code; // 验证码输入框
	/**
	 * Loading dialog created anew by each toLogin call; every response path of that request
	 * dismisses it, the success path inside setLoginData.
	 */
	private Dialog dialog;
	private EditText et_password; // 密码输入框
	private Button btn_login; // 登录按钮
	private TextView tv_forgot_pwd; // 忘记密码按钮
	private TextView tv_register; // 注册按钮

	private ImageView iv_code; // 验证码图片
	private ImageView iv_clear_code; // 清除验证码
	private ImageView iv_clear_pwd; // 清除密码
	private ImageView iv_clear_account; // 清除账号
	/**
	 * Last account value sent for a captcha check, so the focus listener can skip a repeat request
	 * for an unchanged account.
	 */
	private String phone; // 输入的手机号码
	private LinearLayout ll_bg_login; // 背景
	/**
	 * Its visibility doubles as the "captcha required" state read by checkNull and toLogin.
	 */
	private LinearLayout ll_code;

	private PreferenceUtils pre;

	private RelativeLayout rl_login;
	/**
	 * Filled by the version query response and opened by onConfirm.
	 */
	private String upgradeurl;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_login2);
		// Safe to run before ahc is created, because updateurl uses a local client rather than the
		// field.
		this.updateurl();
		ahc = new AsyncHttpClient(5000);
		pre = new PreferenceUtils(this);
		initView();
		isKickOut(); // 是否被其他地方登录
		// The intent extra read below runs after this, so a passed "user" value replaces whatever
		// setData filled in.
		setData(); // 自动填上账号
		String id=getIntent().getStringExtra("user");
		if (id!=null) {
			et_phonenumber.setText(id);
		}
	}

	// 是否被其他地方登录
	private void isKickOut() {
		// Only clears the flag; nothing is shown to the user.
		if (MyApplication.isKickout) {
			MyApplication.isKickout = false;
		}
	}

	private void setData() {
		// The account is filled only when isAutoLogin is stored as false; with no stored value the
		// default true leaves the field empty.
		if (!pre.getPrefBoolean("isAutoLogin", true, this)) {
			et_phonenumber.setText(SessionConfig.getLastUserAccount(this));
			// Puts the cursor at the length of the trimmed text.
			et_phonenumber.setSelection(et_phonenumber.getText().toString()
					.trim().length());
		}
	}

	/** 初始化控件 */
	private void initView() {
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);

		rl_login = (RelativeLayout) findViewById(R.id.rl_login);

		ll_bg_login = (LinearLayout) findViewById(R.id.ll_bg_login);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
		iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		iv_clear_account = (ImageView) findViewById(R.id.iv_clear_account);
		et_code = (EditText) findViewById(R.id.et_code); // 验证码框

		ll_code = (LinearLayout) findViewById(R.id.ll_code);

		// 添加事件
		rl_login.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forgot_pwd.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		iv_clear_account.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);
		et_phonenumber.addTextChangedListener(AccountListener);
		et_password.addTextChangedListener(PasswordListener);

		et_code.addTextChangedListener(CodeListener);

		iv_clear_code.setOnClickListener(this);

		et_phonenumber.setOnFocusChangeListener(PhoneFocusListener);

		// An alpha of 220 out of 255 leaves the background slightly see-through.
		ll_bg_login.getBackground().setAlpha(220);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login:
			// Tapping the surrounding layout hides the keyboard.
			hiddenKeyboard(et_phonenumber);
			break;
		case R.id.iv_clear_account:
			et_phonenumber.setText("");
			break;
		case R.id.iv_clear_pwd:
			et_password.setText("");
			break;
		case R.id.iv_clear_code:
			et_code.setText("");
			break;
		case R.id.iv_code:
			// Tapping the captcha image re-runs the check, which loads a fresh image when the
			// server answers 2.
			requestCode();
			break;
		case R.id.btn_login:

			// Login is attempted only when checkNull passes; otherwise it has already shown a
			// toast.
			if (checkNull()) {
				toLogin();
			}
			break;
		case R.id.tv_forgot_pwd:
			toAct(ForgotPwdAct.class, null); // 前往找回密码界面
			break;
		case R.id.tv_register:
			toAct(RegisterAct.class, null); // 前往注册界面
			break;

		}
	}

	
	/** 去登录 */
	private void toLogin() {
		dialog = LoadingDialog.createLoadingDialog(LoginActivity.this, "登录中...");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "password");
		params.put("username", et_phonenumber.getText().toString().trim());
		// The password goes through Utils.getPwd before it is sent, never as typed.
		params.put("password", Utils.getPwd(et_password.getText().toString().trim()));
		params.put("clienttype", "2");
		// The verify code is added only while the captcha row is shown, matching what checkNull
		// required.
		if (ll_code.getVisibility() == View.VISIBLE) {
			params.put("verifycode", et_code.getText().toString().trim());
		}
		
		Log.i("urls", "login url="+ConstantNet.LOGIN);
		// A new Exception is written to the log file as a trace marker for this request; it is not
		// thrown.
		FileUtils.writeLog2File(new Exception("login"));
		ahc.post(ConstantNet.LOGIN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						JSONObject obj=JSONObject.parseObject(content);
						// ack_code is read as a string. 0 means success, 1 means an error message
						// and maybe a captcha image, 2 means a captcha is required. Any other code
						// closes the loading dialog and shows ack_desc.
						if ("0".equals(obj.getString("ack_code"))) {
							// 登录成功，解析服务器返回的数据
							setLoginData(content);
						} else if ("1".equals(obj.getString("ack_code"))) {
							dialog.dismiss();
							Utils.toastShort(LoginActivity.this,
									obj.getString("ack_desc"));
							// For code 1 the captcha row appears only if verify_pic is present;
							// otherwise it keeps its current state.
							if (obj.getString("verify_pic") != null) {// 返回了验证码图片则显示
								setCode(obj.getString("verify_pic"));
							}
						} else if ("2".equals(obj.getString("ack_code"))) {// 需要输入验证码
							dialog.dismiss();
							// Code 2 shows the captcha without a toast.
							setCode(obj.getString("verify_pic"));
						} else {
							dialog.dismiss();
							Utils.toastShort(LoginActivity.this,
									obj.getString("ack_desc"));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Every transport failure is reported as a timeout, whatever the cause.
						dialog.dismiss();
						Utils.toastShort(LoginActivity.this , "请求超时");
					}
				});
	}

	/** 解析服务器返回的数据 */
	protected void setLoginData(String content) {

		// The whole response is parsed into LoginUserBean and kept on MyApplication; the uid must
		// be a decimal string that fits a long, or Long.parseLong throws.
		pre.setPrefBoolean("isFirst", false); // 不是第一次安装了
		/** 将数据封装到公共变量和SharedPreference上 */
		MyApplication.loginUserBean = JSONObject.parseObject(content,
				LoginUserBean.class);

		IMSession im = new IMSession(LoginActivity.this, Long.parseLong(MyApplication.loginUserBean.getParameter().getUid()));
		im.setAccessToken(MyApplication.loginUserBean.getAccess_token());
		im.setRefreshToken(MyApplication.loginUserBean.getRefresh_token());
		im.setExpiresIn(MyApplication.loginUserBean.getExpires_in());
		im.setAesData(MyApplication.loginUserBean.getParameter().getAeskey(), MyApplication.loginUserBean.getParameter().getAesiv());
		// The timestamp is taken after the token fields are set, and commit saves them together.
		im.setTokenTimestamp();
		im.commit();
		
		FileUtils.writeLog2File(new Exception("login getAccess_token()"));
		
		MyApplication.getInstance();
		SessionConfig.setLastUser(LoginActivity.this,
				Long.parseLong(MyApplication.loginUserBean.getParameter()
						.getUid()), et_phonenumber.getText().toString()
						.trim()); // 记住最后一次的用户（在注销登录再登录时会自动填好该用户的账号）

		// Once this is true, setData stops pre-filling the account on later visits.
		pre.setPrefBoolean("isAutoLogin", true); // 默认自动登录
		pre.setPrefString("isAutoUserLogin", et_phonenumber.getText()
				.toString()); // 记住用户账号

		// The dialog is dismissed before finish so it is not left attached to the closing
		// activity.
		dialog.dismiss();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/** 把验证码图片显示在界面上 */
	protected void setCode(String pic) {
		ll_code.setVisibility(View.VISIBLE);
		// decodeByteArray returns null for bytes that are not an image, and the image view is then
		// cleared.
		byte[] decode = Base64.decode(pic, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		iv_code.setImageBitmap(bitmap);
	}

	/** 非空检测 */
	private boolean checkNull() {
		// Fields are checked in order, account, password, then captcha, and only the first empty
		// one gets a toast; for example, empty account and password show only "请输入账号".
		boolean b = true;
		if (TextUtils.isEmpty(et_phonenumber.getText().toString().trim())) {
			b = false;
			Utils.toastShort(this , "请输入账号");
		}
		if (b) {
			if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
				b = false;
				Utils.toastShort(this , "请输入密码");
			}
		}
		if (ll_code.getVisibility() == View.VISIBLE) {
			if (b) {
				if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
					b = false;
					Utils.toastShort(this , "请输入验证码");
				}
			}
		}
		return b;
	}

	/** 账号文本监听 */
	private TextWatcher AccountListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button appears only while the field has text.
			if (s.length() > 0) {
				iv_clear_account.setVisibility(View.VISIBLE);
			} else {
				iv_clear_account.setVisibility(View.GONE);
			}

		}
	};

	/** 密码文本监听 */
	private TextWatcher PasswordListener = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same rule as the account field, for the password clear button.
			if (s.length() > 0) {
				iv_clear_pwd.setVisibility(View.VISIBLE);
			} else {
				iv_clear_pwd.setVisibility(View.GONE);
			}

		}
	};

	/** 验证码文本监听 */
	private TextWatcher CodeListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same rule again, for the captcha clear button.
			if (s.length() > 0) {
				iv_clear_code.setVisibility(View.VISIBLE);
			} else {
				iv_clear_code.setVisibility(View.GONE);
			}

		}
	};

	/** 手机号码框焦点改变监听 */
	private View.OnFocusChangeListener PhoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs on both gaining and losing focus, but only acts on loss and only when the
			// account changed; for example, typing "13800" and leaving sends a check, while
			// re-entering and leaving unchanged does not.
			if (TextUtils.isEmpty(phone)
					|| !phone.equals(et_phonenumber.getText().toString().trim())) {
				if (!et_phonenumber.hasFocus()) {
					phone = et_phonenumber.getText().toString().trim();

					// 检查是否需要验证码
					requestCode();
				}
			}
		}
	};

	/** 向服务器请求是否需要验证码 */
	protected void requestCode() {
		// Posts a checkVerify grant for the account: code 0 hides the captcha row, 2 shows the
		// image, and any other code toasts ack_desc.
		RequestParams rp = new RequestParams();
		rp.put("client_id", "YOUR_CLIENT_ID");
		rp.put("client_secret", "YOUR_CLIENT_SECRET");
		rp.put("grant_type", "checkVerify");
		rp.put("acc", et_phonenumber.getText().toString().trim());

		FileUtils.writeLog2File(new Exception("checkVerify"));
		ahc.post(ConstantNet.LOGIN, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject object = JSONObject.parseObject(content);
				if ("0".equals(object.getString("ack_code"))) {
					// 不需要验证码
					ll_code.setVisibility(View.GONE);
				} else if ("2".equals(object.getString("ack_code"))) {
					setCode(object.getString("verify_pic"));
				} else {
					Utils.toastShort(LoginActivity.this,
							object.getString("ack_desc"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failure here only toasts; the captcha row keeps its state.
				Utils.toastShort(LoginActivity.this, "请求异常,请稍后重试");
			}
		});
	}

	/** 去检测更新 */
	private void updateurl() {
		// Local client with the library's default timeout; it shadows the field.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "version_query");
		params.put("clienttype", "2");
		Log.i("urls", "检查更新url="+ConstantNet.UPDATECHECK);
		FileUtils.writeLog2File(new Exception("version_query"));
		ahc.post(ConstantNet.LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject obj=JSONObject.parseObject(content);
				if ("0".equals(obj.getString("ack_code"))) {
					
					// Only minver takes part in the comparison below.
					String   minver   =obj.getString("minver");  
				    upgradeurl=obj.getString("upgradeurl");
				    obj.getString("lastver");  
				    
				   
	     	          try {  
	     	              // Reads versionName from the package info of "com.calnofen.trans.main".
	     	              version= getVersionName();  
	     	            System.out.println("localVersion:"+version);  
	     	          } catch (Exception e) {  
	     	              e.printStackTrace();  
	     	          }  
				    
	     	          //当前版本小于最低版本 提示更新
	     	          if(compare(version, minver)==-1){
	     	        	  new MessageDialog(LoginActivity.this, R.style.dialog_base , "当前版本过旧，请下载最新版本！", LoginActivity.this,LoginActivity.this).show();
	     	          }
				    
					
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}
	
	// 返回安装包版本号 
		private   String getVersionName()   throws   Exception  
		{ 
			// 获取packagemanager的实例  
			PackageManager packageManager = getPackageManager();  
	//获取packageinfo  
	PackageInfo packInfo = packageManager.getPackageInfo("com.calnofen.trans.main",0);  
	//返回版本号  
	   return packInfo.versionName;
		} 
		// 比较版本是否需要更新
		public static int compare(String version1, String version2) {
			// Null or empty input throws IllegalArgumentException before any parsing.
			if (version1 == null || version1.length() == 0 || version2 == null
					|| version2.length() == 0) {
				throw new IllegalArgumentException("Invalid parameter!");
			}
			int index1 = 0;
			int index2 = 0;
			// Compares dot-separated numbers left to right. For "1.2" vs "1.10", the 1s match,
			// then 2 < 10 gives -1. For "1.2" vs "1.2.0", the loop ends with only the second
			// string unfinished, so the shorter one counts as lower and the result is -1.
			while (index1 < version1.length() && index2 < version2.length()) {
				int[] number1 = getValue(version1, index1);
				int[] number2 = getValue(version2, index2);
				if (number1[0] < number2[0]) {
					return -1;
				} else if (number1[0] > number2[0]) {
					return 1;
				} else {
					index1 = number1[1] + 1;
					index2 = number2[1] + 1;
				}
			}
			if (index1 >= version1.length() && index2 >= version2.length()) {
				return 0;
			}
			if (index1 < version1.length()) {
				return 1;
			} else {
				return -1;
			}
		}

		/**
		 * 此方法会解析 version 字符串中的数字、index 开始在 version 字符串中，开始位置以“.”分隔，
		 * 解析出第一个“.”之间的数字。返回解析出的所有数字，同时下标将移到解析出的数字最后一个字符
		 * 
		 * */
		public static int[] getValue(String version, int index) {
			// Slot 0 holds the number read from index up to the next dot or the end, and slot 1
			// holds where it stopped. An empty segment, as in "1..2", makes Integer.parseInt
			// throw.
			int[] value_index = new int[2];
			StringBuilder sb = new StringBuilder();
			while (index < version.length() && version.charAt(index) != '.') {
				sb.append(version.charAt(index));
				index++;
			}
			value_index[0] = Integer.parseInt(sb.toString());
			value_index[1] = index;
			return value_index;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onConfirm() {
			// Opens the upgrade link in whatever app handles ACTION_VIEW, then closes the login
			// screen.
			Uri uri = Uri.parse(upgradeurl);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}

		@Override
		public void onCancel() {
			// Declining the upgrade also closes the screen.
			finish();			
		}
}
