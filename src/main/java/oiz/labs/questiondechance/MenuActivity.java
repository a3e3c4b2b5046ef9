/*
 * Main menu screen: it starts a game, shows the three stored best scores and the instructions in
 * dialogs, opens and submits to the Scoreloop leaderboard, and sells a no-ads upgrade through
 * in-app billing. Billing runs as a chain of callbacks: setup in onCreate leads to an inventory
 * query. Its listener sets mIsNoAds and calls updateUI, and the purchase listener does the same
 * after a buy. The play button reads mIsNoAds and passes it to the game. Submitting a score shows
 * a progress dialog; onScoreSubmit closes it and opens the result overlay, whose result in
 * onActivityResult may lead on to the post-score overlay.
 */
package oiz.labs.questiondechance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import oiz.labs.questiondechance.app.Dialog2;
import oiz.labs.questiondechance.tool.AppRater;
import oiz.labs.questiondechance.tool.CaseGenerator;

public class MenuActivity extends Activity implements
		OnScoreSubmitObserver {

	/**
	 * Request codes for the two Scoreloop overlays; onActivityResult tells them apart, and they
	 * differ from RC_REQUEST so the billing helper and the switch each claim only their own
	 * results.
	 */
	public static final int SHOW_RESULT = 0, POST_SCORE = 1;
	// The helper object
	IabHelper mHelper;
	/**
	 * Starts false, so the ads and the buy button show until billing reports the upgrade as owned
	 * or bought.
	 */
	boolean mIsNoAds = false;
	/**
	 * Status of the last score submit, read in onActivityResult to decide whether the post-score
	 * overlay follows.
	 */
	private int _submitStatus;
	/**
	 * Shown while a score is being submitted; closed in onScoreSubmit or onDestroy.
	 */
	private ProgressDialog _progresdialog;
	/**
	 * Product id of the no-ads upgrade, used both to find it in the inventory and to launch its
	 * purchase.
	 */
	static final String SKU_NO_ADS = "desactiver_les_pubs";
	/**
	 * Request code given to launchPurchaseFlow, by which the billing helper recognises the
	 * purchase result.
	 */
	static final int RC_REQUEST = 90792;
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// mHelper is null after onDestroy, so a late callback returns without touching the UI.
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				complain("Erreur lors du listing: " + result);
				return;
			}
			// Do we have the no-ads upgrade?
			Purchase noadsPurchase = inventory.getPurchase(SKU_NO_ADS);
			// Ads go off only when the upgrade is owned and its payload passes
			// verifyDeveloperPayload.
			mIsNoAds = (noadsPurchase != null && verifyDeveloperPayload(noadsPurchase));

			updateUI();
		}
	};
	/**
	 * Receives the outcome of the purchase flow started in onExtraButtonClick.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null)
				return;

			// On failure mIsNoAds keeps its value; a successful purchase of any other SKU is
			// ignored.
			if (result.isFailure()) {
				complain("Erreur lors de l'achat: " + result);
				return;
			} else if (purchase.getSku().equals(SKU_NO_ADS)) {
				alert("La mise à jour s'est bien passée!");
				mIsNoAds = true;
				updateUI();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_layout);

		// The key is built from four pieces and handed to IabHelper, which checks purchase
		// signatures with it.
		String base64EncodedPublicKey = "YOUR_BILLING_PUBLIC_KEY_PART_1";
		base64EncodedPublicKey += "YOUR_BILLING_PUBLIC_KEY_PART_2";
		base64EncodedPublicKey += "YOUR_BILLING_PUBLIC_KEY_PART_3";
		base64EncodedPublicKey += "YOUR_BILLING_PUBLIC_KEY_PART_4";

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		// Setup is asynchronous; the inventory is queried only after a successful setup, so on
		// failure mIsNoAds stays false.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					complain("Il a y eu un problème à l'initialisation du paiement en ligne: "
							+ result);
					return;
				}
				// The activity may have been destroyed while setup was running.
				if (mHelper == null)
					return;
				mHelper.queryInventoryAsync(mGotInventoryListener);

			}
		});

		// creation des objets de l'activite
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The manager must be initialised before get() is used here and by the leaderboard and
		// submit buttons; submit results come back through onScoreSubmit.
		ScoreloopManagerSingleton.init(this,
				"YOUR_SCORELOOP_GAME_SECRET");
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

		_progresdialog = new ProgressDialog(this);
		_progresdialog.setMessage("Envoi des records en cours ...");
		/*---------------------------------------------------------------------------------------------------*/

		// new_b
		Button new_b = (Button) findViewById(R.id.new_b);
		new_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent refresh = new Intent(MenuActivity.this,
						QuestionDeChanceActivity2.class);
				// Passes the current no-ads state; if billing has not answered yet, this is still
				// false.
				refresh.putExtra("noAds", mIsNoAds);
				startActivity(refresh);

			}
		});
		/*---------------------------------------------------------------------------------------------------*/

		// score_b
		Button record_b = (Button) findViewById(R.id.score_b);
		record_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new dialog; this setContentView replaces the score_layout
				// set by the Dialog2 constructor.
				final Dialog score_dialog = new Dialog2(MenuActivity.this);
				score_dialog.setContentView(R.layout.records_layout);
				Button suivant_b = (Button) score_dialog
						.findViewById(R.id.next_b);
				suivant_b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (score_dialog.isShowing()) {
							score_dialog.dismiss();
						}
					}

				});

				// Each score defaults to 0 when not saved, so an unsaved "top2" shows as "0 "
				// followed by the euro symbol.
				int score = prefs.getInt("top1", 0);
				TextView tv = (TextView) score_dialog
						.findViewById(R.id.top1_tv);
				tv.setText(score + " " + CaseGenerator.EURO_SYMBOL);

				score = prefs.getInt("top2", 0);
				TextView tv1 = (TextView) score_dialog
						.findViewById(R.id.top2_tv);
				tv1.setText(score + " " + CaseGenerator.EURO_SYMBOL);

				score = prefs.getInt("top3", 0);
				TextView tv2 = (TextView) score_dialog
						.findViewById(R.id.top3_tv);
				tv2.setText(score + " " + CaseGenerator.EURO_SYMBOL);

				score_dialog.show();
			}
		});
		/*---------------------------------------------------------------------------------------------------*/

		// intruction_b
		Button instruction_b = (Button) findViewById(R.id.instruction_b);
		instruction_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog instruction_dialog = new Dialog2(MenuActivity.this);
				instruction_dialog.setContentView(R.layout.instruction_layout);
				Button suivant_b = (Button) instruction_dialog
						.findViewById(R.id.next_b);
				suivant_b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (instruction_dialog.isShowing()) {
							instruction_dialog.dismiss();
						}
					}

				});
				instruction_dialog.show();

			}
		});
		/*---------------------------------------------------------------------------------------------------*/

		// score loop leaderboard button
		Button scoreloop_leaderboard_b = (Button) findViewById(R.id.scoreloop_leaderboard_b);
		scoreloop_leaderboard_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this,
						LeaderboardsScreenActivity.class));

			}
		});

		// score loop submit button
		Button scoreloop_submit_b = (Button) findViewById(R.id.scoreloop_submit_b);
		scoreloop_submit_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_progresdialog.show();
				// Only the best stored score, "top1", is submitted; the progress dialog stays up
				// until onScoreSubmit.
				int score = prefs.getInt("top1", 0);
				ScoreloopManagerSingleton.get().onGamePlayEnded(
						(double) score, null);
			}
		});

		// Buy button
		Button extra_b = (Button) findViewById(R.id.extra_b);
		extra_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onExtraButtonClick(v);
			}
		});

		AppRater.app_launched(this);
	}

	/**
	 * Accepts every purchase; the developer payload is read but not checked.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	// User clicked the no-ads button.
	public void onExtraButtonClick(View v) {
		// The purchase is refused when the helper reports that subscriptions are not supported on
		// this device.
		if (!mHelper.subscriptionsSupported()) {
			complain("Cette option n'est pas encore disponible pour votre appareil. Désolé!");
			return;
		}

		String payload = "";

		mHelper.launchPurchaseFlow(this, SKU_NO_ADS, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog so that a pending submit does not leave a window attached to
		// a destroyed activity.
		if (_progresdialog.isShowing())
			_progresdialog.dismiss();
		// Disposing and nulling mHelper makes pending billing callbacks return early through their
		// null checks.
		if (mHelper != null){
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back, unless cancelled, opens a yes/no confirmation instead of leaving; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			final Dialog dial = new Dialog(this);
			dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dial.setContentView(R.layout.alert_layout);
			dial.show();

			TextView tv = (TextView) dial.findViewById(R.id.alert_tv);
			tv.setText(R.string.alert_1);
			Button yes_b = (Button) dial.findViewById(R.id.yes_b);
			yes_b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dial.isShowing()) {
						dial.dismiss();
					}
					// Yes finishes the activity and destroys the Scoreloop manager, so onCreate's
					// init is needed again before the next use.
					MenuActivity.this.finish();
					ScoreloopManagerSingleton.destroy();

				}

			});
			Button no_b = (Button) dial.findViewById(R.id.no_b);
			no_b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dial.isShowing()) {
						dial.dismiss();
					}

				}

			});
			handle = true;
		} else {
			// Every other key gets the default handling.
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	// ///////////////////////////////////////////////////////////
	// ----------------------- SCORELOOP -------------------------
	// ///////////////////////////////////////////////////////////

	@Override
	public void onScoreSubmit(int status, Exception error) {

		// Cache the status, so we know later what to call, in Activity result.
		_submitStatus = status;

		// The progress dialog is closed before the result overlay opens over this screen.
		if (_progresdialog.isShowing())
			_progresdialog.dismiss();

		// Show the score above all others.
		startActivityForResult(new Intent(this, ShowResultOverlayActivity.class), SHOW_RESULT);

	}

	/**
	 * The billing helper gets the first chance at each result, and only results it does not claim
	 * reach the switch. After the result overlay, the post-score overlay follows unless the submit
	 * status was 4; POST_SCORE results are not acted on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null
				&& mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// handled by the billing helper
		} else {

			switch (requestCode) {
			case SHOW_RESULT:
				if (_submitStatus != 4)
					startActivityForResult(new Intent(this,
							PostScoreOverlayActivity.class), POST_SCORE);
				break;
			}
		}
	}

	/**
	 * Adds the "Erreur: " prefix and shows the message through alert, a dialog whose single OK
	 * button only closes it.
	 */
	void complain(String message) {
		alert("Erreur: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	void updateUI() {
		// The buy button and the ad view change together: with the upgrade owned both are hidden,
		// and without it both are shown.
		findViewById(R.id.extra_b).setVisibility(mIsNoAds ? View.GONE : View.VISIBLE);
		findViewById(R.id.ad_view).setVisibility(!mIsNoAds ? View.VISIBLE : View.GONE);

	}

}
