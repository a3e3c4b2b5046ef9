/*
 * Robolectric tests that play the game screen through its views. The answer is never read from the
 * activity: answer() finds the question shown in R.array.questions and takes the string at the
 * same index in R.array.reponses. Letters are entered by touching keys of the on-screen keyboard,
 * and the outcome of a spin is forced by writing a wheel of one repeated case into the private
 * gainAdapter field by reflection, as cagnotte and nb_manche are set. The main looper is paused,
 * so the clock and every delayed step advance only through idle and idleFor.
 */
package oiz.labs.questiondechance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import oiz.labs.questiondechance.inputmethodservice.CustomKeyboardView;
import oiz.labs.questiondechance.tool.CaseGenerator.Case;
import oiz.labs.questiondechance.widget.GainAdapter;
import oiz.labs.questiondechance.widget.ReponseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionDeChanceActivity2Test {
	/**
	 * Y counts as a vowel; any other letter A to Z is a consonant for letter() and
	 * findingEveryLetterEndsTheRoundAtOnce.
	 */
	private static final String VOYELLES = "AEIOUY";
	private QuestionDeChanceActivity2 game;

	@Before
	public void start() {
		// Every test starts with noAds true; only adIsHiddenOnlyWithNoAds builds one with ads.
		game = start(true);
	}

	private static QuestionDeChanceActivity2 start(boolean noAds) {
		return Robolectric.buildActivity(QuestionDeChanceActivity2.class,
				new Intent().putExtra("noAds", noAds)).setup().get();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int color(int id) {
		return ((TextView) game.findViewById(id)).getCurrentTextColor();
	}

	/** The answer of the question on screen. */
	private String answer() {
		// The two arrays must be parallel; a question text not found gives index -1 and an
		// ArrayIndexOutOfBoundsException. Since the screen is read on each call, after a new round
		// this returns the new answer.
		String[] questions = game.getResources().getStringArray(R.array.questions);
		int index = Arrays.asList(questions).indexOf(text(R.id.question_tv));
		return game.getResources().getStringArray(R.array.reponses)[index];
	}

	/** A letter of the answer, a consonant or a vowel, or a letter missing from it. */
	private char letter(boolean inAnswer, boolean consonne) {
		for(char c = 'A'; c <= 'Z'; c++) {
			// Each test is compared with the wanted flag; e.g. letter(false, true) on LA VIE EN
			// ROSE skips A and returns B, the first consonant missing from it.
			if(answer().indexOf(c) >= 0 == inAnswer && VOYELLES.indexOf(c) < 0 == consonne) {
				return c;
			}
		}
		throw new AssertionError("no such letter in " + answer());
	}

	private static void idle(long millis) {
		// Advances the looper clock by millis and runs every task due by then, which is how chrono
		// ticks and delayed steps happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Touches the key with this label on the keyboard shown. */
	private void press(String label) {
		// Runs pending tasks first so the keyboard that is about to be shown is laid out.
		shadowOf(Looper.getMainLooper()).idle();
		CustomKeyboardView view = game.findViewById(R.id.keyboard_view);
		for(Keyboard.Key key : view.getKeyboard().getKeys()) {
			if(label.equals(key.label.toString())) {
				// Key positions are relative to the keyboard area, so the padding is added to
				// reach view coordinates; e.g. a key at x 0 and 40 wide with a left padding of 8
				// is touched at 28.
				float x = key.x + key.width / 2f + view.getPaddingLeft();
				float y = key.y + key.height / 2f + view.getPaddingTop();
				long t = SystemClock.uptimeMillis();
				// A down and an up at the same point and time make a tap, which KeyboardView
				// reports as a press of that key.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	private void type(String reponse) {
		for(char c : reponse.toCharArray()) {
			// The space key is labelled "Espace"; any other character needs a key labelled with
			// exactly that character.
			press(c == ' ' ? "Espace" : String.valueOf(c));
		}
	}

	private void set(String field, Object value) {
		try {
			// A renamed field makes getDeclaredField throw, reported as an AssertionError.
			Field f = QuestionDeChanceActivity2.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(game, value);
		} catch(ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The wheel of this round holds only this case. */
	private void wheel(Case gain) {
		set("gainAdapter", new GainAdapter(game, Collections.nCopies(5, gain)));
	}

	private void consonne(char c) {
		game.findViewById(R.id.consonne_b).performClick();
		// The keyboard only appears 500 ms after the click, as
		// consonantOnAMoneyCaseShowsItEverywhereAndPays checks.
		idle(500);
		press(String.valueOf(c));
	}

	private int hits(char c) {
		// Counts occurrences by removing them: LA VIE EN ROSE is 14 long and 11 without E, so E
		// has 3 hits.
		return answer().length() - answer().replace(String.valueOf(c), "").length();
	}

	private String stars() {
		// Only letters are masked; spaces and punctuation stay, e.g. LA VIE-EN ROSE gives **
		// ***-** ****.
		return answer().replaceAll("[A-Z]", "*");
	}

	private int visibility(int id) {
		return game.findViewById(id).getVisibility();
	}

	@Test
	public void roundStartsWithTheQuestionHiddenAnswerAndClock() {
		assertNotNull(answer());
		assertEquals(stars(), text(R.id.reponse_tv));
		// The round label counts down from 4, so the first round shows Manche 4.
		assertEquals("Manche 4", text(R.id.manche_tv));
		assertEquals("0 €", text(R.id.cagnotte_tv));
		assertEquals("200 s", text(R.id.chrono_tv));
		idle(3000);
		// Three seconds of idle take the clock from 200 to 197, one second per tick.
		assertEquals("197 s", text(R.id.chrono_tv));
	}

	@Test
	public void adIsHiddenOnlyWithNoAds() {
		assertEquals(View.GONE, visibility(R.id.ad_view));
		assertEquals(View.VISIBLE, start(false).findViewById(R.id.ad_view).getVisibility());
	}

	@Test
	public void consonantOnAMoneyCaseShowsItEverywhereAndPays() {
		wheel(Case._150);
		char c = letter(true, true);
		game.findViewById(R.id.consonne_b).performClick();
		assertEquals("150 €", text(R.id.gain_tv));
		assertEquals(View.GONE, visibility(R.id.btn_layout));
		idle(500);
		assertEquals(View.VISIBLE, visibility(R.id.keyboard_view));
		press(String.valueOf(c));
		assertEquals(stars().length(), text(R.id.reponse_tv).length());
		for(int i = 0; i < answer().length(); i++) {
			// The letter must show at every position where the answer has it and nowhere else.
			assertEquals(answer().charAt(i) == c, text(R.id.reponse_tv).charAt(i) == c);
		}
		// The pot is hits times the case, e.g. 2 hits on 150 € give 300 €.
		assertEquals(hits(c) * 150 + " €", text(R.id.cagnotte_tv));
		assertEquals(View.GONE, visibility(R.id.keyboard_view));
		idle(1000);
		assertEquals("", text(R.id.gain_tv));
		assertEquals(View.VISIBLE, visibility(R.id.btn_layout));
		assertTrue(game.findViewById(R.id.consonne_b).isEnabled());
	}

	@Test
	public void eachMoneyCasePaysHitsTimesItsValue() {
		int[] values = {0, 50, 100, 150, 200, 250, 300};
		Case[] cases = {Case._0, Case._50, Case._100, Case._150, Case._200, Case._250, Case._300};
		int pot = 0;
		for(int i = 0; i < cases.length; i++) {
			wheel(cases[i]);
			// The test expects each call with two indices to pay twice the case: the pot goes 0,
			// 100, 300, 600, 1000, 1500, 2100.
			game.update(Arrays.asList(0, 1), true);
			pot += 2 * values[i];
			assertEquals(pot + " €", text(R.id.cagnotte_tv));
		}
	}

	@Test
	public void missingConsonantCostsTimeAndAFoundOneIsIgnored() {
		wheel(Case._100);
		consonne(letter(false, true));
		// A consonant missing from the answer takes 20 s (200 to 180) and pays nothing.
		assertEquals("180 s", text(R.id.chrono_tv));
		assertEquals("0 €", text(R.id.cagnotte_tv));
		idle(1000);

		char c = letter(true, true);
		consonne(c);
		String shown = text(R.id.reponse_tv);
		idle(1000);
		// Picking the same consonant again leaves pot and answer unchanged and keeps the keyboard
		// up for another letter.
		consonne(c);
		assertEquals(hits(c) * 100 + " €", text(R.id.cagnotte_tv));
		assertEquals(shown, text(R.id.reponse_tv));
		assertEquals(View.VISIBLE, visibility(R.id.keyboard_view));
	}

	@Test
	public void passeCostsTenSecondsAndKrashASixthOfThePot() {
		wheel(Case.PASSE);
		game.findViewById(R.id.consonne_b).performClick();
		assertEquals("PASSE", text(R.id.gain_tv));
		// PASSE takes 10 s and opens no keyboard.
		assertEquals("190 s", text(R.id.chrono_tv));
		assertEquals(View.GONE, visibility(R.id.keyboard_view));
		idle(1300);
		assertEquals(View.VISIBLE, visibility(R.id.btn_layout));

		wheel(Case.BANQUEROUTE);
		set("cagnotte", 700);
		game.findViewById(R.id.consonne_b).performClick();
		assertEquals("KRASH", text(R.id.gain_tv));
		// A sixth of the pot is lost with integer division: 700 / 6 is 116, leaving 584.
		assertEquals("584 €", text(R.id.cagnotte_tv));
	}

	@Test
	public void mystereWinsFiveHundredAHitOrLosesFiveHundred() {
		wheel(Case.MYSTERE);
		set("cagnotte", 300);
		char c = letter(true, true);
		consonne(c);
		String pot = text(R.id.cagnotte_tv);
		// The outcome is random, so either result passes: with 2 hits, 300 + 1000 gives 1300 €, or
		// the pot drops to 0 €.
		assertTrue(pot, pot.equals(300 + 500 * hits(c) + " €") || pot.equals("0 €"));
	}

	@Test
	public void vowelNeedsAHundredInThePotAndCostsAHundred() {
		game.findViewById(R.id.voyelle_b).performClick();
		assertEquals("Cagnotte trop faible (100€)", text(R.id.info_tv));
		assertEquals(View.GONE, visibility(R.id.keyboard_view));

		set("cagnotte", 250);
		game.findViewById(R.id.voyelle_b).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.keyboard_view));
		char v = letter(false, false);
		press(String.valueOf(v));
		// The 100 € is taken even though the vowel is missing: 250 - 100 is 150, and the answer
		// stays masked.
		assertEquals("150 €", text(R.id.cagnotte_tv));
		assertEquals(stars(), text(R.id.reponse_tv));
	}

	@Test
	public void proposalTypesDeletesAndChecksTheAnswer() {
		game.findViewById(R.id.soumettre_b).performClick();
		type("XY");
		assertEquals("XY", text(R.id.info_tv));
		press("Suppr");
		assertEquals("X", text(R.id.info_tv));
		press("Valider");
		// A wrong proposal costs 30 s, from 200 to 170.
		assertEquals("170 s", text(R.id.chrono_tv));
		assertEquals(View.VISIBLE, visibility(R.id.btn_layout));
		assertTrue(game.findViewById(R.id.soumettre_b).isEnabled());
		assertEquals(View.GONE, visibility(R.id.keyboard_view));

		game.findViewById(R.id.soumettre_b).performClick();
		// Apostrophes, dots and hyphens are typed as spaces; the test expects such a proposal to
		// count as right.
		type(answer().replaceAll("['.-]", " "));
		press("Valider");
		assertEquals(answer(), text(R.id.reponse_tv));
		assertEquals(game.getResources().getColor(R.color.blue_dark), color(R.id.reponse_tv));
		assertEquals(View.GONE, visibility(R.id.btn_layout));
	}

	@Test
	public void rightProposalAfterAFoundLetterIsAWin() {
		wheel(Case._100);
		consonne(letter(true, true));
		idle(1000);
		game.findViewById(R.id.soumettre_b).performClick();
		type(answer());
		press("Valider");
		assertEquals(game.getResources().getColor(R.color.blue_dark), color(R.id.reponse_tv));
	}

	@Test
	public void eachIndexIsCountedOnce() {
		ReponseAdapter adapter = new ReponseAdapter(game, "LA VIE-EN ROSE");
		adapter.addToShow(0);
		// Adding index 0 twice counts it once, so the answer is solved only after the last index.
		adapter.addToShow(0);
		for(int i = 0; i < adapter.getCount(); i++) {
			assertFalse(adapter.isSolved());
			adapter.addToShow(i);
		}
		assertTrue(adapter.isSolved());
		// The hyphen in the answer matches a space in the proposal.
		assertTrue(adapter.isSolved("LA VIE EN ROSE"));
	}

	@Test
	public void gridMarksShowNoLetter() {
		// The apostrophe is kept, as a space is.
		assertEquals("*'*** ** *** ** ****", new ReponseAdapter(game, "C'EST LA VIE EN ROSE").getText());
	}

	@Test
	public void answersPastTheGridStillStart() {
		// Such answers, with a long word or many words, must still be built and fully masked.
		assertEquals("** ***** *** **** ** ***", new ReponseAdapter(game, "IL ETAIT UNE FOIS UN ROI").getText());
		assertEquals("************************* ** *** *** ***", new ReponseAdapter(game, "ANTICONSTITUTIONNELLEMENT IL EST DIT ICI").getText());
	}

	@Test
	public void findingEveryLetterEndsTheRoundAtOnce() {
		wheel(Case._100);
		set("cagnotte", 1000);
		// With 1000 € in the pot each vowel can be bought; even all six vowels cost only 600 €.
		for(char c = 'A'; c <= 'Z'; c++) {
			if(answer().indexOf(c) < 0) {
				continue;
			}
			// Waiting a second lets the buttons come back after the previous letter.
			idle(1000);
			if(VOYELLES.indexOf(c) < 0) {
				consonne(c);
			} else {
				game.findViewById(R.id.voyelle_b).performClick();
				press(String.valueOf(c));
			}
		}
		assertEquals(answer(), text(R.id.reponse_tv));
		assertEquals(View.GONE, visibility(R.id.btn_layout));
		String chrono = text(R.id.chrono_tv);
		idle(5000);
		// Five more seconds leave the clock unchanged, so it stopped when the last letter was
		// found.
		assertEquals(chrono, text(R.id.chrono_tv));
		assertEquals(View.VISIBLE, visibility(R.id.saisie_layout));
		assertNotEquals("0 €", text(R.id.bonus1_tv));
	}

	/** The clock reaches 0 s, ends the round a tick later, and the panel takes its clicks 2 s after. */
	private static void timeOut() {
		// 203 s: 200 to reach 0 s, one more tick to end the round, and 2 s before the panel takes
		// clicks.
		idle(203 * 1000);
	}

	@Test
	public void clockEndsTheRoundWithoutBonus() {
		idle(200 * 1000);
		assertEquals("0 s", text(R.id.chrono_tv));
		idle(1000);
		assertEquals(answer(), text(R.id.reponse_tv));
		assertEquals(game.getResources().getColor(R.color.red_dark), color(R.id.reponse_tv));
		idle(2000);
		assertEquals("0 €", text(R.id.bonus1_tv));
		// With no bonus the total is shown in red.
		assertEquals(game.getResources().getColor(R.color.red_light), color(R.id.total1_tv));
	}

	@Test
	public void scorePanelAddsTheBonusAndStartsTheNextRound() {
		set("cagnotte", 400);
		// Three seconds make the clock read 197; the bonus expected, 1970 €, equals ten times
		// those seconds, and the total 400 + 1970 = 2370.
		idle(3000);
		game.findViewById(R.id.soumettre_b).performClick();
		type(answer());
		press("Valider");
		idle(2000);
		assertEquals("400 €", text(R.id.cagnotte1_tv));
		assertEquals("1970 €", text(R.id.bonus1_tv));
		assertEquals("2370 €", text(R.id.total1_tv));
		assertEquals("Suivant", text(R.id.next_b));

		game.findViewById(R.id.next_b).performClick();
		assertEquals(View.GONE, visibility(R.id.saisie_layout));
		// The next round starts from the total and a full clock.
		assertEquals("2370 €", text(R.id.cagnotte_tv));
		assertEquals("200 s", text(R.id.chrono_tv));
		assertEquals(stars(), text(R.id.reponse_tv));
	}

	@Test
	public void lastRoundSavesTheBestTotalAndOffersToReplay() {
		set("cagnotte", 700);
		for(int round = 1; round <= 5; round++) {
			// substring(7) drops "Manche ", leaving a count that goes 4, 3, 2, 1, 0 over the five
			// rounds.
			assertEquals(Integer.toString(5 - round), text(R.id.manche_tv).substring(7));
			timeOut();
			assertEquals(round < 5 ? "Suivant" : "Rejouer", text(R.id.next_b));
			game.findViewById(R.id.next_b).performClick();
		}
		// Timeouts add no bonus, so the best total saved is the 700 € pot; replaying then resets
		// pot and round.
		assertEquals(700, PreferenceManager.getDefaultSharedPreferences(game).getInt("top1", 0));
		assertEquals("0 €", text(R.id.cagnotte_tv));
		assertEquals("Manche 4", text(R.id.manche_tv));
	}

	/** Ends the game at once on a timed-out round with this pot, then starts a new one. */
	private void endGame(int pot) {
		set("cagnotte", pot);
		set("nb_manche", 0);
		timeOut();
		game.findViewById(R.id.next_b).performClick();
	}

	private String top3() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		// Missing ranks read as 0.
		return prefs.getInt("top1", 0) + " " + prefs.getInt("top2", 0) + " " + prefs.getInt("top3", 0);
	}

	@Test
	public void bestTotalsShiftDown() {
		PreferenceManager.getDefaultSharedPreferences(game).edit()
				.putInt("top1", 1000).putInt("top2", 500).putInt("top3", 200).commit();
		endGame(700);
		// 700 lands between 1000 and 500, pushing 500 down and dropping 200.
		assertEquals("1000 700 500", top3());
		endGame(1500);
		assertEquals("1500 1000 700", top3());
		endGame(800);
		assertEquals("1500 1000 800", top3());
		endGame(800);
		// A total equal to an existing rank changes nothing: the list stays 1500 1000 800, not
		// 1500 1000 800 with a second 800.
		assertEquals("1500 1000 800", top3());
	}

	@Test
	public void signalerMailsTheAnswer() {
		timeOut();
		game.findViewById(R.id.bugtracker_b).performClick();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent, so the subject is read from EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[BUG_QDC] " + answer(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void backAsksToLeaveTheGame() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Voulez-vous abandonner la partie ?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_tv)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.no_b).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Answering no closes the dialog and must leave the game running.
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_b).performClick();
		assertTrue(game.isFinishing());
	}
}
