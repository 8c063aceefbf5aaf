package app.html.style;

import java.awt.Color;

import javax.swing.text.html.StyleSheet;

public final class ColorValues {

    private static final StyleSheet COLORS = new StyleSheet();

    /**
     * @return the CSS color (a name, #rgb, #rrggbb, rgb() or a converted value whose text is one),
     * or null when it is none.
     */
    public static Color toColor(final Object value) {
        return value instanceof Color ? (Color) value : COLORS.stringToColor(value.toString().trim());
    }
}
