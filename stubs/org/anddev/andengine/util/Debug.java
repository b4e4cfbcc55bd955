// Stand-in for AndEngine's GLES1 API (not the real engine): writes to Android's log.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	public static void d(final String pMessage) {
		Log.d("AndEngine", pMessage);
	}

	public static void e(final Throwable pThrowable) {
		Debug.e("AndEngine", pThrowable);
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e("AndEngine", pMessage, pThrowable);
	}
}
