/*
 * Robolectric tests that build MenuActivity and check its buttons, its records, instructions and
 * quit dialogs, the purchase path through IabHelper, score submission to ScoreloopManager and the
 * rating prompt. Each start() builds a fresh activity, but all activities in one test share the
 * same preferences, so stored scores, the purchase kept by IabHelper and AppRater's launch count
 * carry over between starts. IabHelper.storePaid decides whether the store accepts a purchase and
 * is reset after each test. Scoreloop answers arrive as tasks posted to the main looper, so the
 * tests idle that looper before checking them.
 */
package oiz.labs.questiondechance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so its menu, inventory query
	 * and rating check have all run when this returns.
	 */
	private MenuActivity start() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/**
	 * Throws if the id is missing or is not a TextView, which fails the calling test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The shadow is read because AlertDialog itself has no getter for its message.
	 */
	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * storePaid is static, so without this reset a paid test would leave later tests with a store
	 * that accepts purchases.
	 */
	@After
	public void storeUnpaid() {
		IabHelper.storePaid = false;
	}

	@Test
	public void startsOnTheMenuWithItsButtons() {
		MenuActivity menu = start();
		View root = menu.getWindow().getDecorView();
		assertEquals("Nouvelle partie", text(root, R.id.new_b));
		assertEquals("Records", text(root, R.id.score_b));
		assertEquals("Instructions", text(root, R.id.instruction_b));
		assertEquals("Classement", text(root, R.id.scoreloop_leaderboard_b));
		assertEquals("Envoyer mon record", text(root, R.id.scoreloop_submit_b));
		// unpaid: the inventory reached updateUI, which shows the buy button and the ad
		assertEquals(View.VISIBLE, menu.findViewById(R.id.extra_b).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ad_view).getVisibility());
	}

	@Test
	public void newGameOpensTheGameScreenWithNoAds() {
		MenuActivity menu = start();
		menu.findViewById(R.id.new_b).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// read only once.
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(QuestionDeChanceActivity2.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasExtra("noAds"));
		// The default of true makes this pass only when the extra is present and false.
		assertFalse(started.getBooleanExtra("noAds", true));
	}

	@Test
	public void recordsShowTheThreeBestScoresAndClose() {
		// A plain Activity gives a context for the default preferences before MenuActivity exists;
		// top3 is left unset so the dialog must show it as 0 €.
		PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(Activity.class))
				.edit().putInt("top1", 1200).putInt("top2", 450).commit();
		MenuActivity menu = start();
		menu.findViewById(R.id.score_b).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1200 €", text(dialog.getWindow().getDecorView(), R.id.top1_tv));
		assertEquals("450 €", text(dialog.getWindow().getDecorView(), R.id.top2_tv));
		assertEquals("0 €", text(dialog.getWindow().getDecorView(), R.id.top3_tv));
		dialog.findViewById(R.id.next_b).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void instructionsShowTheRulesAndClose() {
		MenuActivity menu = start();
		menu.findViewById(R.id.instruction_b).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Instructions", text(dialog.getWindow().getDecorView(), R.id.titre_tv));
		dialog.findViewById(R.id.next_b).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksToQuit() {
		MenuActivity menu = start();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Voulez-vous quitter le jeu ?", text(dialog.getWindow().getDecorView(), R.id.alert_tv));
		dialog.findViewById(R.id.no_b).performClick();
		assertFalse(dialog.isShowing());
		// Answering no closes the dialog and must leave the menu running.
		assertFalse(menu.isFinishing());

		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_b).performClick();
		assertTrue(menu.isFinishing());
		// The test expects that quitting leaves no ScoreloopManager behind.
		assertNull(ScoreloopManagerSingleton.get());
	}

	@Test
	public void unpaidPurchaseShowsTheStoreError() {
		MenuActivity menu = start();
		menu.findViewById(R.id.extra_b).performClick();
		// The message ends with the failure text IabHelper gives when storePaid is false.
		assertEquals("Erreur: Erreur lors de l'achat: Achat refusé par le magasin.",
				message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.extra_b).getVisibility());
	}

	@Test
	public void paidPurchaseRemovesTheButtonAndTheAd() {
		// launchPurchaseFlow reads storePaid only when the button is clicked, so setting it before
		// start is enough.
		IabHelper.storePaid = true;
		MenuActivity menu = start();
		menu.findViewById(R.id.extra_b).performClick();
		assertEquals("La mise à jour s'est bien passée!", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(View.GONE, menu.findViewById(R.id.extra_b).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ad_view).getVisibility());

		// a new start reads the purchase from the inventory and hands noAds on to the game
		menu = start();
		assertEquals(View.GONE, menu.findViewById(R.id.extra_b).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ad_view).getVisibility());
		menu.findViewById(R.id.new_b).performClick();
		assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("noAds", false));
	}

	@Test
	public void submitSendsTheBestScoreThenShowsBothOverlays() {
		PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(Activity.class))
				.edit().putInt("top1", 1500).commit();
		MenuActivity menu = start();
		menu.findViewById(R.id.scoreloop_submit_b).performClick();
		// The cast fails the test if the latest dialog is not the progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Envoi des records en cours ...", shadowOf(progress).getMessage().toString());

		// Runs the task that ScoreloopManager.onGamePlayEnded posted, which reports status 1 to
		// the observer; that status is not the one the game treats as not posted on, so the
		// progress closes and the result overlay starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		ShadowActivity.IntentForResult result = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(ShowResultOverlayActivity.class.getName(), result.intent.getComponent().getClassName());
		assertEquals(MenuActivity.SHOW_RESULT, result.requestCode);

		// Returning RESULT_OK from the result overlay is what leads the menu to start the post
		// overlay.
		shadowOf(menu).receiveResult(result.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult post = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(PostScoreOverlayActivity.class.getName(), post.intent.getComponent().getClassName());
		assertEquals(MenuActivity.POST_SCORE, post.requestCode);
	}

	@Test
	public void leaderboardListsTheSubmittedScores() {
		PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(Activity.class))
				.edit().putInt("top1", 900).commit();
		MenuActivity menu = start();
		// Submitting first puts 900 in the manager's list; the leaderboard activity reads that
		// list when it is created.
		menu.findViewById(R.id.scoreloop_submit_b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(R.id.scoreloop_leaderboard_b).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), started.getComponent().getClassName());
		Activity board = Robolectric.buildActivity(LeaderboardsScreenActivity.class, started).setup().get();
		// LeaderboardsScreenActivity sets a single TextView as its content, so it is child 0 of
		// android.R.id.content.
		TextView list = (TextView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		// The list starts with a heading, so only the end is checked: rank 1 and
		// Math.round(900.0), giving "1. 900".
		assertTrue(list.getText().toString().endsWith("1. 900"));
	}

	/**
	 * Reset before each start so getLatestAlertDialog only reports a dialog shown by the last
	 * launch; with times 0 this returns null.
	 */
	private MenuActivity launch(int times) {
		MenuActivity menu = null;
		for(int i = 0; i < times; i++) {
			ShadowAlertDialog.reset();
			menu = start();
		}
		return menu;
	}

	@Test
	public void ratingIsAskedFromTheFifthLaunchUntilRated() {
		// Four launches store a count of 4, below the five needed, so no dialog may appear.
		launch(4);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MenuActivity menu = launch(1);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());

		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog buttons run their listeners through a message to the main looper, so the
		// store intent only exists after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=oiz.labs.questiondechance", store.getDataString());
		launch(1);
		// The flag is now set, so the sixth launch shows nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingLaterAsksAgainAndNeverStopsAsking() {
		launch(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// "Plus tard" wrote nothing, so the sixth launch prompts again.
		launch(1);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After "Jamais" neither of the next two launches prompts.
		launch(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
