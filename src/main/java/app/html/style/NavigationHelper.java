package app.html.style;

import java.awt.Point;
import java.awt.Shape;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.Utilities;
import javax.swing.text.View;

/**
 * Moves the caret through the views of a table.
 */
public final class NavigationHelper {

    /**
     * @return the next caret position from pos in the direction: east and west one character on,
     * north and south the position above or below at the caret's magic x; pos -1 starts from the
     * view's edge. A position on a custom-tag marker element is stepped over in the direction of
     * travel.
     * @throws IllegalArgumentException for an unknown direction
     */
    public static int getNextVisualPosition(final View view, final int pos, final Position.Bias b, final Shape a,
                                            final int direction, final Position.Bias[] biasRet)
            throws BadLocationException {
        biasRet[0] = Position.Bias.Forward;
        final JTextComponent c = (JTextComponent) view.getContainer();
        final int next;
        switch (direction) {
            case SwingConstants.EAST:
                next = pos == -1 ? view.getStartOffset() : pos + 1;
                break;
            case SwingConstants.WEST:
                next = pos == -1 ? view.getEndOffset() - 1 : pos - 1;
                break;
            case SwingConstants.NORTH:
                next = pos == -1 ? view.getEndOffset() - 1 : Utilities.getPositionAbove(c, pos, magicX(c, pos));
                break;
            case SwingConstants.SOUTH:
                next = pos == -1 ? view.getStartOffset() : Utilities.getPositionBelow(c, pos, magicX(c, pos));
                break;
            default:
                throw new IllegalArgumentException("Bad direction: " + direction);
        }
        final boolean forward = direction == SwingConstants.EAST || direction == SwingConstants.SOUTH;
        return stepOverMarkers((StyledDocument) view.getDocument(), next, forward);
    }

    private static int magicX(final JTextComponent c, final int pos) throws BadLocationException {
        final Point magic = c.getCaret().getMagicCaretPosition();
        return magic != null ? magic.x : c.modelToView(pos).x;
    }

    private static int stepOverMarkers(final StyledDocument doc, final int pos, final boolean forward) {
        int next = pos;
        while (next >= 0 && next < doc.getLength()) {
            final Element e = doc.getCharacterElement(next);
            if (!(e.getAttributes().getAttribute(StyleConstants.NameAttribute) instanceof CustomTagMarker)) {
                break;
            }
            next = forward ? e.getEndOffset() : e.getStartOffset() - 1;
        }
        return next;
    }
}
