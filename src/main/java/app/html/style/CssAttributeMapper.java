package app.html.style;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.CSS;

import com.ephox.editlive.java2.editor.EditorStyleSheet;

/**
 * Maps values to CSS attribute sets as the style sheet converts them.
 */
public final class CssAttributeMapper {

    /** The four border widths. */
    public static final CSS.Attribute[] BORDER_ATTRIBUTES = {
            CSS.Attribute.BORDER_TOP_WIDTH,
            CSS.Attribute.BORDER_RIGHT_WIDTH,
            CSS.Attribute.BORDER_BOTTOM_WIDTH,
            CSS.Attribute.BORDER_LEFT_WIDTH};

    /**
     * @return a set holding the CSS attribute as the sheet's addCSSAttribute converts it, with
     * shorthands expanded.
     */
    public static AttributeSet toCss(final EditorStyleSheet styleSheet, final Object key, final Object value) {
        final PlainAttributeSet attributeSet = new PlainAttributeSet();
        styleSheet.addCSSAttribute(attributeSet, (CSS.Attribute) key, value.toString());
        return attributeSet;
    }

    /**
     * @return the four paddings of a table's cellpadding.
     */
    public static AttributeSet cellPadding(final EditorStyleSheet styleSheet, final String value) {
        return toCss(styleSheet, CSS.Attribute.PADDING, value);
    }
}
