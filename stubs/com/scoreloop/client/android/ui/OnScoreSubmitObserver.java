/*
 * Stand-in for the Scoreloop leaderboard service: told when a submitted score was handled.
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
