package oiz.labs.questiondechance.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Classe de base des {@link android.widget.Button} qui appliquent une police de
 * caractères chargée depuis les assets de l'application.
 */
public abstract class ACustomButton extends Button {

    /**
     * Held per instance, so the font is loaded from the assets again for every button that is
     * built.
     */
    private Typeface typeFace = null;

    /**
     * Used when the button is inflated from a layout; the font is applied after the layout
     * attributes are read.
     */
    public ACustomButton(Context context, AttributeSet attrs, String fontPath) {
        super(context, attrs);
        if(typeFace == null)
            typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        super.setTypeface(typeFace);
    }

    /**
     * Used when the button is built in code; fontPath must name a file inside the app's assets.
     */
    public ACustomButton(Context context, String fontPath){
        super(context);
        if(typeFace == null)
            typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        super.setTypeface(typeFace);
    }
}
