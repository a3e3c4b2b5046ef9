/*
 * Builds a mail-type send intent to a single support address, with the given id tagged in the
 * subject and a prompt in the body, and lets the user pick the sending app through a chooser.
 */
package oiz.labs.questiondechance.tool;

import android.content.Context;
import android.content.Intent;

public class BugTracker {

	public static void sendBug(Context context, String id){
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		String mailto[] = {"support@mail.example"};
		myIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		myIntent.putExtra(Intent.EXTRA_SUBJECT,"[BUG_QDC] "+ id);
		myIntent.putExtra(Intent.EXTRA_TEXT,"Décrivez l'erreur ici ...");
		myIntent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(myIntent, "Envoyer l'erreur avec :"));
	}
}
