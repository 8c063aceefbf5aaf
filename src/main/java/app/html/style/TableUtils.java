/*
 * Tells whether a table element floats left or right, reading its CSS float through the editor's
 * style sheet.
 */
package app.html.style;

import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

import com.ephox.editlive.java2.editor.EditorStyleSheet;

public final class TableUtils
{

    /**
     * @return true when the table's CSS float is left or right.
     */
    public static boolean isFloating(Element table)
    {
        // The casts need an HTMLDocument whose style sheet is an EditorStyleSheet; any other
        // throws ClassCastException.
        EditorStyleSheet sheet = (EditorStyleSheet) ((HTMLDocument) table.getDocument()).getStyleSheet();
        Object value = sheet.getViewAttributeSet(table).getAttribute(CSS.Attribute.FLOAT);
        // A missing float or any other value, such as "none", gives false.
        return value != null && ("left".equals(value.toString()) || "right".equals(value.toString()));
    }
}
