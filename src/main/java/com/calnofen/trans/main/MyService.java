/*
 * Bound service whose binder offers one call, WriteToFile, which saves a chat list to a text file
 * on a new thread for each call. The other lifecycle methods only log, tagged with the process id.
 */
package com.calnofen.trans.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class MyService extends Service
{
	/**
	 * Built once when the class loads, so the PID shown is that of the process hosting the
	 * service.
	 */
	private static final String TAG = "MyService, PID=" + android.os.Process.myPid();

	@Override
	public IBinder onBind(Intent intent){
		return mBinder;
	}
	
	@Override
	public void onCreate(){
		Log.i(TAG, TAG + " onCreate()");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId){
		Log.i(TAG, TAG + " onStart()");
		super.onStart(intent, startId);
	}
	
	private final IMyService.Stub mBinder = new IMyService.Stub() {
		/*******
		 * 函数:  WriteToFile
		 * 函数用途： 在后台线程中把消息列表写入文件，不占用UI线程。
		 */
		@Override
		public void WriteToFile(final List<ChatEntity> chatList,final String filePath) {
			// WriteToFile returns as soon as the thread starts; write errors only reach the
			// printed stack trace, never the caller.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					System.out.println("write file:" + chatList.size());
					FileWriter fileWriter = null;

					try{

						// Missing parent folders are created first so the writer can open the
						// file.
						File desktopFile = new File(filePath);
						File parentFile = desktopFile.getParentFile();
						if(!parentFile.exists())
						{
							parentFile.mkdirs();
							System.out.println("parent not exist");
						}

						if(!desktopFile.exists())
							desktopFile.createNewFile();

						// FileWriter truncates the file. Each record is source, target, time and
						// isComeMsg, separated by tabs and ending with a newline. The writer is
						// closed in finally, also when a write fails.
						fileWriter = new FileWriter(filePath);

						// The list is read while the thread runs, not at the moment the call was
						// made.
						for(int i = 0; i < chatList.size(); i++){
							ChatEntity chatEntity = chatList.get(i);
							fileWriter.write(chatEntity.getSource() + "\t");
							fileWriter.write(chatEntity.getTarget() + "\t");
							fileWriter.write(chatEntity.getChatTime() + "\t");
							fileWriter.write((chatEntity.isComeMsg()?"true":"false") + "\n");
						}
						
					}catch(IOException ioe){
						ioe.printStackTrace();
					}finally{
						if(fileWriter != null)
							try{
								fileWriter.close();
							}catch(IOException ioe){
								ioe.printStackTrace();
							}
					}
					}
			}).start();
		}
	};

	@Override
	public void onDestroy(){
		Log.i(TAG, TAG + " onDestroy()");
		super.onDestroy();
	}
}
