/*
 * Caches a table's background color in refresh, and paint then fills the table's allocation, less
 * its caption, with that color. Paint uses whatever color the last refresh found.
 */
package app.html.style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Fills a table below its caption with its background color.
 */
public class BackgroundPainter
{

    private final TableView table;

    private Color background;

    public BackgroundPainter(TableView table)
    {
        this.table = table;
    }

    /**
     * Reads the table's background color: the CSS background-color, else the bgcolor attribute.
     */
    public final void refresh()
    {
        // The CSS background-color wins, and bgcolor is read only when the view's attributes give
        // none.
        Object value = table.getAttributes().getAttribute(StyleConstants.Background);
        AttributeSet element = table.getElement().getAttributes();
        if (value == null && element.isDefined(HTML.Attribute.BGCOLOR))
        {
            value = element.getAttribute(HTML.Attribute.BGCOLOR);
        }
        // The color stays null when neither value is set or ColorValues cannot read it, and paint
        // then draws nothing.
        background = value == null ? null : ColorValues.toColor(value);
    }

    public final void paint(Graphics g, Shape allocation)
    {
        if (background != null)
        {
            Rectangle r = ViewUtils.toRectangle(allocation);
            // Shrinks r so the fill stays off the caption.
            table.excludeCaption(r);
            g.setColor(background);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
    }
}
