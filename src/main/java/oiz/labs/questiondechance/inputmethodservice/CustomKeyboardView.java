package oiz.labs.questiondechance.inputmethodservice;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Clavier affiché dans l'écran de jeu à la place du clavier du système.
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(Keyboard keyboard) {
		setKeyboard(keyboard);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE, not INVISIBLE, so the keyboard gives its space back to the layout.
		setVisibility(View.GONE);
	}

	/**
	 * Hands each pressed key to the activity as a key event, read by its dispatchKeyEvent.
	 */
	public static class BasicOnKeyboardActionListener implements OnKeyboardActionListener {
		private Activity mActivity;

		public BasicOnKeyboardActionListener(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Only a down event is sent, never an up, so the activity has to act on ACTION_DOWN;
			// the code is the key's primaryCode from the keyboard layout.
			mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	}
}
