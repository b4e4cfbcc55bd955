// Stand-in for OpenFeint's SDK (a sign-in and leaderboard service not rebuilt here).
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
