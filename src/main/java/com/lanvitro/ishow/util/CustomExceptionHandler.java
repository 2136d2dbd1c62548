/*
 * Catches uncaught exceptions, turns the stack trace into text and, when the device is online,
 * sends it through CrashReport, blocking until the upload ends. It then passes the exception on to
 * the handler that was the default when this object was built.
 */
package com.lanvitro.ishow.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler defaultUEH;
	private Activity context;
 
	public CustomExceptionHandler(Activity context) {
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
	}
 
	@Override
	public void uncaughtException(Thread t, Throwable e) {
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    e.printStackTrace(printWriter);
	    String stacktrace = result.toString();
	    printWriter.close();
	    
	    //If there's an internet connection, send it immediately.
	    if(Utils.isInternetConnected(context)){
	    	try {
	    		// Calling get() blocks the crashing thread until the upload finishes or times out,
	    		// so the report is sent before the previous handler ends the process.
	    		new CrashReport(context).execute(stacktrace).get();
	    	} catch (Exception ex) {
	    		Debug.PrintException(ex);
	    	}
	    }
	    defaultUEH.uncaughtException(t, e);
	}
}
