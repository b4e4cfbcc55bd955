// Stand-in for OpenFeint's SDK (a sign-in and leaderboard service not rebuilt here).
package com.openfeint.api;

public class OpenFeintSettings {
	public OpenFeintSettings(final String name, final String key, final String secret, final String id) {
	}
}
