/*
 * TextView drawn in Roboto Bold Italic, by passing FontPath.ROBOTO_BOLD_ITALIC to ACustomTextView.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoBoldItalicTextView extends ACustomTextView {
    /**
     * Called by layout inflation for views declared in XML.
     */
    public RobotoBoldItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs, FontPath.ROBOTO_BOLD_ITALIC);
    }

    public RobotoBoldItalicTextView(Context context){
        super(context, FontPath.ROBOTO_BOLD_ITALIC);
    }
}
