/*
 * Asset-relative paths of the bundled Roboto fonts, passed as fontPath to the ACustomButton and
 * ACustomTextView constructors.
 */
package oiz.labs.questiondechance.widget.custom;

public class FontPath {

    public static final String ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
    public static final String ROBOTO_BOLD_ITALIC = "fonts/Roboto-BoldItalic.ttf";
    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
}
