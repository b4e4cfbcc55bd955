// Stand-in for OpenFeint's dashboards (a service not rebuilt here): opening one logs the local
// player in, and it shows what the stand-in holds.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Dashboard {
	public static void openLeaderboards() {
		OpenFeint.logInLocalPlayer();
		Log.i("OpenFeint", "leaderboards dashboard: " + OpenFeint.scores);
	}

	public static void openAchievements() {
		OpenFeint.logInLocalPlayer();
		Log.i("OpenFeint", "achievements dashboard: " + OpenFeint.unlockedAchievements);
	}
}
