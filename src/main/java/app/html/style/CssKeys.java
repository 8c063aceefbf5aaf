package app.html.style;

import javax.swing.text.html.CSS;

/**
 * The CSS keys that the table reads.
 */
public final class CssKeys {

    public static final CSS.Attribute CELL_SPACING = CustomCssAttributes.BORDER_SPACING;
    public static final CSS.Attribute BORDER_COLLAPSE = CustomCssAttributes.BORDER_COLLAPSE;
}
