// Stand-in for OpenFeint's SDK (a sign-in and leaderboard service not rebuilt here). It keeps the
// scores and unlocked achievements in memory; a local player logs in when a dashboard is opened.
package com.openfeint.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class OpenFeint {
	/** Best score by leaderboard id. */
	public static final Map<String, Long> scores = new LinkedHashMap<String, Long>();
	public static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
	private static Context sContext;
	private static boolean sUserLoggedIn;

	public static void initializeWithoutLoggingIn(final Context context, final OpenFeintSettings settings, final OpenFeintDelegate delegate) {
		sContext = context.getApplicationContext();
		sUserLoggedIn = false;
		Log.i("OpenFeint", "initialized, no player logged in");
	}

	public static boolean isNetworkConnected() {
		if (sContext == null) {
			return false;
		}
		final NetworkInfo network = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static boolean isUserLoggedIn() {
		return sUserLoggedIn;
	}

	public static void logInLocalPlayer() {
		if (!sUserLoggedIn) {
			sUserLoggedIn = true;
			Log.i("OpenFeint", "local player logged in");
		}
	}
}
