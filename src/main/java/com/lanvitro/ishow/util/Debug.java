/*
 * Holds logging helpers with empty bodies, plus a crash path that, only when
 * Utils.isInternetConnected reports a connection, renders an exception's stack trace with the
 * caller's tag and message into one string and hands it to CrashReport.
 */
package com.lanvitro.ishow.util;

import android.content.Context;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Debug {
	// Log output is disabled; these methods do nothing.
	public static void v(String Tag, String msg){
	}
	public static void d(String Tag, String msg){
	}
	public static void w(String Tag, String msg){
	}
	public static void i(String Tag, String msg){
	}
	public static void e(String Tag, String msg){
	}
	
	public static void showtext(String msg, TextView txtview){
	}
	
	public static void PrintException(Exception e){
	}
	
	public static void printStackTrace(Context context, String tag, Exception e){
		String stacktrace 		= ""; 
		// With no connection, nothing is built or sent.
		if(Utils.isInternetConnected(context)){
			final Writer result = new StringWriter();
		    final PrintWriter printWriter = new PrintWriter(result);
		    e.printStackTrace(printWriter);
		    
		    stacktrace = result.toString();
		    String msg = stacktrace;
		    // The stack trace comes first, then CLASS and MESSAGE lines separated by <br> markup;
		    // a null getMessage() appends the text null.
		    msg += "<br><br>CLASS : " + tag + "<br>" ;
		    msg += "MESSAGE : " + e.getMessage();
		    printWriter.close();
		    new CrashReport(context).execute(msg);
		}
	}
		
}
