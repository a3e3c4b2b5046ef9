/*
 * Dialog whose content starts as score_layout; the one-argument constructor also drops the title
 * bar, which must be requested before setContentView.
 */
package oiz.labs.questiondechance.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import oiz.labs.questiondechance.R;

public class Dialog2 extends Dialog{

	public Dialog2(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.score_layout);
	
	}
	public Dialog2(Context context){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.score_layout);
	}

}
