/*
 * Builds a crash report in the background and posts it as a URL-encoded form. doInBackground
 * gathers the stack trace passed as its first argument together with app, user, device, storage
 * and version details into local strings, then sends them with a 60-second timeout to the address
 * from ImageUriProvider. Failures in gathering or sending are logged and swallowed, so the task
 * always finishes and returns null.
 */
package com.lanvitro.ishow.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.girl.photo.editor.free.R;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import api.ReportFieldNames;
import api.ImageUriProvider;

import java.util.ArrayList;
import java.util.List;

public class CrashReport extends AsyncTask<String, Void, Void> {

	/**
	 * Used on the worker thread to read resources, preferences and package info, so it must stay
	 * valid until the task finishes.
	 */
	private Context context;
	
	public CrashReport(Context context) {
		this.context = context;
	}
	@Override
	protected Void doInBackground(String... params) {
		Debug.e("CustomExceptionHandler", "Sending to server...");
		
		// Every field starts empty, so any value that cannot be read is still sent, as a blank
		// field.
		String stacktrace 		= ""; 
		String context_string 	= "";
		String user__id 		= "";
		String device_manufact 	= "";
		String memory_info 		= "";
		String version_name 	= "";
		String android_os 		= "";
		String version_sdk 		= "";
		
		// An exception here stops the remaining collection steps, but fields already set keep
		// their values and the post below still runs.
		try{
			// 에러
			stacktrace = params[0];

			// app이름 + 패키지이름
			context_string	= context.getString(R.string.app_name)+"("+context.getPackageName()+")";
			
			// 유저 아이디
			user__id 		+= ""+Utils.getUserId(context);
				
			// 디바이스 명
			String manufacter 	= Build.MANUFACTURER;
			String model 		= Build.MODEL;
			device_manufact 	= manufacter+": "+model;		
			
			// On success this replaces the earlier value with one that has no space after the
			// colon and has the saved screen text appended.
			try {
				String screen_info = Utils.getPref(context, "screen_information", "");	// 스크린 소개
				device_manufact = manufacter+":"+model+screen_info;
			} catch (Exception e) {
				Debug.PrintException(e);
			}
			
		    // Counts are added one by one, so a failure partway would leave a partial list; the
		    // catch clears it so the field is all or nothing.
		    try {
				// apk 파일 갯수
				memory_info += "USER_APP_COUNT : " + Utils.getInstalledAppCount(context) + "<br>" ;
				
				// 사용자 - 내부 사용가능 메모리
				memory_info += "USER_INTERNAL_FREE_MEMORY : " + Utils.getAvailableInternalMemorySize() + "<br>" ;
				// 사용자 - 내부 총 메모리
				memory_info += "USER_INTERNAL_AVAIL_MEMORY : " + Utils.getTotalInternalMemorySize() + "<br>" ;
				// 사용자 - 외부 사용가능 메모리
				memory_info += "USER_EXTERNAL_FREE_MEMORY : " + Utils.getAvailableExternalMemorySize() + "<br>" ;
				// 사용자 - 외부 총 메모리
				memory_info += "USER_EXTERNAL_AVAIL_MEMORY : " + Utils.getTotalExternalMemorySize() + "<br>" ;
			} catch (Exception e) {
				Debug.PrintException(e);
				memory_info = "";
			}
		    
			// app 버전
			version_name += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;	// 버전
			// 안드로이드 버전
			android_os += "Android:"+Build.VERSION.RELEASE;
			// sdk 버전
			version_sdk += ""+Build.VERSION.SDK_INT;
			

		} catch (Exception e) {
			Debug.PrintException(e);
		}
		
		// Network and encoding errors are only logged, so a failed send never throws out of the
		// crash path.
		try{
			
			//set the connection timeouts
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 1000 * 60 = 60000 ms, used for both the connect timeout and the socket read timeout.
			int timeout = 1000*60;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			
			CloseableHttpClient client = new DefaultHttpClient(httpParameters);
			
			//create the http post itself
			HttpPost post = new HttpPost( ImageUriProvider.getUri(context) );
			
			//set user agent
			post.addHeader("User-Agent", Utils.getPref(context, "User_Agent", ""));
			
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			Debug.e("---",""+ImageUriProvider.getUri(context));
			// The form field names come from this object, not from literals in this class.
			ReportFieldNames rfn = new ReportFieldNames();
			formparams.add(new BasicNameValuePair(rfn.appName(), 		context_string));	// context
			formparams.add(new BasicNameValuePair(rfn.userId(),  		user__id));			// 유저 아이디
		    formparams.add(new BasicNameValuePair(rfn.deviceModel(),  	device_manufact));	// 디바이스 명
		    formparams.add(new BasicNameValuePair(rfn.stackTrace(), 	stacktrace));		// 에러정보
		    formparams.add(new BasicNameValuePair(rfn.memoryInfo(), 	memory_info));		// 메모리정보
		    formparams.add(new BasicNameValuePair(rfn.appVersion(), 	version_name));		// 버전정보
		    formparams.add(new BasicNameValuePair(rfn.osVersion(), 		android_os));		// 버전정보
		    formparams.add(new BasicNameValuePair(rfn.sdkVersion(),		version_sdk));		// sdk 버전 정보
		    formparams.add(new BasicNameValuePair(rfn.storeName(),		"Google Play Store"));
		    formparams.add(new BasicNameValuePair(rfn.getSourceKey(),	rfn.getSourceValue()));
		    
		    for( int i = 0; i < formparams.size(); i++)
		    	Debug.e("---", formparams.get(i).getName() + ", " + formparams.get(i).getValue());
		    // Values are percent-encoded as UTF-8, so stack traces with non-ASCII text survive the
		    // form encoding.
		    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
		    post.setEntity(entity);
		     
		    //Execute HTTP Post Request
		    HttpResponse response = client.execute(post);
		    // Reading the body consumes the response entity so it can be logged.
		    Debug.e("CustomExceptionSend", "response:" + EntityUtils.toString(response.getEntity()));
		}catch (Exception e) {
			Debug.PrintException(e);
		}
		
		return null;
	}

}
