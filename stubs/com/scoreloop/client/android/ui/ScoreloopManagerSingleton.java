/*
 * Stand-in for the Scoreloop leaderboard service: holds the one manager between init and destroy.
 */
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {
	private static ScoreloopManager sManager;

	public static void init(Context context, String secret) {
		// Ignores context and secret, unlike Scoreloop, which sets the client up from them.
		sManager = new ScoreloopManager();
	}

	public static ScoreloopManager get() {
		return sManager;
	}

	public static void destroy() {
		sManager = null;
	}
}
