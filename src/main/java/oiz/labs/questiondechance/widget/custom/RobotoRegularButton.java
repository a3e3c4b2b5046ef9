/*
 * Button drawn in Roboto Regular. Both constructors pass FontPath.ROBOTO_REGULAR to ACustomButton,
 * which loads the font and sets it.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoRegularButton extends ACustomButton {

    public RobotoRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs, FontPath.ROBOTO_REGULAR);
    }

    public RobotoRegularButton(Context context){
        super(context, FontPath.ROBOTO_REGULAR);
    }
}
