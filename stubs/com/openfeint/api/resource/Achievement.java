// Stand-in for OpenFeint's SDK (an achievement service not rebuilt here): unlocked achievements are
// kept in memory.
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Achievement {
	public abstract static class LoadCB {
		public abstract void onSuccess();
	}

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	public final String resourceID;
	public boolean isUnlocked;

	public Achievement(final String resourceID) {
		this.resourceID = resourceID;
	}

	/**
	 * Answers from memory and calls onSuccess before returning, unlike OpenFeint, which asks its
	 * server.
	 */
	public void load(final LoadCB cb) {
		this.isUnlocked = OpenFeint.unlockedAchievements.contains(this.resourceID);
		cb.onSuccess();
	}

	public void unlock(final UnlockCB cb) {
		if (!OpenFeint.isUserLoggedIn()) {
			cb.onFailure("no player logged in");
			return;
		}
		final boolean newUnlock = OpenFeint.unlockedAchievements.add(this.resourceID);
		this.isUnlocked = true;
		Log.i("OpenFeint", "achievement " + this.resourceID + " unlocked");
		cb.onSuccess(newUnlock);
	}
}
