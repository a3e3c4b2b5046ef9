/*
 * Stand-in for the Scoreloop leaderboard screen: lists the scores submitted since init, best first.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class LeaderboardsScreenActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Double> scores = ScoreloopManagerSingleton.get().getScores();
		StringBuilder sb = new StringBuilder("Classement\n");
		for(int i = 0; i < scores.size(); i++) {
			sb.append('\n').append(i + 1).append(". ").append(Math.round(scores.get(i)));
		}
		if(scores.isEmpty()) {
			sb.append("\nAucun score envoyé.");
		}
		TextView tv = new TextView(this);
		tv.setPadding(32, 32, 32, 32);
		tv.setText(sb.toString());
		setContentView(tv);
	}
}
