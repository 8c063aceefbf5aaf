package app.html.style;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;

import com.ephox.editlive.java2.editor.EditorStyleSheet;

public final class CssValueConverter {

    /**
     * @return the value in the typed form that the sheet's addCSSAttribute makes of it, or null
     * where it makes none.
     */
    public static Object convert(final EditorStyleSheet styleSheet, final CSS.Attribute key, final String value) {
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        styleSheet.addCSSAttribute(attributes, key, value);
        return attributes.getAttribute(key);
    }
}
