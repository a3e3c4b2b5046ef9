/*
 * A timed word-guessing game where each round shows a randomly chosen question and a hidden
 * answer, runs a countdown, and lets the player spin a prize wheel before picking a consonant,
 * buying a vowel or typing the whole answer on on-screen keyboards. init sets up a round and
 * starts the one-second countdown, and startWheel re-arms the three action buttons. The button
 * handlers stop the wheel or open a keyboard, and dispatchKeyEvent sends key presses either to
 * update or to the typed-answer check. update and the answer check change the pot or the timer,
 * then either restart the wheel after a delay or call showScore. showScore closes the round, adds
 * the time bonus and, when the game ends, stores a top-three table in shared preferences; the
 * state shared by these steps is the pot, the remaining seconds, the round counter, the found
 * letters and the typed answer.
 */
package oiz.labs.questiondechance;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import oiz.labs.questiondechance.inputmethodservice.CustomKeyboardView;
import oiz.labs.questiondechance.inputmethodservice.CustomKeyboardView.BasicOnKeyboardActionListener;
import oiz.labs.questiondechance.tool.BugTracker;
import oiz.labs.questiondechance.tool.CaseGenerator;
import oiz.labs.questiondechance.tool.CaseGenerator.Case;
import oiz.labs.questiondechance.tool.Tool;
import oiz.labs.questiondechance.widget.ReponseAdapter;
import oiz.labs.questiondechance.widget.GainAdapter;

public class QuestionDeChanceActivity2 extends Activity {
	/**
	 * Seconds each round starts with; the countdown removes one per 1000 ms tick, and showScore
	 * pays 10 per second left, so an untouched timer is worth 2000.
	 */
	private static int MAX_CHRONO = 200;
	/**
	 * Used both as the smallest pot that allows a vowel purchase and as the amount update charges
	 * for that purchase.
	 */
	private static int MIN_VOYELLE = 100;
	/**
	 * Starting value of the round counter, restored by showScore when a game ends.
	 */
	private static int MAX_MANCHE = 5;

	/**
	 * Keys that dispatchKeyEvent handles itself; any other key code goes to the default dispatch.
	 * Letters, digits, space, period, minus and apostrophe are matched against the answer by their
	 * display label, while ENTER and DEL drive the typed answer.
	 */
	private static final List<Integer> EVENT_KEYS = Arrays.asList(
			KeyEvent.KEYCODE_0,
			KeyEvent.KEYCODE_1,
			KeyEvent.KEYCODE_2,
			KeyEvent.KEYCODE_3,
			KeyEvent.KEYCODE_4,
			KeyEvent.KEYCODE_5,
			KeyEvent.KEYCODE_6,
			KeyEvent.KEYCODE_7,
			KeyEvent.KEYCODE_8,
			KeyEvent.KEYCODE_9,
			KeyEvent.KEYCODE_A,
			KeyEvent.KEYCODE_B,
			KeyEvent.KEYCODE_C,
			KeyEvent.KEYCODE_D,
			KeyEvent.KEYCODE_E,
			KeyEvent.KEYCODE_F,
			KeyEvent.KEYCODE_G,
			KeyEvent.KEYCODE_H,
			KeyEvent.KEYCODE_I,
			KeyEvent.KEYCODE_J,
			KeyEvent.KEYCODE_K,
			KeyEvent.KEYCODE_L,
			KeyEvent.KEYCODE_M,
			KeyEvent.KEYCODE_N,
			KeyEvent.KEYCODE_O,
			KeyEvent.KEYCODE_P,
			KeyEvent.KEYCODE_Q,
			KeyEvent.KEYCODE_R,
			KeyEvent.KEYCODE_S,
			KeyEvent.KEYCODE_T,
			KeyEvent.KEYCODE_U,
			KeyEvent.KEYCODE_V,
			KeyEvent.KEYCODE_W,
			KeyEvent.KEYCODE_X,
			KeyEvent.KEYCODE_Y,
			KeyEvent.KEYCODE_Z,
			KeyEvent.KEYCODE_ENTER,
			KeyEvent.KEYCODE_DEL,
			KeyEvent.KEYCODE_SPACE,
			KeyEvent.KEYCODE_PERIOD,
			KeyEvent.KEYCODE_MINUS,
			KeyEvent.KEYCODE_APOSTROPHE);
	
	private ReponseAdapter reponseAdapter = null;
	private GainAdapter gainAdapter = null;
	
	/**
	 * Created lazily and shared by the PASSE and BANQUEROUTE branches and by update; posting it
	 * restarts the wheel after a turn.
	 */
	private Runnable resultat_runnable = null;
	/**
	 * Created once; each run either re-posts itself one second later or, at zero, calls showScore
	 * instead.
	 */
	private Runnable chrono_runnable = null;
	
	private TextView info_tv = null;
	private TextView cagnotte_tv = null;
	private TextView chrono_tv = null;
	private TextView gain_tv = null;
	private TextView reponse_tv = null;
	
	/**
	 * Pot in euros; it carries over from round to round and is reset only when a game ends.
	 */
	private int cagnotte;
	private int chrono;
	
	private Keyboard consonne_keyboard = null;
	private Keyboard voyelle_keyboard = null;
	private Keyboard soumettre_keyboard = null;
	private CustomKeyboardView keyboardView = null;
	/**
	 * Inflated on the first showScore, added to the input area and reused for every later score
	 * screen.
	 */
	private LinearLayout score_dialog = null;
	private LinearLayout score_layout = null;
	/**
	 * Answer typed on the submit keyboard, echoed in info_tv and cleared after each ENTER.
	 */
	private String reponse = "";

	/**
	 * Key codes of letters that matched the answer this round; init clears it. A letter that
	 * matched nothing is not added, so it can be chosen again.
	 */
	private Set<Integer> alreadyFound = new HashSet<Integer>();
	/**
	 * init lowers this by one and a solved round gives that one back, so only rounds that run out
	 * of time use one up. The game ends when a timed-out round finds it at zero or below; with a
	 * start of 5, five timed-out rounds end the game.
	 */
	private int nb_manche;
	
	/**
	 * Shows a message and fades the view out over 3 seconds. The text is cleared when the fade
	 * ends, so the view is left empty even though it returns to full opacity.
	 */
	public void showInfo(String info) {
		info_tv.setText(info);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(3000);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				info_tv.setText("");
			}
		});
		info_tv.startAnimation(animation);
	}
	
	public void showScore() {
		findViewById(R.id.btn_layout).setVisibility(View.GONE);
		keyboardView.hide();
		// Stops the countdown so that no further tick can call showScore again.
		chrono_tv.removeCallbacks(chrono_runnable);
	
		gainAdapter.showAll();
		
		reponseAdapter.showAll();
		// An unsolved answer is revealed in red; init sets the colour back to blue for the next
		// round.
		if(!reponseAdapter.isSolved()) {
			reponse_tv.setTextColor(getResources().getColor(R.color.red_dark));
		}
		reponse_tv.setText(reponseAdapter.getReponse());
	
		int val;
		if(score_dialog == null) {
			score_dialog = (LinearLayout) findViewById(R.id.saisie_layout);
			score_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.score_layout, null);
			score_dialog.addView(score_layout);
		}
		
		// A timer at zero means the round timed out: there is no bonus and the pot is shown as the
		// total in red. Otherwise the bonus is chrono * 10; for example, 35 s left and a pot of
		// 1200 give a bonus of 350 and a total of 1550.
		if(chrono == 0) {
			val = cagnotte;
			TextView tv = (TextView) score_layout.findViewById(R.id.cagnotte1_tv);
			tv.setText(val + " " + CaseGenerator.EURO_SYMBOL);
			int color = getResources().getColor(R.color.red_light);
			tv.setTextColor(color);
			tv = (TextView) score_layout.findViewById(R.id.bonus1_tv);
			tv.setText("0 " + CaseGenerator.EURO_SYMBOL);
			tv.setTextColor(color);
			tv = (TextView) score_layout.findViewById(R.id.total1_tv);
			tv.setText(val + " " + CaseGenerator.EURO_SYMBOL);
			tv.setTextColor(color);
			cagnotte = val;
		} else {
			val = chrono * 10;
			TextView tv = (TextView) score_layout.findViewById(R.id.cagnotte1_tv);
			tv.setText(getCagnotte());
			int color = getResources().getColor(R.color.blue_light);
			tv.setTextColor(color);
			tv = (TextView) score_layout.findViewById(R.id.bonus1_tv);
			tv.setText(val + " " + CaseGenerator.EURO_SYMBOL);
			tv.setTextColor(color);
			tv = (TextView) score_layout.findViewById(R.id.total1_tv);
			val = cagnotte + val;
			tv.setText(val + " " + CaseGenerator.EURO_SYMBOL);
			tv.setTextColor(color);
			cagnotte = val;
			nb_manche += 1;
		}

		// Game over: val (the final total) is inserted into the top-three table and the lower
		// entries are shifted down. For example, with 3000, 2000 and 1000 stored, a val of 2500
		// becomes top2 and 2000 moves to top3.
		if(nb_manche <= 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int top1 = prefs.getInt("top1", 0);
			int top2 = prefs.getInt("top2", 0);
			int top3 = prefs.getInt("top3", 0);
			if(val > top1) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("top1", val);
				editor.putInt("top2", top1);
				editor.putInt("top3", top2);
				editor.commit();
			} else if(val > top2) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("top2", val);
				editor.putInt("top3", top2);
				editor.commit();
			} else if(val > top3) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("top3", val);
				editor.commit();
			}
			
			// Resets the pot and the counter so that the next init starts a fresh game; the button
			// then reads as a replay.
			cagnotte = 0;
			nb_manche = MAX_MANCHE;

			((Button) score_layout.findViewById(R.id.next_b)).setText(R.string.rejouer);
		} else {
			((Button) score_layout.findViewById(R.id.next_b)).setText(R.string.suivant);
		}
		
		// The panel appears 2 seconds later, which leaves the revealed answer on screen first. The
		// click listeners are set again on every call and replace the earlier ones.
		gain_tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				Button suivant_b = (Button) score_layout.findViewById(R.id.next_b);
		    	suivant_b.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						score_dialog.setVisibility(View.GONE);
						// The next button hides the panel and starts another round.
						init();
					}
				});
		    	
		    	Button bugtracker_btn = (Button) findViewById(R.id.bugtracker_b);
		    	bugtracker_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BugTracker.sendBug(QuestionDeChanceActivity2.this, reponseAdapter.getReponse());
					}
				});
		    	
		    	findViewById(R.id.btn_layout).setVisibility(View.GONE);
		    	score_dialog.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}
	
	/**
	 * Starts a round. The same random index is read from both resource arrays, so the questions
	 * and answers must be aligned entry by entry. The keyboards and their listener are built only
	 * on the first call, while the adapters and button listeners are replaced every round.
	 */
	public void init() {
		TypedArray questions = getResources().obtainTypedArray(R.array.questions);
		TypedArray reponses = getResources().obtainTypedArray(R.array.reponses);
		
    	alreadyFound.clear();

    	chrono = MAX_CHRONO;
		nb_manche -= 1;
    	Random rand = new Random();
		// nextInt throws if the questions array is empty.
		int index = rand.nextInt(questions.length());
		
		if(keyboardView == null) {
			consonne_keyboard = new Keyboard(this, R.xml.keyboard_consonnes);
			voyelle_keyboard = new Keyboard(this, R.xml.keyboard_voyelles);
			soumettre_keyboard = new Keyboard(this, R.xml.keyboard_reponse);
			
			keyboardView = (CustomKeyboardView) findViewById(R.id.keyboard_view);
			keyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this));
		} 
		keyboardView.hide();
		
		gain_tv = (TextView) findViewById(R.id.gain_tv);

    	TextView question_tv = (TextView) findViewById(R.id.question_tv);
    	question_tv.setText(questions.getString(index));
    	
    	reponse_tv = (TextView) findViewById(R.id.reponse_tv);
    	reponse_tv.setTextColor(getResources().getColor(R.color.blue_dark));
		reponseAdapter = new ReponseAdapter(this, reponses.getString(index));
		reponse_tv.setText(reponseAdapter.getText());
		
		gainAdapter = new GainAdapter(this, CaseGenerator.generate(1));
		
    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
    	consonne_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A consonant choice freezes the wheel on its current case. All three buttons stay
				// disabled until startWheel or the showScore flow changes them.
				stopWheel();
		    	
				Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
				voyelle_b.setEnabled(false);
		    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
		    	consonne_b.setEnabled(false);
		    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
		    	soummettre_b.setEnabled(false);
		    	findViewById(R.id.btn_layout).setVisibility(View.GONE);
		    	
				// Cash cases and MYSTERE open the consonant keyboard after 500 ms. PASSE costs 10
				// seconds, and BANQUEROUTE takes a sixth of the pot by integer division (700 loses
				// 116, leaving 584). Both penalties restart the wheel 1300 ms later without a
				// letter pick.
				switch((Case) gainAdapter.getCurrentItem()) {
				case _0:
				case _50:
				case _100:
				case _150:
				case _200:
				case _250:
				case _300:
				case MYSTERE:
					gainAdapter.updateCurrentPosition();
					gainAdapter.notifyDataSetChanged();
					
					gain_tv.postDelayed(new Runnable() {
						@Override
						public void run() {
							keyboardView.show(consonne_keyboard);
						}
					}, 500);
					break;
				case PASSE:
					gainAdapter.updateCurrentPosition();
					gainAdapter.notifyDataSetChanged();

					showInfo("Vous perdez 10 secondes");
					// Clamped at zero; the next countdown tick then sees zero and ends the round.
					chrono = Math.max(chrono - 10, 0);
					chrono_tv.setText(getChrono());
					
					if(resultat_runnable == null) {
						resultat_runnable = new Runnable() {
							@Override
							public void run() {
								startWheel();
							}
						};
					}
					gain_tv.postDelayed(resultat_runnable, 1300);
					break;
				case BANQUEROUTE:
					gainAdapter.updateCurrentPosition();
					gainAdapter.notifyDataSetChanged();
					
					int val = cagnotte / 6;
					showInfo("Vous perdez " + val + CaseGenerator.EURO_SYMBOL);
					cagnotte = Math.max(cagnotte - val, 0);
					cagnotte_tv.setText(getCagnotte());
					
					if(resultat_runnable == null) {
						resultat_runnable = new Runnable() {
							@Override
							public void run() {
								startWheel();
							}
						};
					}
					gain_tv.postDelayed(resultat_runnable, 1300);
					break;
				default:
					break;
				}
			}
		});
    	
    	Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
    	voyelle_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase is only checked here; update deducts the cost once the vowel key is
				// pressed, whether or not the vowel is in the answer.
				if(cagnotte < MIN_VOYELLE) {
					showInfo("Cagnotte trop faible (" + MIN_VOYELLE + CaseGenerator.EURO_SYMBOL + ")");
				} else {
					Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
					voyelle_b.setEnabled(false);
			    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
			    	consonne_b.setEnabled(false);
			    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
			    	soummettre_b.setEnabled(false);
			    	findViewById(R.id.btn_layout).setVisibility(View.GONE);

					keyboardView.show(voyelle_keyboard);
				}
			}
		});
    	
    	// Opens the answer keyboard; dispatchKeyEvent builds the guess one key at a time and
    	// checks it on ENTER.
    	Button soumettre_b = (Button) findViewById(R.id.soumettre_b);
    	soumettre_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
				voyelle_b.setEnabled(false);
		    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
		    	consonne_b.setEnabled(false);
		    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
		    	soummettre_b.setEnabled(false);
		    	findViewById(R.id.btn_layout).setVisibility(View.GONE);
		    	
				keyboardView.show(soumettre_keyboard);
			}
		});
    	
    	info_tv = (TextView) findViewById(R.id.info_tv);
    	
    	cagnotte_tv = (TextView) findViewById(R.id.cagnotte_tv);
    	cagnotte_tv.setText(getCagnotte());
    	
    	chrono_tv = (TextView) findViewById(R.id.chrono_tv);
    	chrono_tv.setText(getChrono());
    	// The first tick is posted one second after the round starts. showScore removes any
    	// pending tick before the next button can call init, so each round has one chain of ticks.
    	if(chrono_runnable == null) {
        	chrono_runnable = new Runnable() {
    			@Override
    			public void run() {
    				if(chrono > 0) {
    					chrono -= 1;
        				chrono_tv.setText(getChrono());
        				chrono_tv.postDelayed(this, 1000);
    				} else {
    					showScore();
    				}
    			}
    		};
    	}
    	chrono_tv.postDelayed(chrono_runnable, 1000);
    	
    	TextView manche_tv = (TextView) findViewById(R.id.manche_tv);
		// Shows the counter after this round's decrement.
		manche_tv.setText(getResources().getString(R.string.manche) + " " + Integer.toString(nb_manche));
		
		// The typed arrays are recycled only after their strings have been read into the views and
		// the answer adapter.
		questions.recycle();
		reponses.recycle();
			
		// Must run last, because it uses gain_tv and the new gainAdapter created above.
		startWheel();
    }
	
	private String getCagnotte() {
		return cagnotte + " " + CaseGenerator.EURO_SYMBOL;
	}
	
	private String getChrono() {
		return Integer.toString(chrono) + " s";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen without a title bar; requestWindowFeature has to come before setContentView.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questiondechance_layout2);
		
		// Starts a new game; init then lowers the counter for the first round.
		nb_manche = MAX_MANCHE;
		cagnotte = 0;

		// getExtras() must be non-null here, so the launching intent has to carry extras; a true
		// noAds extra hides the ad view.
		findViewById(R.id.ad_view).setVisibility(getIntent().getExtras().getBoolean("noAds") ? View.GONE : View.VISIBLE);
		
		init();
	}

	// wheel methods
	public void startWheel() {
		gain_tv.setBackgroundDrawable(null);
		gain_tv.setText(null);
		
		gainAdapter.start();
		if(!gainAdapter.isStopped()) {
			gainAdapter.updateCurrentPosition();
			gainAdapter.notifyDataSetChanged();
		}
		
		Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
		voyelle_b.setEnabled(true);
    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
    	consonne_b.setEnabled(true);
    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
    	soummettre_b.setEnabled(true);
    	findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does something only while the wheel is spinning; it then displays the case it landed on,
	 * with that case's background, label and colour.
	 */
	public void stopWheel() {
		if(!gainAdapter.isStopped()) {
			gainAdapter.stop();
			
			Case gain = (Case) gainAdapter.getCurrentItem();
			gain_tv.setBackgroundResource(gain.getBackground());
			gain_tv.setText(gain.toString());
			gain_tv.setTextColor(gain.getColor());
		}
	}
	
	/**
	 * Reveals each answer position in list, then settles the turn. A vowel always costs
	 * MIN_VOYELLE. A consonant that matches pays list.size() times the case value (3 matches on
	 * _150 give 450), and a consonant that misses costs 20 seconds.
	 */
	public void update(List<Integer> list, boolean isConsonne) {
    	for(int i : list) {
    		reponseAdapter.addToShow(i);
			reponseAdapter.notifyDataSetChanged();
			reponse_tv.setText(reponseAdapter.getText());
    	}
    	
    	if(!isConsonne) {
			showInfo("Vous payez " + MIN_VOYELLE + CaseGenerator.EURO_SYMBOL);
			cagnotte -= MIN_VOYELLE;
			cagnotte_tv.setText(getCagnotte());
		} else if(!list.isEmpty()) {
			int val;
			switch((Case) gainAdapter.getCurrentItem()) {
			case _0:
				val = 0;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				break;
			case _50:
				val = 50;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			case _100:
				val = 100;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			case _150:
				val = 150;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			case _200:
				val = 200;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			case _250:
				val = 250;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			case _300:
				val = 300;
				showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
				cagnotte += list.size() * val;
				cagnotte_tv.setText(getCagnotte());
				break;
			// A coin flip: one side pays 500 per occurrence, the other takes a flat 500 from the
			// pot, clamped at zero.
			case MYSTERE:
				Random r = new Random();
				int i = r.nextInt(2);
				if(i == 0) {
					val = 500;
					showInfo("Vous gagnez " + list.size() + " x " + val + CaseGenerator.EURO_SYMBOL);
					cagnotte += (list.size() * val);
					cagnotte_tv.setText(getCagnotte());
				} else {
					val = 500;
					showInfo("Vous perdez " + val + CaseGenerator.EURO_SYMBOL);
					cagnotte = Math.max(cagnotte - val, 0);
					cagnotte_tv.setText(getCagnotte());
				}
				break;
			default:
				break;
			}
		} else {
			int val = 20;
			showInfo("Vous perdez " + val + " secondes");
			chrono = Math.max(chrono - val, 0);
			chrono_tv.setText(getChrono());
		}
    	
    	if(resultat_runnable == null) {
    		resultat_runnable = new Runnable() {
    			@Override
    			public void run() {
    				startWheel();
    			}
    		};
    	}
    	
    	Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
		voyelle_b.setEnabled(false);
    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
    	consonne_b.setEnabled(false);
    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
    	soummettre_b.setEnabled(false);
		// A solved answer ends the round at once. Otherwise the wheel restarts after 1 second, and
		// the buttons stay disabled until it does.
		if(reponseAdapter.isSolved()) {
			showScore();
		} else {
			gain_tv.postDelayed(resultat_runnable, 1000);
		}
	}
	
	// activity methods
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = true;
    	// Back asks for confirmation instead of closing the screen. Returning true keeps the
    	// default back handling from running.
    	if(keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
	    	final Dialog dial = new Dialog(this);
	    	dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dial.setContentView(R.layout.alert_layout);
	    	dial.show();
	    	
	    	TextView info_tv = (TextView) dial.findViewById(R.id.alert_tv);
	    	info_tv.setText(R.string.alert_2);
	    	
	    	Button yes_b = (Button) dial.findViewById(R.id.yes_b);
	    	yes_b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The countdown is stopped before finishing so that no pending tick can call
					// showScore on a closing screen.
					chrono_tv.removeCallbacks(chrono_runnable);
					if(dial.isShowing()) {
		    			dial.dismiss();
		    		}
					finish();
				}
			});
	    	
	    	Button no_b = (Button) dial.findViewById(R.id.no_b);
	    	no_b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dial.isShowing()) {
		    			dial.dismiss();
		    		}
				}
			});
    	} else {
    		handled = super.onKeyDown(keyCode, event);
    	}
        return handled;
    }
    
    @Override
    public void onDestroy() {
    	// Removes a pending tick so that the countdown does not run after the activity is
    	// destroyed.
    	chrono_tv.removeCallbacks(chrono_runnable);
    	super.onDestroy();
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		
		int keyCode = event.getKeyCode();
		if(!EVENT_KEYS.contains(keyCode)) {
			handled = super.dispatchKeyEvent(event);
		} else {
			String diplayLabel = String.valueOf(event.getDisplayLabel());

			if(keyboardView.getKeyboard().equals(consonne_keyboard)) {
				// A letter already found is ignored and the keyboard stays open. Otherwise its
				// display label is searched for in the answer data, and update is always called,
				// even when nothing matched.
				if(!alreadyFound.contains(keyCode)) {
					List<Integer> list = Tool.getStringPosition(reponseAdapter.getDatas(), diplayLabel);
					if(!list.isEmpty()) {
						alreadyFound.add(keyCode);
					}
					update(list, true);
					keyboardView.hide();
				}
			} else if(keyboardView.getKeyboard().equals(voyelle_keyboard)) {
				if(!alreadyFound.contains(keyCode)) {
					List<Integer> list = Tool.getStringPosition(reponseAdapter.getDatas(), diplayLabel);
					if(!list.isEmpty()) {
						alreadyFound.add(keyCode);
					}
					update(list, false);
					keyboardView.hide();
				}
			} else {
				// ENTER compares the typed guess with the answer. A match reveals every position
				// and ends the round; a mismatch costs 30 seconds, clears the guess and enables
				// the action buttons again.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					if(reponseAdapter.isSolved(reponse)) {
						List<Integer> list = Tool.getPositions(reponseAdapter.getDatas());
						for(int i : list) {
							reponseAdapter.addToShow(i);
    			    		reponseAdapter.notifyDataSetChanged();
						}
						reponse = "";
						info_tv.setText(reponse);
						showScore();
					} else {
						reponse = "";
						int val = 30;
						showInfo("Vous perdez " + val + " secondes");
						chrono = Math.max(chrono - val, 0);
						chrono_tv.setText(getChrono());
						
						Button voyelle_b = (Button) findViewById(R.id.voyelle_b);
	    		    	voyelle_b.setEnabled(true);
	    		    	Button consonne_b = (Button) findViewById(R.id.consonne_b);
	    		    	consonne_b.setEnabled(true);
	    		    	Button soummettre_b = (Button) findViewById(R.id.soumettre_b);
	    		    	soummettre_b.setEnabled(true);
	    		    	findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
					}
					
					keyboardView.hide();
				} else if(keyCode == KeyEvent.KEYCODE_DEL) {
					// Deleting from an empty guess leaves it empty.
					if(reponse.length() > 0) {
						reponse = reponse.substring(0, reponse.length() - 1);
					}
					info_tv.setText(reponse);
				} else {
					// Every other intercepted key appends its display label to the guess.
					reponse += diplayLabel;
					info_tv.setText(reponse);
				}
			}
		}
		
		return handled;
	}
}
