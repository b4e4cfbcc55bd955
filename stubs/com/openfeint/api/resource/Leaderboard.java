// Stand-in for OpenFeint's SDK (a leaderboard service not rebuilt here).
package com.openfeint.api.resource;

public class Leaderboard {
	public final String resourceID;

	public Leaderboard(final String resourceID) {
		this.resourceID = resourceID;
	}
}
