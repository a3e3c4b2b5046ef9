/*
 * TextView drawn in Roboto Regular. Both constructors pass FontPath.ROBOTO_REGULAR to
 * ACustomTextView, which loads the font from assets.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoRegularTextView extends ACustomTextView {
    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs, FontPath.ROBOTO_REGULAR);
    }

    public RobotoRegularTextView(Context context){
        super(context, FontPath.ROBOTO_REGULAR);
    }
}
