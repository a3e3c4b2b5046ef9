/*
 * Stand-in for the Scoreloop overlay that posts a score on: shows the last submitted score and
 * closes with RESULT_OK, as the result overlay does.
 */
package com.scoreloop.client.android.ui;

public class PostScoreOverlayActivity extends ShowResultOverlayActivity {

	public PostScoreOverlayActivity() {
		mTitle = "Score publié : ";
	}
}
