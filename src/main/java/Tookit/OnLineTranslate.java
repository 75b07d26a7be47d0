/*
 * Translates text on a new thread by posting it as a form to a translation server and sends the
 * outcome to MainActivity.mHandler as a Message. The direction picks one of two server URLs, and a
 * custom base URL read from ACache can replace that URL's scheme, host and port. The message
 * Bundle carries the source text, the direction flag, the result text, a success flag and a
 * timestamp.
 */
package Tookit;

import DataBase.ACache;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.calnofen.trans.main.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class OnLineTranslate {
	
	private static final String ZH2MO_SERVER = "http://203.0.113.10:8081/trans/ts/rq?from=zh&to=mo";
	private static final String MO2ZH_SERVER = "http://203.0.113.10:8081/trans/ts/rq?from=mo&to=zh";
			
	/**
	 * The from argument is not read; only To decides the direction, and IsInput decides which
	 * message code the handler receives.
	 */
	public static void Translate(final String content,String from,final String To,final Context context,final boolean IsInput)
	{
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				// The handler tells the two kinds of request apart by what: 1 when IsInput is
				// true, 2 otherwise.
				if(IsInput)
					msg.what = 1;
				else
					msg.what = 2;
				msg.setData(data);  
				data.putString("source", content);
				HttpClient httpClient = new DefaultHttpClient(); 
				  //设置超时时间
				 HttpParams httpParams = httpClient.getParams();
				 // Connecting and each socket read time out after 6000 ms, and either timeout
				 // reaches the catch below.
				 HttpConnectionParams.setConnectionTimeout(httpParams,6000);
				 HttpConnectionParams.setSoTimeout(httpParams, 6000);
				 StringBuilder builder = new StringBuilder(); 
				 String url = "";
		    	ACache mCache = ACache.get(context);
		    	String wzfy = mCache.getAsString("wzfy");
		        String anInt = mCache.getAsString("anInt");
				// Any target other than "zh" means the source is Chinese, so IsChinese is true and
				// the zh-to-mo URL is used.
				if(!To.equals("zh"))
				 {
					 data.putBoolean("IsChinese", true);
					 url = ZH2MO_SERVER;
				 }else 
				 {
					 data.putBoolean("IsChinese", false);
					 url = MO2ZH_SERVER;
				 }
				// With the custom servers chosen on SetNetwork, the custom text server replaces the
				// scheme, host and port.
				if ("1".equals(anInt) && wzfy != null)
					url = wzfy + url.substring(url.indexOf("/trans"));
		        Log.i("ly",url);
				HttpPost post = new HttpPost(url);
				List <NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("content", content));
				list.add(new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
				list.add(new BasicNameValuePair("appsecret", "YOUR_APP_SECRET"));
				
				// If UTF-8 encoding were refused, the request would be sent with no body.
				try {
					post.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					
				}
			    try {
					HttpResponse httpResponse = httpClient.execute(post);
					BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));          
				     String line = reader.readLine(); 
				     while(line!=null) 
				     { 
				     builder.append(line); 
				     line = reader.readLine(); 
				     } 
				     System.out.println(builder.toString());
				     JSONObject reJson = new JSONObject(builder.toString());
				     String result = "";
				     boolean IsSuccess = true;
				     // A reply without error_msg is read as a success and its tgt_text becomes the
				     // result; a reply with error_msg gives a prefixed error text and IsSuccess
				     // false.
				     if(!reJson.has("error_msg"))
				     {
				    	 builder.delete(0, builder.length());
				    	 builder.append(reJson.getString("tgt_text"));
				    	 result = builder.toString();
				    	 // Only one trailing newline is removed, so "abc\n" becomes "abc", while
				    	 // "abc\n\n" becomes "abc\n".
				    	 if(result.endsWith("\n"))
				    	 {
				    		 result=result.substring(0, result.length()-1);
				    	 }
				     }
				     else
				     {
				    	 result = "出错：" + reJson.getString("error_msg");
				    	 IsSuccess = false;
				     }
				     data.putString("target", result);
				     data.putBoolean("IsSuccess", IsSuccess);
				     // The timestamp is formatted as year-month-day hour:minute:second and stored
				     // under "time".
				     SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				     System.out.println(formatter.format(new Date())); 
				     data.putString("time", formatter.format(new Date()));
				     MainActivity.mHandler.sendMessage(msg);
				} catch (Exception e) {
					data.putString("transResult", "连接服务器失败！");
					data.putBoolean("IsSuccess", false);
					e.printStackTrace();
					MainActivity.mHandler.sendMessage(msg);
				}
			    
				
				
			}});
		thread.start();
	}
}
