/*
 * Process-wide application object that holds static login state and status flags, a shared
 * Handler, a notification id allocator and a list of registered activities. onCreate records the
 * running instance and refreshes ConstantNet. Activities added through addActivity can be finished
 * together by exit, which also ends the process, or by the exitLogin variants, which empty the
 * list.
 */
package com.calnofen.trans.main;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.calnofen.trans.main.bean.LoginUserBean;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	
	public static LoginUserBean loginUserBean=new LoginUserBean();
	// 检测用户是否在其它地方登录
	public static boolean isKickout = false;

	// 检测是否在通话
	public static boolean isVideoCalling = false;

	// 检测当前电话是否在通话中
	public static boolean isPhoneCalling = false;

	// 检测是否是车机
	public static boolean isChangan = true;

	// 检测是否已经初始化
	public static boolean isInit = false;

	/**
	 * handler 对象
	 */
	private static final Handler handler = new Handler();

	private static MyApplication instance = null;

	private static int notifyID = 0;

	private static Hashtable<String, Integer> notifyIDMap = new Hashtable<String, Integer>();

	public static final Handler handler() {
		return handler;
	}

	/**
	 * Ids are handed out per session and type pair from a counter that starts at 1. For example,
	 * (7, 1) gets 1, a second call with (7, 1) returns 1 again, and (7, 2) then gets 2.
	 * synchronized keeps the counter and the map in step.
	 */
	public static synchronized int getNotifyID(long sessionID, int type) {

		String key = String.valueOf(sessionID) + "-" + String.valueOf(type);

		Integer id = notifyIDMap.get(key);

		if (id == null) {
			notifyID++;
			notifyIDMap.put(key, notifyID);
			id = notifyID;
		}

		return id;
	}

	public synchronized static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		System.out.println("run my application !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		instance = this;
		ConstantNet.refresh(this);
	}

	// 把所有Activity放入链表List
	private List<Activity> mList = new LinkedList<Activity>();
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// 强制结束整个程序
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// System.exit sits in finally, so the process ends even when finishing an activity
			// throws.
			System.exit(0);
		}
	}

	// 只退出用户 重新回到登录界面
	public void exitLogin() {
		for (Activity activity : mList) {
			if (activity != null)
				activity.finish();
		}
		mList.clear();
	}

	// 只退出用户 重新回到登录界面
	public void exitLogin(Activity act) {
		for (Activity activity : mList) {
			if (activity != null) {
				if (activity != act)
					activity.finish();
			}
		}
		mList.clear();
	}
}
