// Stand-in for the Apsalar analytics SDK (a service not rebuilt here): logs each event with its values.
package com.apsalar.sdk;

import android.util.Log;

import java.util.Arrays;

public class Apsalar {
	public static void event(final String name, final Object... values) {
		Log.i("Apsalar", "event " + name + (values.length == 0 ? "" : " " + Arrays.toString(values)));
	}
}
