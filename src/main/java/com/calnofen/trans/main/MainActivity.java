/*
 * Runs the main translation chat screen: spoken or typed text goes to OnLineTranslate, mHandler
 * receives finished translations as messages, and they are added to the static chatList that
 * ChatAdapter renders. The record buttons drive SinoAsr through ASRResultProcess, whose callbacks
 * post UI work to the main thread and gather raw audio in bytes; a new entry's text pair is then
 * uploaded by VoiceRegister, with that audio when any was gathered. Static fields such as
 * chatList, chatAdapter, mHandler, currentPos and IsItemHasChanged are shared with other classes,
 * and Initialize must run before the handler or adapter is used. Changes are saved on stop or
 * exit.
 */
package com.calnofen.trans.main;

import QuickBar.ActionItem;
import QuickBar.QuickActionBar;

import Tookit.ApkInstaller;
import Tookit.CustomProgressDialog;
import Tookit.MyPlayer;
import Tookit.OnLineTranslate;
import Tookit.Tool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardario.basic.USCRecognizerDialog;
import cn.gardario.basic.USCRecognizerDialogListener;
import cn.gardario.common.USCError;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.calnofen.trans.main.bean.Base64;
import com.calnofen.trans.main.bean.PreferenceUtils;
import com.calnofen.trans.main.common.AbstractHttpClient;
import com.calnofen.trans.main.common.AsyncHttpClient1;
import com.calnofen.trans.main.common.FileTools;
import com.calnofen.trans.main.common.LYUUID;
import com.calnofen.trans.main.common.Md5;
import com.calnofen.trans.main.common.SessionConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.velvalia.hcicloudsdk.recorder.RecorderEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ting.sliding.SlideMenu;

import calvalix.AccountInfo;
import calvalix.SinoAsr;

@SuppressLint("ShowToast")
public class MainActivity extends BaseActivity {

	/**
	 * Private preferences file read for is_auto_play, isPinyin and the text size level ztsz; it is
	 * a different file from the packageName + "_preferences" file that Initialize loads into
	 * sharedPreferences.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";
	// 讯飞语音引擎的id,此id用于SDK+开发框架
	public static final String XunFei_ApiId_old = "appid=";
	// 云知声语音引擎的id
	public final String cloud_ApiId = "";
	// 应用的设置
	public static SharedPreferences sharedPreferences = null;
	// 软件的上下文
	public static Context currentContext = null;
	// 聊天会话的数据源
	public static ArrayList<ChatEntity> chatList = null;
	// 语音识别的结果String
	public String recognizeContent = "";
	// 日志输出标志,PID为进程,此字段仅在本进程内使用
	private static final String TAG = "MainActivity, PID="
			+ android.os.Process.myPid();

	/**
	 * Created once in Initialize; GoogleRecognize puts language extras on this same instance
	 * before each launch, so extras from an earlier call remain unless a later case overwrites
	 * them.
	 */
	public static Intent googleIntent = null;
	/**
	 * Request code that onActivityResult matches to pick up the platform recognizer's result.
	 */
	public static final int RESULT_SPEECH = 1234;
	/**
	 * Asset name handed to ApkInstaller.installFromAssets when no activity can handle the speech
	 * recognition intent.
	 */
	private final String voiceSearchName = "";
	// 进度条
	public static CustomProgressDialog progressDialog = null;
	// 声音播放器
	public static MyPlayer player = null;
	// 消息处理Handler
	public static Handler mHandler = null;
	// 会话列表的adapter
	public static ChatAdapter chatAdapter = null;

	// Edit对话框的表项
	public static final ActionItem action_edit = new ActionItem();
	// 复制对话框的表项
	public static final ActionItem action_copy = new ActionItem();
	// 共享对话框的表项
	public static final ActionItem action_share = new ActionItem();
	// 删除对话框的表项
	public static final ActionItem action_del = new ActionItem();

	/**
	 * Index into chatList of the row last tapped; the edit, copy, share and delete actions and the
	 * what == 2 replacement in mHandler all read it, and it stays -1 until a row is tapped.
	 */
	public static int currentPos = -1;
	// 保留聊天记录的条数
	public static int saveCount = -1;
	// 汉语语音识别的引擎
	public static int recognizeEngine = -1;
	// api的等级
	public static int API_LEVEL = -1;
	// 包名String
	public static String packageNameString = "";
	// 皮肤的类型
	public static int skinType = -1;
	// 皮肤是否改变过
	public static boolean IsSkinChanged = false;
	// 会话列表是否被修改
	public static boolean IsItemHasChanged = false;

	/**
	 * Set in onCreate from FILE_NAME, then set again in Initialize from the default preferences,
	 * so the Initialize value is the one in effect after startup.
	 */
	public static boolean isPlay_auto = true;

	// 自动朗读的设置文本
	public String playAutoText = "";
	// 顶部上方的快捷菜单栏
	private QuickActionBar quickActionBar = null;
	// 滑动菜单
	private SlideMenu slideMenu = null;
	// 写文件服务
	private IMyService writeFileServer = null;
	// 服务连结类
	private ServiceConnection serverConnection = null;
	// 云知声语音识别界面
	public USCRecognizerDialog cloudDialog = null;
	// sinovoice语音识别引擎
	public SinoAsr sinoAsr = null;

	// //////////////////////////////////////////////////////////////////////////////////
	/***************************** 网络登录发送语音 ***********************/
	/****************************** 变量定义 **************************/
	private ImageView voice_image;// 语音振幅图片
	private TextView tv_talk_dialog_info;// 录音提示信息
	private TextView talk_tv;// 录音计时显示
	private Dialog voiceDialog;// 录音布局的弹出窗口
	/**
	 * Set true by the begin-record state event and cleared by errors and the other state events;
	 * the touch-up handlers read it to choose between stopAndRecog and the hold-to-speak prompt.
	 */
	private boolean asrRecording = false;// sinovoice是否正在录音
	/**
	 * Eleven volume frames; onRecorderRecording clamps its index to 0..6 so it uses the first
	 * seven, while setAudioImage clamps to 10 and can reach all of them.
	 */
	private int[] volumeImage = new int[] { R.drawable.record_animate_03,
			R.drawable.record_animate_04, R.drawable.record_animate_05,
			R.drawable.record_animate_06, R.drawable.record_animate_07,
			R.drawable.record_animate_08, R.drawable.record_animate_09,
			R.drawable.record_animate_10, R.drawable.record_animate_11,
			R.drawable.record_animate_12, R.drawable.record_animate_13, };// 音量
	// 音量图片组

	/****************************** 蒙文特殊字体 *************************/
	private Typeface mongolianTypeface = null;
	/**
	 * Both typefaces are assigned in onCreate after Initialize has built the adapter; getView
	 * reads these fields each time it binds a row.
	 */
	private Typeface pinyinTypeface = null;

	/**
	 * Lets other classes refresh the list; chatAdapter is null until Initialize runs, so a call
	 * before then throws NullPointerException.
	 */
	public static void notifyChatListChanged() {
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Listener handed to sinoAsr.initAsr; its callbacks come from the recorder, and UI changes and
	 * writes to bytes are posted through mHandler so they run on the main thread, which is also
	 * where bytes is read and reset.
	 */
	private class ASRResultProcess implements ASRRecorderListener {

		@Override
		public void onRecorderEventError(RecorderEvent recorderEvent,
				int errorCode) {
			Log.e(TAG, "onRecorderEventError(), " + recorderEvent
					+ ", errorCode = " + errorCode);
			// Clearing the flag makes a later button release show the hold prompt instead of
			// calling stopAndRecog on a failed recorder.
			asrRecording = false;
			if (null == mHandler) {
				return;
			}
			hideAsrProgress();
			// A failed recognition leaves no recording to upload with the next text.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					bytes.reset();
				}
			});
		}

		@Override
		public void onRecorderEventRecogFinsh(RecorderEvent recorderEvent,
				AsrRecogResult result) {
			// mHandler is created in Initialize; until then a callback returns without touching
			// views.
			if (null == mHandler) {
				return;
			}
			hideAsrProgress();
			/*** 获取到识别结果,并开始翻译 ****/
			if (recorderEvent == RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE
					&& result != null) {
				// Only the first recognition item is used; with an empty list sResult stays null
				// and the error branch runs, while the "" + concatenation gives a non-null string
				// whenever an item exists.
				String sResult = null;
				if (result.getRecogItemList().size() > 0) {
					sResult = ""
							+ result.getRecogItemList().get(0).getRecogResult();

				}
				if (sResult != null) {
					Log.i("ly", sResult);
					BeginToTranslate(sResult);
				} else {
					// This callback runs off the main thread, so the toast is shown from the main
					// thread, which also drops the recording that gave no text.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(currentContext, "识别结果错误", Toast.LENGTH_SHORT)
									.show();
							bytes.reset();
						}
					});
					Log.i("ly", "识别结果错误");
				}
			}

		}

		@Override
		public void onRecorderEventStateChange(RecorderEvent recorderEvent) {
			// Recording is flagged false on every state change but voice heard, and set true on
			// begin-record, so a release before recording starts shows the hold prompt.
			if (recorderEvent != RecorderEvent.RECORDER_EVENT_HAVING_VOICE) {
				asrRecording = false;
			}
			if (null == mHandler) {
				return;
			}
			// View visibility must change on the main thread, so each progress bar update is
			// posted through mHandler.
			if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE) { // 正在识别
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mProgressBarAsrRecoging.setVisibility(View.VISIBLE);
					}
				});
			} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECORD) {
				asrRecording = true;
				// 正在录音
			} else if (recorderEvent == RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE) { // 识别完成
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mProgressBarAsrRecoging.setVisibility(View.INVISIBLE);
					}
				});
			}
		}

		/**
		 * Receives one chunk of recorded audio and its volume; the chunk is appended to bytes
		 * inside the posted Runnable so bytes is only touched on the main thread.
		 */
		@Override
		public void onRecorderRecording(byte[] volumedata, final int volume) {
			if (null == mHandler) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Clamps the volume to 0..6 for the frame index, e.g. volume 9 shows
					// record_animate_09 and volume -2 shows record_animate_03, while voiceValue
					// keeps the raw value for setAudioImage.
					int index = volume;
					if (index > 6) {
						index = 6;
					} else if (index < 0) {
						index = 0;
					}
					// 更新音量图片,并保存录音数据
					voiceValue = volume;
					voice_image.setImageResource(volumeImage[index]);
					try {
						bytes.write(volumedata);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * Intermediate recognition results are ignored; text is taken only from
		 * onRecorderEventRecogFinsh.
		 */
		@Override
		public void onRecorderEventRecogProcess(RecorderEvent recorderEvent,
				AsrRecogResult result) {
		}

		/**
		 * 隐藏识别进度条
		 */
		private void hideAsrProgress() {
			// Callers check mHandler for null before calling this.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mProgressBarAsrRecoging.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Created with the activity and passed to SinoAsr in InitializeSinoRecognize.
	 */
	private ASRResultProcess recordListener = new ASRResultProcess();
	private ProgressBar mProgressBarAsrRecoging;

	/** Called when the activity is first created. */
	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SharedPreferences prefs = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		isPlay_auto = prefs.getBoolean("is_auto_play", true);
		pre = new PreferenceUtils(MainActivity.this);
		// The voice dialog and its views must exist before Initialize, because the record buttons'
		// touch listeners show voiceDialog and onRecorderRecording sets voice_image.
		showVoiceDialog();

		// 获取当前上下文
		currentContext = this;

		// currentContext is assigned just above because InitializeSinoRecognize passes
		// MainActivity.currentContext to SinoAsr; the progress bar is looked up before Initialize
		// starts the recognizer whose callbacks toggle it.
		mProgressBarAsrRecoging = (ProgressBar) findViewById(R.id.progress_bar_asr_recoging);

		// 把此Activity添加到Activity容器
		MyApplication.getInstance().addActivity(this);

		/* **** 绑定会话信息存储的后台Service **** */
		BindServer();

		/* **** 初始化此Activity **** */
		Initialize();

		// Loaded from assets after the adapter exists; rows bound later pick these up in getView.
		mongolianTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/FZMWBTOT_Uni.ttf");
		pinyinTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		// 检查更新
		updateurl();
	}

	/**
	 * Builds the full-screen recording dialog once without showing it; the touch listeners show
	 * and dismiss it, and if building throws, the exception is printed and the view fields stay
	 * null.
	 */
	protected void showVoiceDialog() {
		try {
			
			voiceDialog = new Dialog(this, R.style.AudioDialogStyle);
			voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉获取屏幕标题
			// 设置弹窗全屏
			voiceDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			voiceDialog.setContentView(R.layout.layout_talk);// 录音界面布局
			
			voice_image = (ImageView) voiceDialog.findViewById(R.id.talk_log);
			
			tv_talk_dialog_info = (TextView) voiceDialog
					.findViewById(R.id.tv_talk_dialog_info);
			talk_tv = (TextView) voiceDialog.findViewById(R.id.talk_tv);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAudioImage() {

		// Uses the absolute volume clamped to the last frame, e.g. voiceValue -3 gives index 3
		// (record_animate_06) and 15 gives index 10.
		int val = Math.abs(voiceValue);
		if (val >= volumeImage.length) {
			val = volumeImage.length - 1;
		}
		voice_image.setImageResource(volumeImage[val]);
	}

	@Override
	protected void onStop() {
		// Writes the list to files/ChatLog.dat through the bound service only when it changed and
		// the service is connected; the flag is cleared after the attempt in every case, so the
		// next stop writes again only if something sets it anew.
		if (IsItemHasChanged)// 应该放在onStop当中
		{
			try {
				if (writeFileServer != null) {
					writeFileServer.WriteToFile(chatList,
							"/data/data/" + getPackageName()
									+ "/files/ChatLog.dat");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			IsItemHasChanged = false;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in BindServer.
		unbindService(serverConnection);
		Log.i(TAG, TAG + " onDestroy().");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		System.out.println("on resume");
		// Another screen sets IsSkinChanged; the list background is redrawn here and the flag
		// cleared so it happens once per change.
		if (IsSkinChanged)
		{
			DrawablePage();
			IsSkinChanged = false;
		}
		
		
		super.onResume();
	}
	public void refreshChatList(){
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * 绑定并启动会话信息存储的Service
	 */
	private void BindServer() {
		// 创建服务连结事务
		serverConnection = new ServiceConnection() {
			// 断开时执行
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Dropping the reference makes onStop skip the write until the service reconnects.
				writeFileServer = null;
				Log.i(TAG, TAG + " Service Disconnected.");
			}

			// 连结时执行,获得服务ＩＢinder对象
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Wraps the binder in the IMyService proxy that onStop uses for WriteToFile.
				writeFileServer = IMyService.Stub.asInterface(service);
				Log.i(TAG, TAG + " Service Connected.");
			}

		};

		Intent intent = new Intent();
		intent.setAction("com.yatuo.weihanmobile.standalone.MyService");
		// Restricting the intent to this package ties the action string to this app's own service.
		intent.setPackage(getPackageName());
		// Starting the service as well as binding it keeps it running after unbindService in
		// onDestroy, until it is stopped.
		startService(intent);
		bindService(intent, serverConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * activity的初始化操作
	 */
	private void Initialize() {
		// 初始化消息处理器
		mHandler = new Handler() {

			/**
			 * 处理子线程中请求的Handler
			 */
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				// recognizeContent is reset on every message because the cloud and
				// RecognizerDialog listeners append to it with +=, so one session's text would
				// otherwise prefix the next.
				Bundle bd = msg.getData();
				// 清空语音识别的结果
				recognizeContent = "";
				switch (msg.what) {
				// Appends a new entry built from the bundle's source, target, time and IsChinese;
				// IsPinyin falls back to the stored isPinyin, which itself defaults to true.
				case 1:
					/****** 子线程返回的翻译好的结果,直接加到会话的尾部 ******/
					boolean IsSuccess = bd.getBoolean("IsSuccess");
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (IsSuccess) {
						SharedPreferences prefs = getSharedPreferences(
								FILE_NAME, Context.MODE_PRIVATE);
						boolean usePinyin = prefs.getBoolean("isPinyin", true);
						Tool.AddChatEntity(bd.getString("source"),
								bd.getString("target"), bd.getString("time"),
								bd.getBoolean("IsChinese"),
								bd.getBoolean("IsPinyin", usePinyin));
						refreshChatList();
						/*** 会话一定有变化,作一标记 ****/
						IsItemHasChanged = true;
						boolean isFile;
						// Non-empty bytes means this entry came from a recording: the audio is
						// written out through FileTools and the resulting file is what
						// VoiceRegister reads, with isFile selecting the voice upload.
						if (bytes.size() != 0) {
							isFile = true;
							Log.i("Log","调用一次");
							FileTools.byte2File(bytes.toByteArray());
							file = FileTools.getFile();
						}else{
							isFile = false;
						}
						// The language pair sent with the upload follows IsChinese: "zh" to "ko"
						// when true, "ko" to "zh" otherwise.
						if (bd.getBoolean("IsChinese"))
							VoiceRegister("zh", bd.getString("source"),"ko", bd.getString("target"), isFile);
						else
							VoiceRegister("ko", bd.getString("source"), "zh",bd.getString("target"), isFile);
						chatListView.setSelection(chatList.size());
						/*** 是否需要自动发声 ****/
						System.err.println("player===>" + " auto : "+ player.IsAutoPlay() + "  source is chinese : "
										+ bd.getBoolean("IsChinese"));
						// Speaks the target only when auto play is on in the player or simple mode
						// is active, and isPlay_auto also allows it; the second argument is the
						// inverse of IsChinese.
						if (player != null
								&& (player.IsAutoPlay() || SimpleModeActivity.In_Simpale_Mode)
								&& isPlay_auto) {
							player.playText(bd.getString("target"), !bd.getBoolean("IsChinese"));
						}
					}
					break;
				// Replaces the entry at currentPos in place; unlike case 1 it makes no upload,
				// does not consult isPlay_auto, and reads isPinyin with a default of false.
				case 2:
					/****** 重新翻译原文的结果,直接替换ListView当前项目的相关内容 ******/
					IsSuccess = bd.getBoolean("IsSuccess");
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (IsSuccess) {
						SharedPreferences prefs = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
						boolean usePinyin = prefs.getBoolean("isPinyin", false);
						chatList.get(currentPos).setSource(bd.getString("source"));
						chatList.get(currentPos).setTarget(bd.getString("target"));
						chatList.get(currentPos).setComeMsg(bd.getBoolean("IsChinese"));
						chatList.get(currentPos).setPinyin(usePinyin);
						refreshChatList();

						/*** 会话一定有变化,作一标记 ****/
						IsItemHasChanged = true;

						/*** 定位到当前项 ****/
						chatListView.setSelection(currentPos);
						if (player.IsAutoPlay() || SimpleModeActivity.In_Simpale_Mode) {
							player.playText(bd.getString("target"),
									!bd.getBoolean("IsChinese"));
						}
					}
					break;
				// Sent after the back-key confirmation, once any pending save has run.
				case 3:
					// 异步线程运行完毕,准备退出应用
					MyApplication.getInstance().exit();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// Ensures the databases directory exists; mkdir does nothing if it already does.
		File dir = new File("/data/data/" + getPackageName() + "/databases"); 
		dir.mkdir();
		API_LEVEL = Build.VERSION.SDK_INT;
		packageNameString = MainActivity.this.getApplication().getPackageName();
		// Opens the same file the platform uses as the default preferences file for this package,
		// so values from the settings screen are read here.
		sharedPreferences = getSharedPreferences(packageNameString
				+ "_preferences", MODE_PRIVATE);
		skinType = sharedPreferences.getInt(getString(R.string.pref_skin_type),
				Integer.valueOf(getString(R.string.pref_skin_type_default)));
		System.out.println("skin main " + skinType);
		// Must follow the sharedPreferences assignment, since InitializePlayer reads speaker,
		// volume and speed from it.
		InitializePlayer();
		// 从系统设置里得到会话保留条数
		saveCount = Integer.valueOf(sharedPreferences.getString(
				getString(R.string.pref_save_key),
				getString(R.string.pref_save_default)));
		// Matching the langdu resource string turns auto reading on, bulangdu turns it off, and
		// any other stored value, including an empty one, turns it on.
		playAutoText = sharedPreferences.getString("is_auto_play", "");
		if (playAutoText.equals(getString(R.string.langdu)))
			isPlay_auto = true;
		else if (playAutoText.equals(getString(R.string.bulangdu)))
			isPlay_auto = false;
		else
			isPlay_auto = true;
		// 从系统设置里取得是哪个语音引擎的设置
		recognizeEngine = Integer.valueOf(sharedPreferences.getString(
				getString(R.string.pref_chi_reg_key),
				getString(R.string.pref_chi_reg_default)));
		// recognizeEngine, read just above, selects in the click listener which engine the Chinese
		// button uses: 1, 2 or 3; other values do nothing.
		googleIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// The Chinese button gets both this click listener and the touch listener set in
		// InitializeSinoRecognize; the touch listener returns false, so click handling still
		// follows.
		chinaButton = (ImageButton) findViewById(R.id.btn_china);
		chinaButton.setOnClickListener(listener);
		mongolianButton = (ImageButton) findViewById(R.id.btn_english);
		chatListView = (ListView) findViewById(R.id.listview);

		menuButton = (Button) findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(listener);
		inputButton = (Button) findViewById(R.id.btn_input);
		inputButton.setOnClickListener(listener);
		DrawablePage();
		/* 初始化快捷菜单的Edit表项 */
		InitializeEditAction();

		/* 初始化快捷菜单的copy表项 */
		InitializeCopyAction();

		/* 初始化快捷菜单的share表项 */
		InitializeShareAction();

		/* 初始化快捷菜单的del表项 */
		InitializeDelAction();

		/* 初始化云知声语音识别引擎 */
		InitializeCloudRecognize();

		// 初始化sinovoice语音识别
		InitializeSinoRecognize();
		// 会话列表的初始化
		chatAdapter = new ChatAdapter(this, chatList);
		// chatList is static and must already be loaded by another class, since the adapter and
		// the scroll below read its size.
		chatListView.setAdapter(chatAdapter);
		chatListView.setSelection(chatList.size());

		/* ************ 找到Slide Menu **************************************************** */
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
	}

	/**
	 * Applies the list background only when LoadingActivity has loaded at least one image.
	 */
	private void DrawablePage()
	{
		if (LoadingActivity.imageManager != null&& !LoadingActivity.imageManager.imageHash.isEmpty())
			Tool.SetViewBackground(chatListView,LoadingActivity.imageManager.GetDrawble("list_bg"));
	}
	/**
	 * 初始化语音播放器
	 */
	private void InitializePlayer() {
		// 播放器
		int playId = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_player_key),getString(R.string.pref_player_default)));
		// The player id comes from a string preference parsed with Integer.valueOf;
		// BeginToTranslate checks for id 1.
		player = new MyPlayer(this, playId);

		// 设置发音人
		String chi = sharedPreferences.getString(getString(R.string.pref_chi_speaker_key),getString(R.string.pref_chi_speaker_default));
		String eng = sharedPreferences.getString(getString(R.string.pref_eng_speaker_key),getString(R.string.pref_eng_speaker_default));

		// 讯飞语音合成音量的读取 和 语音播放速率的读取
		int volume = sharedPreferences.getInt(getString(R.string.pref_xunfei_volume_key),Integer.valueOf(getString(R.string.pref_xunfei_volume_default)));
		int speed = sharedPreferences.getInt(getString(R.string.pref_xunfei_speed_key),Integer.valueOf(getString(R.string.pref_xunfei_speed_default)));

		// The auto flag stored here is what player.IsAutoPlay later reports to mHandler's
		// auto-play checks.
		boolean auto = sharedPreferences.getBoolean(getString(R.string.pref_xunfei_auto_play_key),Boolean.valueOf(getString(R.string.pref_auto_play_default)));

		// 语音播放器的初始化
		player.getXunFeiPlayer().InitializePlayer(chi, eng, volume, speed, auto);
		System.err.println("==> player auto : " + player.IsAutoPlay());
	}

	// 初始化sinovoice语音识别引擎
	private void InitializeSinoRecognize() {
		// Press-and-hold recording: pressing schedules the long-press Runnable after 200 ms, shows
		// the dialog and starts the 30 s countdown; releasing cancels all three, so a tap shorter
		// than 200 ms never starts recognition and ends in the prompt branch.
		sinoAsr = new SinoAsr(MainActivity.currentContext, AccountInfo.getInstance());
		sinoAsr.initAsr(recordListener);
		chinaButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/**** 开始录音 **************************************************/
					mHandler.postDelayed(mChineseLongPressRunnable, 200);
					voiceDialog.show();
					timer.start();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					/**** 停止录音，开始识别 **************************************************/
					timer.cancel();
					voiceDialog.dismiss();
					mHandler.removeCallbacks(mChineseLongPressRunnable);
					// A recorder that reached the begin-record state is stopped and recognized;
					// otherwise the user is told to hold the button.
					if (asrRecording) {
						sinoAsr.getmAsrRecorder().stopAndRecog();
					}else{
						DialogShow("请按住说汉语");
					}
					break;
				}
				// Returning false leaves the event to other handlers, including the click
				// listener.
				return false;
			}
		});

		// Same flow as the Chinese button, but its Runnable calls sinoAsr.show(false) and the
		// prompt also appears as a toast.
		mongolianButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/**** 开始录音 **************************************************/
					mHandler.postDelayed(mMongolianLongPressRunnable, 200);
					voiceDialog.show();
					timer.start();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					/**** 停止录音，开始识别 **************************************************/
					timer.cancel();
					voiceDialog.dismiss();
					mHandler.removeCallbacks(mMongolianLongPressRunnable);
					if (asrRecording) {
						sinoAsr.getmAsrRecorder().stopAndRecog();
					}else{
						DialogShow("请按住说蒙语");
						Toast.makeText(MainActivity.this, "请按住说蒙语",	Toast.LENGTH_SHORT).show();
					}
					break;
				}
				return false;
			}
		});
	}
	/**
	 * Non-cancelable alert whose single button only dismisses it.
	 */
	public void DialogShow(String string){
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("提醒").setMessage(string)
		.setCancelable(false)
		.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private Runnable mChineseLongPressRunnable = new Runnable() {
		@Override
		public void run() {

			// Starts the recognizer view only when the recorder exists and reports state 1; the
			// inner test repeats the same check, and show(true) is what distinguishes this button
			// from the other one.
			if (sinoAsr.getmAsrRecorder() != null && sinoAsr.getmAsrRecorder().getRecorderState() == 1) {
				if (sinoAsr.getmAsrRecorder().getRecorderState() == 1) {
					sinoAsr.show(true);
				}
			}
		}

	};

	private Runnable mMongolianLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (sinoAsr.getmAsrRecorder() != null && sinoAsr.getmAsrRecorder().getRecorderState() == 1) {
				if (sinoAsr.getmAsrRecorder().getRecorderState() == 1) {
					sinoAsr.show(false);
				}
			}
		}
	};

	// 编辑的popmenu
	/* 初始化快捷菜单的Edit表项 */
	private void InitializeEditAction() {
		// The action items are static and shared by every QuickActionBar the adapter builds, so
		// these setters configure the menu once per Initialize.
		action_edit.setTitle(getString(R.string.prompt_edit));
		action_edit.setIcon(getResources().getDrawable(R.drawable.action_edit));
		action_edit.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (quickActionBar != null) {
					quickActionBar.MyDismiss();
				}
				// Reopens the tapped entry's source text for editing and passes IsFirst false,
				// whereas the input button passes true.
				ShowInputDialog(getString(R.string.prompt_edit),chatList.get(currentPos).getSource(),
								getString(R.string.prompt_translate_again),
								false);
			}
		});

	}

	// 输入框，用于编辑翻译文字
	private void ShowInputDialog(String title, String content,String button, boolean IsFirst) {
		View myAlertView = getLayoutInflater().inflate(R.layout.edit_input,null);
		final EditText editText = (EditText) myAlertView.findViewById(R.id.input);
		editText.setText(content);
		new AlertDialog.Builder(MainActivity.this)
				.setTitle(title)
				.setView(myAlertView)
				.setPositiveButton(button,
						new DialogInterface.OnClickListener() {
							// 对话框布局监听事件
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Input that is blank after trimming only shows a notice;
								// otherwise Tool.Ischinese chooses "zh" to "mo" or "mo" to "zh".
								if (editText.getText().toString().trim().length() == 0) {
									AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
											.setTitle(MainActivity.this.getString(R.string.prompt_info))
											.setMessage(MainActivity.this.getString(R.string.prompt_input_is_empty))
											.setPositiveButton(MainActivity.this.getString(R.string.prompt_confirm), new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}).create();
									alertDialog.show();
								} else if (Tool.Ischinese(editText.getText().toString())) {
									OnLineTranslate.Translate(editText.getText().toString(), "zh", "mo",MainActivity.this, IsFirst);
								} else {
									OnLineTranslate.Translate(editText.getText().toString(), "mo", "zh",MainActivity.this, IsFirst);
								}
							}
						}).setNegativeButton(getString(R.string.prompt_cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void InitializeCopyAction() {
		// 复制剪切板工作已经做好
		action_copy.setTitle(getString(R.string.action_copy_label));
		action_copy.setIcon(getResources().getDrawable(R.drawable.action_collect));
		action_copy.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (quickActionBar != null) {
					quickActionBar.MyDismiss();
				}
				// Places the tapped entry's target text on the clipboard; the value returned by
				// getText is discarded.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.getText(); // 粘贴
				clip.setText(chatList.get(currentPos).getTarget()); // 复制

			}
		});
	}

	private void InitializeShareAction() {
		// 共享
		action_share.setTitle(getString(R.string.action_share_label));
		action_share.setIcon(getResources().getDrawable(R.drawable.action_collect));
		action_share.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (quickActionBar != null) {
					quickActionBar.MyDismiss();
				}
				// Sends the target text as text/plain through a chooser so the user picks the
				// receiving app.
				Intent sendIntent = new Intent();
				sendIntent.setAction("android.intent.action.SEND");
				sendIntent.putExtra("android.intent.extra.TEXT",chatList.get(currentPos).getTarget());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,getString(R.string.action_share_label)));
			}
		});
	}

	private void InitializeDelAction() {
		action_del.setTitle(getString(R.string.prompt_del));
		action_del.setIcon(getResources().getDrawable(R.drawable.action_collect));
		action_del.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (quickActionBar != null) {
					quickActionBar.MyDismiss();
				}
				// Removes the entry at the position saved when the action bar opened.
				chatList.remove(currentPos);
				chatAdapter.notifyDataSetChanged();
				// Setting the flag makes the next onStop or exit persist the shortened list.
				IsItemHasChanged = true;
			}
		});
	}

	/* *** 初始化云知声的语音识别引擎 **** */
	private void InitializeCloudRecognize()	{
		// Results arrive in pieces that onResult appends; onEnd translates the accumulated text
		// only when no error occurred and something was recognized.
		cloudDialog = new USCRecognizerDialog(this, cloud_ApiId);
		cloudDialog.setEngine("general");
		cloudDialog.setListener(new USCRecognizerDialogListener() {
			@Override
			public void onResult(String result, boolean isLast) {
				recognizeContent += result;
			}

			@Override
			public void onEnd(USCError error) {
				if (error == null) {
					if (recognizeContent.length() != 0)
						BeginToTranslate(recognizeContent);
				}
			}
		});
	}

	// 调用谷歌的语音引擎
	private void GoogleRecognize(int languageType) {
		PackageManager pm = getPackageManager();
		// When no activity handles the recognition intent the user is offered an install from
		// assets; otherwise the intent is launched with languageType 1 for zh-CN or 2 for en-US.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.prompt_install_voice_search));
			dialog.setNegativeButton(getString(R.string.prompt_cancel), null);
			dialog.setPositiveButton(getString(R.string.prompt_install),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					ApkInstaller.installFromAssets(MainActivity.this,
							voiceSearchName);
				}
			});
			dialog.show();
		} else

		{
			switch (languageType) {
			case 1:
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"zh-CN");
				googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.prompt_begin_speech_recgonize));
				break;
			case 2:
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"en-US");
				googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,"begin to recognize");
				break;
			}
			try {
				// If the activity is missing at launch time the exception is swallowed and nothing
				// is shown.
				startActivityForResult(googleIntent, RESULT_SPEECH);
			} catch (ActivityNotFoundException a) {

			}
		}

	}
	OnClickListener listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_input) {
				ShowInputDialog(getString(R.string.prompt_write_input), "",
						getString(R.string.prompt_translate), true);
			} else if (v.getId() == R.id.btn_menu) {
				// Opening the slide menu disables the input button and closing it enables it
				// again.
				if (slideMenu.isMainScreenShowing()) {
					slideMenu.openMenu();
					inputButton.setEnabled(false);
				} else {
					slideMenu.closeMenu();
					inputButton.setEnabled(true);
				}
			} else {
				switch (v.getId()) {
				case R.id.btn_china:
					switch (recognizeEngine) {
					case 1:
						GoogleRecognize(1);
						break;
					case 2:
						cloudDialog.setLanguage("chinese");
						/* *** 显示云知声的语音识别框 */
						cloudDialog.show();
						break;
					case 3:
						/* *** 初始化讯飞引擎 **** */
						RecognizerDialog recDialog = new RecognizerDialog(MainActivity.this,"appid=YOUR_XUNFEI_APPID");
						recDialog.setEngine("sms", null, null);
						recDialog.setListener(recListener);
						/*** 显示讯飞的语音识别框 ****/
						recDialog.show();
						break;
					}
					break;
				}
			}
		}
	};

	RecognizerDialogListener recListener = new RecognizerDialogListener() {
		@Override
		public void onResults(ArrayList<RecognizerResult> results,boolean isLast) {
			// Appends the first result of each batch; onEnd translates on success even when the
			// text is empty, unlike the cloud listener.
			recognizeContent += results.get(0).text;
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error == null) {
				BeginToTranslate(recognizeContent);
			}

		}
	};

	// 菜单键的实现和退出的实现
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// The back key is always consumed and only asks for confirmation; leaving happens through
		// the what == 3 message.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.prompt_left_msg)
					.setNegativeButton(getString(R.string.prompt_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(getString(R.string.prompt_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (IsItemHasChanged) {
										// 因为程序要退出了,一定要通知后台保存现有的Items
										new Thread(new Runnable() {
											@Override
											public void run() {
												// Looper.prepare gives this worker thread a message
												// queue so code running on it may create a Handler;
												// the list is written to rootDirectionary +
												// ChatLog.dat before the exit message is sent.
												Looper.prepare();
												Tool.WriteToFile(new StringBuilder(
														String.valueOf(LoadingActivity.rootDirectionary))
														.append("ChatLog.dat")
														.toString());
												Message message = new Message();
												message.what = 3;
												mHandler.sendMessage(message);
											}
										}).start();
									} else {
										Message message = new Message();
										message.what = 3;
										mHandler.sendMessage(message);
									}
								}
							}).show();
			back = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (slideMenu.isMainScreenShowing()) {
					slideMenu.openMenu();
				} else {
					slideMenu.closeMenu();
				}
			}
			// The menu key also toggles the slide menu, then the event goes to the default
			// handling.
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * 开始翻译
	 */
	private void BeginToTranslate(String result) {
		// Player id 1 is given this activity as its context before the translation starts.
		if (player.getPlayerId() == 1){
			player.setContext(MainActivity.this);
		}
		// Tool.AddPunctual receives true for Chinese text and false otherwise, and the direction
		// is chosen to match; IsFirst is true as for typed input.
		if (Tool.Ischinese(result)) {
			OnLineTranslate.Translate(Tool.AddPunctual(result, true), "zh","mo", this, true);
		} else {
			OnLineTranslate.Translate(Tool.AddPunctual(result, false), "mo","zh", this, true);
		}
	}

	// For Google Speech Recognize
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for RESULT_SPEECH is handled, and its first candidate is
		// translated.
		if (requestCode == RESULT_SPEECH && resultCode == RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			System.out.println("result:" + results.get(0));
			BeginToTranslate(results.get(0));

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ImageButton chinaButton = null, mongolianButton = null;

	private ListView chatListView = null;
	private Button menuButton = null, inputButton = null;

	/**
	 * Kept in a field so the dialog listeners, which run later, can open the same address.
	 */
	private String upgradeurl;// 更新url
	private String version;
	private PreferenceUtils pre;

	/**
	 * 从ConstantNet.UPDATECHECK获取下载的url地址
	 */
	private void updateurl() {
		// Posts a version query; on ack_code "0" the response's minver, lastver and upgradeurl
		// drive the dialogs, and a failed request does nothing.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "version_query");
		params.put("clienttype", "2");
		Log.i("urls", "检查更新url=" + ConstantNet.UPDATECHECK);
		FileUtils.writeLog2File(new Exception("version_query"));
		ahc.post(ConstantNet.UPDATECHECK, params,new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject obj = JSONObject.parseObject(content);
				String result = obj.getString("ack_code");
				if ("0".equals(result)) {
					String minver = obj.getString("minver");
					upgradeurl = obj.getString("upgradeurl");
					String lastver = obj.getString("lastver");
					int results = 0;
					try {
						version = getVersionName();
						System.out.println("localVersion:" + version);
					} catch (Exception e1) {
						e1.printStackTrace();
						return;
					}
					String storedVersion = pre.getPrefString("version", "");
					// The check only runs when the stored version differs from the installed one,
					// so once a version has passed here, later launches skip both the forced
					// and the optional update prompts.
					if (!storedVersion.equals(version)) {
						// compare returns 1 when the first argument is higher, e.g. minver "1.4"
						// against installed "1.3" gives 1 and forces the blocking dialog, while
						// minver "1.0" gives -1 and moves on to the optional check.
						results = compare(minver, version);
					} else {
						return;
					}
					// The version is stored only after the minimum-version comparison and only
					// when it is not below the minimum, so an exception from compare or a forced
					// update leaves the stored value unchanged and the check repeats next launch.
					if (results != 1) {
						pre.setPrefString("version", version);
					}
					// 当前版本号小于服务器端存储的最小版
					// 本号（强制更新）应用失效
					if (results == 1) {
						// Forced update: confirming opens upgradeurl and cancelling closes this
						// activity, so either choice finishes it.
						new MessageDialog(
								MainActivity.this,
								R.style.dialog_base,
								"当前版本已过期，请下载最新版本，谢谢使用！",
								new MessageDialog.OnConfirmListener() {
									@Override
									public void onConfirm() {
										Uri uri = Uri.parse(upgradeurl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								}, new MessageDialog.OnCancelListener() {

									@Override
									public void onCancel() {
										finish();
									}
								}).show();
						// 当前版本号小于服务器端存储的最新版本号（选
						// 择性更新），但是大于最小版本号
					} else {
						// Optional update, e.g. lastver "1.5" against installed "1.3" gives 1 and
						// shows the prompt; cancelling keeps the activity open.
						int lastResult = compare(lastver, version);
						if (lastResult == 1) {
							new MessageDialog(
									MainActivity.this,
									R.style.dialog_base,
									"发现新版本，是否要更新",
									new MessageDialog.OnConfirmListener() {
										@Override
										public void onConfirm() {
											Uri uri = Uri.parse(upgradeurl);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
											finish();
										}
									}, new MessageDialog.OnCancelListener() {

										@Override
										public void onCancel() {
										}
									}).show();
						}
					}
				}
			}

			public void onFailure(Throwable error, String content) {
			}
		});
	}

	/**
	 * 获取应用的版本名
	 */
	private String getVersionName() throws Exception {
		// Reads versionName from this app's own package info; a failure is caught by the caller,
		// which returns early.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 版本号的比较
	 * 
	 * @param version1
	 * @param version2
	 * @return if version1 > version2 return 1 if version1 < version2 return -1
	 *         if version1 = version2 return 0
	 */
	public static int compare(String version1, String version2) {
		// Walks dot-separated numeric segments left to right, e.g. "1.10" against "1.9" compares 1
		// with 1, then 10 with 9, and returns 1; when one string runs out first the longer one
		// wins, so "1.2" against "1.2.0" returns -1.
		if (version1 == null || version1.length() == 0 || version2 == null
				|| version2.length() == 0)
			throw new IllegalArgumentException("Invalid parameter!");

		int index1 = 0;
		int index2 = 0;
		while (index1 < version1.length() && index2 < version2.length()) {
			// getValue parses with Integer.parseInt, so a non-numeric or empty segment throws
			// NumberFormatException out of compare.
			int[] number1 = getValue(version1, index1);
			int[] number2 = getValue(version2, index2);

			if (number1[0] < number2[0])
				return -1;
			else if (number1[0] > number2[0])
				return 1;
			else {
				// Each index jumps past the dot that ended the segment, or past the end of the
				// string for the last one.
				index1 = number1[1] + 1;
				index2 = number2[1] + 1;
			}
		}
		if (index1 >= version1.length() && index2 >= version2.length())
			return 0;
		if (index1 < version1.length())
			return 1;
		else
			return -1;
	}

	/**
	 * 
	 * @param version
	 * @param index
	 * @return int[0] value int[1] the index of the next value's preview
	 */
	public static int[] getValue(String version, int index) {
		// Reads digits from index up to the next dot or the end and returns the parsed number with
		// the stop position, e.g. "3.14.1" from index 2 gives 14 and 4.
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

	// 录音时间计时器
	private CountDownTimer timer = new TimeCount(30 * 1000, 1000);
	private static final int RECORD_CHANGE_IMG = 1002;
	private static int voiceValue = 0; // 音量
	private File file = null;
	/**
	 * Initial capacity 80 * 800 = 64000 bytes, growing as needed; it holds the current recording
	 * and is reset after errors, empty results and after VoiceRegister reads the file.
	 */
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream(80 * 800); // 初始容量为64000byte
	private long recordingTimer = 0; // 录音剩余的毫秒数
	/**
	 * Reused across uploads; the mac entry is overwritten on each VoiceRegister call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	// Hanlder处理消息机制
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECORD_CHANGE_IMG:
				setAudioImage();
				break;
			}
		}
	};

	/**
	 * 30秒计时器类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * setElevation exists only from API level 21, hence the NewApi suppression.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发 
			Log.i("计时log", ">>>>>>>>>>>>>>>>>计时完毕<<<<<<<<<<<<<<<<");

			if (MainActivity.this.chinaButton.isClickable())
				MainActivity.this.chinaButton.setElevation(6f);
			if (MainActivity.this.mongolianButton.isClickable())
				MainActivity.this.mongolianButton.setElevation(6f);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The remaining time is kept for the upload callback, which derives recorded seconds
			// as 30 - recordingTimer / 1000, e.g. 23400 ms left gives 7 s.
			recordingTimer = millisUntilFinished;
			// The cast applies to millisUntilFinished before the division, so 29850 ms shows as
			// "29 S".
			int time = (int) millisUntilFinished / 1000;
			talk_tv.setText(time + " S"); // 倒计时时间
			Log.i("计时log", ">>>>>>>>>>>>>>>>>" + millisUntilFinished+ "<<<<<<<<<<<<<<<<");
		}
	}

	private void VoiceRegister(String stype, String stxt, String dtype,
			String dtxt, boolean isFile) {
		// Session data lives in a per-user preferences file named from the last user ID, e.g. ID
		// 42 reads "im.Account.42" for aesIV and accessToken.
		long userID = SessionConfig.getLastUserID(this);
		String name = "im.Account." + String.valueOf(userID);
		SharedPreferences session = this.getSharedPreferences(name,Context.MODE_PRIVATE);
		String aesiv = session.getString("aesIV", null);
		byte[] aesKey = null;
		JSONObject obj = new JSONObject();
		obj.put("client_id", "YOUR_CLIENT_ID");
		obj.put("client_secret", "YOUR_CLIENT_SECRET");
		obj.put("atk", session.getString("accessToken", ""));
		obj.put("uuid", LYUUID.randomUUID());
		obj.put("stype", stype);
		obj.put("stxt", stxt);
		obj.put("dtype", dtype);
		obj.put("dtxt", dtxt);
		if (isFile) {
			// The ft field with value 1 marks a body that also carries audio.
			obj.put("ft", Integer.valueOf(1));
		}
		byte[] jsonBytes = new byte[0];
		try {
			// If decoding throws, aesKey stays null and is still passed as the third part of the
			// mac input.
			aesKey = Base64.decodeFast(aesiv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			jsonBytes = obj.toJSONString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A text-only body is the UTF-8 JSON; a voice body is that JSON, one 0 byte, then the
		// recorded file's bytes.
		byte[] btsBody = jsonBytes;
		if (isFile) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(64000);
			FileInputStream inStream = null;

			try {
				out.write(jsonBytes);
				out.write(0);
				inStream = new FileInputStream(file); 
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				inStream.close();
				btsBody = out.toByteArray();
				// Resetting after the file is read keeps this recording from being attached to the
				// next translated entry; a read failure also resets and returns without uploading.
				bytes.reset();
			} catch (IOException e) {
				bytes.reset();
				// 读取录音文件失败,不上传
				return;
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String mac = null;
		// The mac is Md5.toHex over the body, the decimal user ID bytes and the decoded key, and
		// it travels in map beside the binary body.
		List<byte[]> list = new ArrayList<byte[]>(3);
		list.add(btsBody);
		list.add(String.valueOf(userID).getBytes());
		list.add(aesKey);
		try {
			mac = Md5.toHex(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

		map.put("mac", mac);
		if (isFile) {
			Log.i("翻译语音上传log",ConstantNet.VoiceRegister);
			AsyncHttpClient1 ahc = new AsyncHttpClient1();
			ahc.postBinary(ConstantNet.VoiceRegister, map, btsBody,
					"application/octet-stream",
					new AbstractHttpClient.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject content) {
							try {
								long fileSize = FileTools.getFileSizes(file);
								FileTools.FormentFileSize(fileSize);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// Recorded time is the 30 s window minus the seconds left when the
							// countdown last ticked.
							int recordedSeconds = (int) (30 - recordingTimer/ 1000); // 已录音的秒数
							String ack_code = content.getString("ack_code");
							if (ack_code.equals("0")) {// 0表示成功
								Log.i("翻译语音上传log", "成功");
								// The local recording is removed only when the server answers
								// ack_code "0"; on other answers or failures the file stays.
								if (file.exists()) {
									file.delete();
								}
							} else {
								Log.i("翻译语音上传log", "失败");
							}
						}

						@Override
						public void onFailed(int statusCode, String reasonPhrase) {
							Log.i("翻译语音上传log", "请求失败 onFailed + statusCode:"
									+ statusCode + "reasonPhrase:"
									+ reasonPhrase);
						}

						@Override
						public void onConnectedTimeout() {
							Log.i("翻译语音上传log", "服务器连接超时");
						}

						@Override
						public void onRequestTimeout() {
							Log.i("翻译语音上传log", "请求超时");
						}

						@Override
						public void onThrowable(Throwable t) {
							Log.i("翻译语音上传log", "请求失败 onThrowable");
						}
					});
		} else {
			// Without audio the JSON body goes to the text endpoint and the reply is only logged.
			Log.i("翻译文本上传log", ConstantNet.VoiceText);
			AsyncHttpClient1 ahc = new AsyncHttpClient1();
			ahc.postBinary(ConstantNet.VoiceText, map, btsBody,
					"application/octet-stream",
					new AbstractHttpClient.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject content) {
							String ack_code = content.getString("ack_code");
							if (ack_code.equals("0")) {// 0表示成功
								Log.i("翻译文本上传log", "成功");
							} else {
								Log.i("翻译文本上传log", "失败");
							}
						}

						@Override
						public void onFailed(int statusCode, String reasonPhrase) {
							Log.i("翻译文本上传log", "请求失败 onFailed + statusCode:"
									+ statusCode + "reasonPhrase:"
									+ reasonPhrase);
						}

						@Override
						public void onConnectedTimeout() {
							Log.i("翻译文本上传log", "服务器连接超时");
						}

						@Override
						public void onRequestTimeout() {
							Log.i("翻译文本上传log", "请求超时");
						}

						@Override
						public void onThrowable(Throwable t) {
							Log.i("翻译文本上传log", "请求失败 onThrowable");
						}
					});
		}
	}

	/******** 适配器logic ************************************************/
	// 会话列表的适配器
	class ChatAdapter extends BaseAdapter {

		private Context context = null;
		private List<ChatEntity> chatList = null;
		private LayoutInflater inflater = null;
		/**
		 * View type codes must be below the count returned by getViewTypeCount, which is 2.
		 */
		private int COME_MSG = 0;
		private int TO_MSG = 1;

		public ChatAdapter(Context context, List<ChatEntity> chatList) {
			super();
			this.context = context;
			this.chatList = chatList;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return chatList.size();
		}

		@Override
		public Object getItem(int position) {
			return chatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as IDs, so IDs shift when entries are removed.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			ChatEntity entity = chatList.get(position);
			return entity.isComeMsg() ? COME_MSG : TO_MSG;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatHolder chatHolder = null;
			// New views get a holder with the five child views and the shared click listener;
			// recycled views reuse the holder from their tag.
			if (convertView == null) {
				chatHolder = new ChatHolder();
				if (chatList.get(position).isComeMsg()) {
					convertView = inflater.inflate(R.layout.chat_from_item,null);
				} else {
					convertView = inflater.inflate(R.layout.chat_to_item, null);
				}

				chatHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				chatHolder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
				chatHolder.targetText = (TextView) convertView.findViewById(R.id.tv_target);
				chatHolder.soundImage = (ImageView) convertView.findViewById(R.id.iv_sound);
				chatHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_text);

				chatHolder.layout.setOnClickListener(listener);
				chatHolder.targetText.setOnClickListener(listener);
				chatHolder.soundImage.setOnClickListener(listener);
				chatHolder.sourceText.setOnClickListener(listener);

				convertView.setTag(chatHolder);
			} else {
				chatHolder = (ChatHolder) convertView.getTag();
			}

			chatHolder.timeText.setText(chatList.get(position).getChatTime());
			chatHolder.sourceText.setText(chatList.get(position).getSource());
			chatHolder.targetText.setText(chatList.get(position).getTarget());

			// Typeface and size are reapplied on every bind because a recycled view keeps the
			// settings of the row it last showed.
			SharedPreferences prefs = MainActivity.this
					.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			boolean usePinyin = prefs.getBoolean("isPinyin", true);
			int textSizeLevel = prefs.getInt("ztsz", 1);
			// Incoming rows show the target in the Mongolian typeface and sizes 16, 18, 20 or 24
			// for levels 0, 1, 2 and anything else; outgoing rows swap the typefaces and use 12,
			// 14 or 16, leaving the size unchanged for levels above 2.
			if (chatList.get(position).isComeMsg()) {
				Tool.SetViewBackground(chatHolder.soundImage, "sound_left");
				chatHolder.targetText.setTypeface(mongolianTypeface);
				if (usePinyin) {
					chatHolder.sourceText.setTypeface(pinyinTypeface);
				} else {
					chatHolder.sourceText.setTypeface(null);
				}
				if (textSizeLevel == 0) {
					chatHolder.sourceText.setTextSize(16);
					chatHolder.targetText.setTextSize(16);
				} else if (textSizeLevel == 1) {
					chatHolder.sourceText.setTextSize(18);
					chatHolder.targetText.setTextSize(18);
				} else if (textSizeLevel == 2) {
					chatHolder.sourceText.setTextSize(20);
					chatHolder.targetText.setTextSize(20);
				} else {
					chatHolder.sourceText.setTextSize(24);
					chatHolder.targetText.setTextSize(24);
				}
			} else {
				Tool.SetViewBackground(chatHolder.soundImage, "sound_right");
				chatHolder.sourceText.setTypeface(mongolianTypeface);
				if (usePinyin) {
					chatHolder.targetText.setTypeface(pinyinTypeface);
				} else {
					chatHolder.targetText.setTypeface(null);
				}
				if (textSizeLevel == 0) {
					chatHolder.sourceText.setTextSize(12);
					chatHolder.targetText.setTextSize(12);
				} else if (textSizeLevel == 1) {
					chatHolder.sourceText.setTextSize(14);
					chatHolder.targetText.setTextSize(14);
				} else if (textSizeLevel == 2) {
					chatHolder.sourceText.setTextSize(16);
					chatHolder.targetText.setTextSize(16);
				}
			}
			// The position tags are read back by the click listener to find the entry behind the
			// tapped view.
			chatHolder.soundImage.setTag(position);
			chatHolder.sourceText.setTag(position);
			chatHolder.targetText.setTag(position);
			chatHolder.layout.setTag(position);

			return convertView;
		}

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row's text stores its index in currentPos and opens a QuickActionBar
				// beside the parent view with the four shared actions; tapping the sound icon
				// speaks the target text.
				Integer pos = (Integer) v.getTag();
				ChatEntity chatEntity = chatList.get(pos);
				switch (v.getId()) {
				case R.id.ll_text:
				case R.id.tv_source:
				case R.id.tv_target:
					currentPos = pos;
					quickActionBar = new QuickActionBar((View) v.getParent(),
							chatEntity.isComeMsg());
					quickActionBar.addActionItem(action_edit);
					quickActionBar.addActionItem(action_copy);
					quickActionBar.addActionItem(action_share);
					quickActionBar.addActionItem(action_del);
					quickActionBar.setAnimStyle(QuickActionBar.ANIM_GROW_FROM_LEFT);
					quickActionBar.show();
					break;
				case R.id.iv_sound:
					/*** 播放译文 ****/
					player.setContext(MainActivity.this);
					player.playText(chatEntity.getTarget());
					break;
				}
			}
		};

		/**
		 * Caches the row's child views so getView skips findViewById on recycled views.
		 */
		private class ChatHolder {
			private TextView timeText;
			private TextView sourceText;
			private TextView targetText;
			private ImageView soundImage;
			private LinearLayout layout;
		}
	}
}
