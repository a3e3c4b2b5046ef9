/*
 * TextView drawn in Roboto Bold. Both constructors pass FontPath.ROBOTO_BOLD to ACustomTextView,
 * which loads the font from assets.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoBoldTextView extends ACustomTextView {
    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs, FontPath.ROBOTO_BOLD);
    }

    public RobotoBoldTextView(Context context){
        super(context, FontPath.ROBOTO_BOLD);
    }
}
