/*
 * Base for TextViews drawn in a font from the app's assets. Each constructor loads the Typeface
 * from fontPath and sets it on the view.
 */
package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class ACustomTextView extends TextView {
    private Typeface typeFace = null;

    /**
     * Called when the view is inflated from layout XML. fontPath is relative to the assets folder,
     * for example FontPath.ROBOTO_BOLD.
     */
    public ACustomTextView(Context context, AttributeSet attrs, String fontPath) {
        super(context, attrs);
        if(typeFace == null)
            typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        super.setTypeface(typeFace);
    }

    public ACustomTextView(Context context, String fontPath){
        super(context);
        if(typeFace == null)
            typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        super.setTypeface(typeFace);
    }
}
