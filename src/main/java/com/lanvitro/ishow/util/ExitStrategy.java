/*
 * Keeps a timed window: startExitDelay opens it and posts a reset after delay milliseconds,
 * canExit reads it, and shutDown cancels the pending reset.
 */
package com.lanvitro.ishow.util;

import android.os.Handler;

public class ExitStrategy{
	private static Handler handler;
	private static boolean isAbletoExit = false;
	static{
		// The no-argument Handler binds to the looper of whichever thread first loads this class.
		handler = new Handler();
	}
	public static void startExitDelay(long delay){
		isAbletoExit = true;
		handler.postDelayed(runnable, delay);
	}
	public static boolean canExit(){
		return isAbletoExit;
	}
	public static void shutDown(){
		handler.removeCallbacks(runnable);
	}
	static Runnable runnable = new Runnable() {
		
		@Override
		public void run() {isAbletoExit = false;
		}
	};
}
