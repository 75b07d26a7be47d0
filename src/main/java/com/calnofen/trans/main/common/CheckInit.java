/*
 * Decides at startup whether to open the main screen, refresh the login token first, or send the
 * user to the login screen. checkInit loads the last user's stored token, expiry and AES data on a
 * background thread, checks them with isExpire and isArriveRefreshTokenTime, and posts a delayed
 * message to the handler. The handler then starts the next activity and finishes the current one.
 * A refresh runs through refreshToken, which saves the new token data with IMSession and then
 * posts the same "main screen" message. The context must be an Activity, because every path casts
 * it to finish it.
 */
package com.calnofen.trans.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.calnofen.trans.main.ConstantNet;
import com.calnofen.trans.main.FileUtils;
import com.calnofen.trans.main.LoginActivity;
import com.calnofen.trans.main.MainActivity;
import com.calnofen.trans.main.MyApplication;
import com.calnofen.trans.main.bean.Base64;
import com.calnofen.trans.main.bean.LoginUserBean;
import com.calnofen.trans.main.bean.PreferenceUtils;

public class CheckInit {
	private Context context;

	private String serverIp;
	private int serverPort;
	private long userID;
	private String accessToken;
	private String refreshToken;
	private long tokenTimestamp;
	/**
	 * accessToken刷新周期（精确到秒）
	 * */
	private long expiresIn;
	/**
	 * 是否自动登录
	 * */
	private boolean isAutoLogin;
	private AsyncHttpClient ahc;

	private byte[] aesIV;
	private byte[] aesKey;
	private PreferenceUtils pre;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs CheckInit, so
	 * CheckInit must be built on a thread with a Looper, such as the UI thread. This is why the
	 * worker thread in checkInit only posts message codes and never starts activities itself.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				System.out.println("系统未初始化-----------------------开始初始化》》》》》》》》》》》》》》》》2");
				// Building the session loads the last user's stored data and, if no machine code
				// is stored yet, generates one and writes it. The object itself is not kept.
				new IMSession(MyApplication.getInstance(), SessionConfig.getLastUserID(MyApplication.getInstance()));

				Intent toAct = new Intent(context, MainActivity.class);
				toAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toAct);
				((Activity)context).finish();
			}else if(msg.what == 2){
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//渐显，渐隐
				((Activity)context).finish();
			}else if(msg.what == 0){
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//渐显，渐隐
				((Activity)context).finish();
			}
		}


	};
	public CheckInit(Context context){
		this.context = context;
		pre = new PreferenceUtils(context);
		// If the flag has never been stored, auto-login counts as on.
		isAutoLogin = pre.getPrefBoolean("isAutoLogin", true, context);
		ahc = new AsyncHttpClient();
	}

	/**
	 * Decision table: if the token is not expired, not yet at its refresh time, and auto-login is
	 * on, the main screen opens after 2 s. If auto-login is on and the token is not expired but
	 * has passed half its lifetime, the token is refreshed. Any other case, including an invalid
	 * session (which isExpire reports as expired), opens the login screen after 2 s.
	 */
	public void checkInit(){
		new Thread() {
			@Override
			public void run() {
				// Must run before the checks below, because they read the fields this fills in.
				getSessionData() ;//初始化全局变量

				if (  isExpire() || isArriveRefreshTokenTime()
						|| !isAutoLogin) {
					if (isAutoLogin && !isExpire()) {
						// Inside this branch isAutoLogin is already true, so the refresh always
						// runs here.
						if (isAutoLogin || isArriveRefreshTokenTime()) {// 刚到刷新tokon令牌的时间
							refreshToken();
						}
					}else{
						handler.sendEmptyMessageDelayed(2, 2000);
					}
				}else {// 跳转至首页
					handler.sendEmptyMessageDelayed(1, 2000);
				}
			};
		}.start();
	}

	/**
	 * 刷新tokon令牌
	 * */
	protected void refreshToken() {
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		FileUtils.writeLog2File(new Exception("refresh_token"));
		String url = ConstantNet.LOGIN;
		// ack_code "0" means the refresh succeeded; any other value clears the auto-login state.
		ahc.post(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(String content) {
				JSONObject jo = JSONObject.parseObject(content);
				String ackCode = jo.getString("ack_code");
				if ("0".equals(ackCode)) {
					// The IMSession constructor first loads the stored data for the returned uid.
					// The setters below then overwrite only the token, expiry, AES and timestamp
					// fields in memory, and commit() writes them to disk.
					LoginUserBean userinfo = JSONObject.parseObject(content, LoginUserBean.class);
					//缓存更新自动登录需要的必要信息

					IMSession im = new IMSession(context, Long.parseLong(userinfo
							.getParameter().getUid()));
					im.setAccessToken(userinfo.getAccess_token());
					im.setRefreshToken(userinfo.getRefresh_token());
					im.setExpiresIn(userinfo.getExpires_in());
					// If the returned key or IV fails to decode or has the wrong length,
					// setAesData keeps the previously loaded values, and commit stores those.
					im.setAesData(userinfo.getParameter().getAeskey(),
							userinfo.getParameter().getAesiv());
					im.setTokenTimestamp();
					im.commit();

					// Reuses the handler's "main screen" path with a shorter 1 s delay.
					handler.sendEmptyMessageDelayed(1, 1000);



				}  
				// 处理登录失败
				else {
					// Turns auto-login off and resets the last user ID to -1, so the next startup
					// cannot pass isValid and goes straight to login.
					pre.setPrefBoolean("isAutoLogin", false);
					MyApplication.getInstance().exitLogin();
					SessionConfig.removeLastUserSession(MyApplication
							.getInstance());
					Intent intent = new Intent(context,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//渐显，渐隐
					context.startActivity(intent);
					((Activity)context).finish();
				}

			}



			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure only opens the login screen. Auto-login and the stored session
				// stay as they are, so the next start tries again.
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//渐显，渐隐
				((Activity)context).finish();
			}

		});

	}
	/**
	 * Example: with expiresIn 7200 s the limit is 7,200,000 ms, so a token saved 8,000,000 ms ago
	 * is expired. Math.abs also treats a timestamp in the future as elapsed time.
	 */
	public boolean isExpire() {
		boolean isExpire = true;

		if (isValid()) {
			long expiresIn = this.expiresIn * 1000L;

			isExpire = Math
					.abs(System.currentTimeMillis() - tokenTimestamp) > expiresIn ? true
							: false;
		} else
			isExpire = true;

		return isExpire;
	}
	/**
	 * The refresh point is half the lifetime. For example, with 7200 s it is 3,600,000 ms after
	 * tokenTimestamp. An invalid session returns false here, so checkInit does not refresh it.
	 */
	public boolean isArriveRefreshTokenTime() {
		boolean isArriveTime = false;
		if (isValid()) {
			// 时间少于一半就到刷新tokon令牌的时间
			long n = 1;
			long refreshTime = (expiresIn * 1000L * n) / 2L;
			// tokonTimestamp距离当前时间大于refreshTime
			isArriveTime = Math.abs(System.currentTimeMillis()
					- tokenTimestamp) > refreshTime ? true : false;
		} else
			isArriveTime = false;
		return isArriveTime;
	}
	/**
	 * Requires a positive user ID, non-blank tokens, a timestamp, a lifetime of at least 600 s,
	 * and both AES values decoded by getSessionData.
	 */
	public boolean isValid() {
		return !(userID < 1 || accessToken == null
				|| accessToken.trim().length() == 0 || refreshToken == null
				|| refreshToken.trim().length() == 0 || tokenTimestamp < 1
				|| expiresIn < 600 || aesIV == null || aesKey == null);

	}

	protected void getSessionData() {
		//更新全局
		userID = SessionConfig.getLastUserID(context);


		// The preferences file is per user, for example "im.Account.42". With no last user the ID
		// is -1, which fails isValid.
		SharedPreferences settings = context.getSharedPreferences(
				SessionConfig.ACCOUNT + userID, Context.MODE_PRIVATE);
		accessToken = settings.getString(SessionConfig.ACCESS_TOKEN, "");
		refreshToken = settings.getString(SessionConfig.REFRESH_TOKEN, "");
		tokenTimestamp = settings.getLong(SessionConfig.TOKEN_TIMESTAMP, 0);
		expiresIn = settings.getLong(SessionConfig.TOKEN_EXPIRESIN, 0);

		String aesKeyStr = settings.getString(SessionConfig.AES_KEY, null);
		// A missing key leaves aesKey as it was (null on a fresh instance). A value that fails
		// decoding or is not 16, 24 or 32 bytes long becomes null.
		if (aesKeyStr != null) {
			try {
				aesKey = Base64.decode(aesKeyStr);
				// AES密钥长度只允许16、24、32字节
				if (aesKey.length != 16
						&& aesKey.length != 24
						&& aesKey.length != 32)
					aesKey = null;
			} catch (Exception e) {
				aesKey = null;
			}
		}
		String aesIVStr = settings.getString(SessionConfig.AES_IV, null);

		if (aesIVStr != null) {
			try {
				aesIV = Base64.decode(aesIVStr);
				if (aesIV.length != 16
						&& aesIV.length != 24
						&& aesIV.length != 32)
					aesIV = null;
			} catch (Exception e) {
				aesIV = null;
			}
		}
	}

}
