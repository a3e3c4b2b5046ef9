/*
 * Stand-in for the Scoreloop result overlay: shows the last submitted score and closes with
 * RESULT_OK.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowResultOverlayActivity extends Activity {
	protected String mTitle = "Score envoyé : ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView tv = new TextView(this);
		tv.setText(mTitle + Math.round(ScoreloopManagerSingleton.get().getLastScore()));
		layout.addView(tv);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
