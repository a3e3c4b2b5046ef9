/*
 * Keeps a launch counter and a never-again flag in the private preferences named by PREFS, and
 * from the fifth counted launch shows a three-button dialog on every launch. Only "Noter" and
 * "Jamais" set the flag, which then stops both the counting and the prompt.
 */
package oiz.labs.questiondechance.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final String PREFS = "apprater";

	/**
	 * Counts the launch and, from LAUNCHES_UNTIL_PROMPT launches on, asks the player to rate the
	 * game until he rates it or refuses for good.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Returns before counting, so the counter stops growing once the flag is set.
		if(prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The count is raised and stored before the check: a stored 4 becomes 5 on this launch, 5
		// is not below 5, so the fifth launch is the first to prompt.
		int launch_count = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launch_count).commit();
		if(launch_count < LAUNCHES_UNTIL_PROMPT) {
			return;
		}

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setTitle("Vous aimez Question de chance ?");
		bld.setMessage("Prenez un instant pour noter le jeu. Merci pour votre soutien !");
		bld.setPositiveButton("Noter", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		// With no listener the dialog just closes and no flag is written, so the next launch
		// (count 6) asks again.
		bld.setNeutralButton("Plus tard", null);
		bld.setNegativeButton("Jamais", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		bld.create().show();
	}
}
