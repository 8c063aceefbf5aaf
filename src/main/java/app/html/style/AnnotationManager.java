package app.html.style;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * The annotations of one view: its note, the title attribute of its element, shown as a marker and
 * a tooltip, and the resize cursor on its edges.
 */
public final class AnnotationManager {

    /** The size of the marker in the top right corner. */
    private static final int MARKER_SIZE = 6;
    /** How near the trailing edge the resize cursor shows. */
    private static final int EDGE = 3;

    private String note;

    public void refreshAnnotations(final View view) {
        final AttributeSet attributes = view.getElement().getAttributes();
        note = attributes.isDefined(HTML.Attribute.TITLE) ? attributes.getAttribute(HTML.Attribute.TITLE).toString() : null;
    }

    public void paintAnnotations(final Graphics g, final Shape allocation) {
        if (note != null) {
            final Rectangle r = allocation.getBounds();
            g.setColor(Color.ORANGE);
            g.fillRect(r.x + r.width - MARKER_SIZE, r.y, MARKER_SIZE, MARKER_SIZE);
        }
    }

    public String getToolTipText(final float x, final float y, final Rectangle allocation) {
        return note != null && allocation.contains(x, y) ? note : null;
    }

    /**
     * @return E_RESIZE for X_AXIS or S_RESIZE for Y_AXIS when the point lies on that trailing edge,
     * else null.
     */
    public Cursor getCursor(final MouseEvent e, final int axis, final Rectangle a, final Point pt) {
        if (!new Rectangle(a.x, a.y, a.width + 1, a.height + 1).contains(pt)) {
            return null;
        }
        if (axis == View.X_AXIS && pt.x >= a.x + a.width - EDGE) {
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        } else if (axis == View.Y_AXIS && pt.y >= a.y + a.height - EDGE) {
            return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        }
        return null;
    }
}
