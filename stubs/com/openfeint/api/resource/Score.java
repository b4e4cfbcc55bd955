// Stand-in for OpenFeint's SDK (a leaderboard service not rebuilt here): a submitted score is kept
// in memory as the leaderboard's best when it beats it.
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Score {
	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	private final long mScore;

	public Score(final long score) {
		this.mScore = score;
	}

	public void submitTo(final Leaderboard leaderboard, final SubmitToCB cb) {
		if (!OpenFeint.isUserLoggedIn()) {
			cb.onFailure("no player logged in");
			return;
		}
		final Long best = OpenFeint.scores.get(leaderboard.resourceID);
		final boolean newHighScore = best == null || this.mScore > best;
		if (newHighScore) {
			OpenFeint.scores.put(leaderboard.resourceID, this.mScore);
		}
		Log.i("OpenFeint", "score " + this.mScore + " submitted to leaderboard " + leaderboard.resourceID);
		cb.onSuccess(newHighScore);
	}
}
