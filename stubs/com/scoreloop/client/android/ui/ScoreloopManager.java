/*
 * Stand-in for the Scoreloop leaderboard service, which can't be had here: it keeps in memory the
 * scores submitted since init, in place of the online leaderboard.
 */
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreloopManager {
	/** Any status but 4, which the game reads as a submission that is not posted on. */
	static final int STATUS_SUCCESS_SCORE = 1;

	private List<Double> mScores = new ArrayList<Double>();
	private Double mLastScore;
	private OnScoreSubmitObserver mObserver;

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		mObserver = observer;
	}

	/** Stores the score, then tells the observer on the main thread, as a server's answer would. */
	public void onGamePlayEnded(Double score, Integer mode) {
		mScores.add(score);
		mLastScore = score;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mObserver != null) {
					mObserver.onScoreSubmit(STATUS_SUCCESS_SCORE, null);
				}
			}
		});
	}

	/** The submitted scores, best first. */
	List<Double> getScores() {
		List<Double> scores = new ArrayList<Double>(mScores);
		Collections.sort(scores, Collections.reverseOrder());
		return scores;
	}

	Double getLastScore() {
		return mLastScore;
	}
}
