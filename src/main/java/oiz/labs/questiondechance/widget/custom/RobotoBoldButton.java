/*
 * Button drawn in Roboto Bold. Both constructors pass FontPath.ROBOTO_BOLD to ACustomButton, which
 * loads the font and applies it.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoBoldButton extends ACustomButton {

    public RobotoBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs, FontPath.ROBOTO_BOLD);
    }

    public RobotoBoldButton(Context context){
        super(context, FontPath.ROBOTO_BOLD);
    }
}
