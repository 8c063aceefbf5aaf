/*
 * Drives the table view inside a real, laid-out editor pane. It covers tooltips taken from the
 * table title, resize cursors at the right and bottom edges, caret moves across cells, past a
 * marker element and out of the table, block-caret rectangles at the table edges, click mapping in
 * a caption and on a marker, and when a border painter is made. Every pane comes from Panes
 * already laid out, and the test points are offsets from the table's allocation rectangle.
 */
package app.html.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.ephox.editlive.common.EditorSettings;

public class EditorTest {

    /**
     * Runs every test on the event dispatch thread through the rule from Panes.
     */
    @Rule
    public final TestRule onEventDispatchThread = Panes.onEventDispatchThread();

    private static JEditorPane pane(final String body) {
        // Settings of false give a pane on which a border painter is made, as the last test shows;
        // settings of true or null give none.
        return Panes.pane("<body>" + body + "</body>", new EditorSettings(false));
    }

    private static MouseEvent mouseAt(final JEditorPane pane, final Point p) {
        // A plain move event at p with no buttons or modifiers, used both for tooltip queries and
        // for cursor queries.
        return new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false);
    }

    @Test
    public void showsTheTableNoteAndResizeCursors() {
        final JEditorPane pane = pane("<table title='a note'><tr><td>cell</td></tr></table><p>after</p>");
        final TableView table = Panes.table(pane, 0);
        final Rectangle a = Panes.allocation(pane, table);
        final Point inside = new Point(a.x + 5, a.y + 5);
        assertEquals("a note", pane.getToolTipText(mouseAt(pane, inside)));
        // A point five pixels below the table's bottom lies outside the table, so no tooltip is
        // returned.
        assertNull(pane.getToolTipText(mouseAt(pane, new Point(a.x + 5, a.y + a.height + 5))));

        // These points are one pixel in from the right and bottom edges. By contrast, the point
        // five pixels in from the top-left corner gets no resize cursor on either axis.
        final Point right = new Point(a.x + a.width - 1, a.y + 5);
        final Point bottom = new Point(a.x + 5, a.y + a.height - 1);
        assertEquals(Cursor.E_RESIZE_CURSOR, table.getCursorFor(mouseAt(pane, right), View.X_AXIS, right, a).getType());
        assertEquals(Cursor.S_RESIZE_CURSOR, table.getCursorFor(mouseAt(pane, bottom), View.Y_AXIS, bottom, a).getType());
        assertNull(table.getCursorFor(mouseAt(pane, inside), View.X_AXIS, inside, a));
        assertNull(table.getCursorFor(mouseAt(pane, inside), View.Y_AXIS, inside, a));
    }

    @Test
    public void movesTheCaretThroughAndOutOfTheTable() throws Exception {
        final JEditorPane pane = pane("<table><tr><td>ab</td><td>cd</td></tr><tr><td>ef</td><td>gh</td></tr></table>"
                + "<p>after</p>");
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        final int a = Panes.element(doc, HTML.Tag.TD, 0).getStartOffset();
        // a marker element before "cd" is stepped over
        final SimpleAttributeSet marker = new SimpleAttributeSet();
        marker.addAttribute(StyleConstants.NameAttribute, new CustomTagMarker("eljcustomtag"));
        // a + 3 is the start of the second cell: "ab" and its line end fill a to a + 2. The marker
        // therefore lies just before "cd".
        doc.insertString(a + 3, "*", marker);
        // Lays the pane out again so the views include the inserted marker before the caret is
        // moved.
        Panes.layout(pane);

        // From a + 1, one forward step reaches a + 2, the end of "ab". The next step lands at a +
        // 4, passing over both the cell boundary and the marker at a + 3.
        pane.setCaretPosition(a + 1);
        move(pane, DefaultEditorKit.forwardAction);
        assertEquals(a + 2, pane.getCaretPosition());
        move(pane, DefaultEditorKit.forwardAction);
        assertEquals(a + 4, pane.getCaretPosition());
        move(pane, DefaultEditorKit.downAction);
        final Element below = Panes.element(doc, HTML.Tag.TD, 3);
        // From the second column, the down step lands somewhere in the fourth cell, "gh", so only
        // a range of offsets is checked.
        assertTrue(pane.getCaretPosition() >= below.getStartOffset() && pane.getCaretPosition() < below.getEndOffset());
        // last is the final offset inside the table. One forward step from there reaches last + 1,
        // just outside the table.
        final int last = Panes.table(pane, 0).getEndOffset() - 1;
        pane.setCaretPosition(last);
        move(pane, DefaultEditorKit.forwardAction);
        assertEquals(last + 1, pane.getCaretPosition());
    }

    private static void move(final JEditorPane pane, final String action) {
        pane.getActionMap().get(action).actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void drawsTheBlockCaretAtTheTableEdges() throws Exception {
        final JEditorPane pane = pane("<table><tr><td>cell</td></tr></table><p>after</p>");
        final TableView table = Panes.table(pane, 0);
        final Rectangle a = Panes.allocation(pane, table);
        final EditorCaret caret = (EditorCaret) pane.getCaret();
        // In block mode, the start offset maps to a one-pixel bar at the table's left edge
        // spanning its full height. The end offset, with backward bias, maps to a matching bar at
        // its right edge.
        caret.setMode(EditorCaret.BLOCK_MODE);
        pane.setCaretPosition(table.getStartOffset());
        assertEquals(new Rectangle(a.x, a.y, 1, a.height), table.modelToView(table.getStartOffset(), a, Position.Bias.Forward));
        pane.setCaretPosition(table.getEndOffset());
        assertEquals(new Rectangle(a.x + a.width - 1, a.y, 1, a.height),
                table.modelToView(table.getEndOffset(), a, Position.Bias.Backward));
        // Back in text mode, the table's mapping equals the pane's ordinary text mapping at the
        // same offset.
        caret.setMode(EditorCaret.TEXT_MODE);
        pane.setCaretPosition(table.getStartOffset());
        assertEquals(pane.modelToView(table.getStartOffset()), table.modelToView(table.getStartOffset(), a, Position.Bias.Forward));
    }

    @Test
    public void mapsClicksInTheCaptionAndOnATbodyMarker() throws Exception {
        final JEditorPane captioned = pane("<table><caption>caption</caption><tr><td>cell</td></tr></table>");
        final Element caption = Panes.element((HTMLDocument) captioned.getDocument(), HTML.Tag.CAPTION, 0);
        final Rectangle c = Panes.allocation(captioned, Panes.view(captioned, caption));
        // A click a quarter of the way across the caption, at half its height, maps to the
        // caption's end offset.
        assertEquals(caption.getEndOffset(), captioned.viewToModel(new Point(c.x + c.width / 4, c.y + c.height / 2)));

        final JEditorPane pane = pane("<table><tr><td>cell</td></tr></table>");
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();

        final SimpleAttributeSet marker = new SimpleAttributeSet();
        marker.addAttribute(StyleConstants.NameAttribute, new CustomTagMarker("eljcustomtag"));
        // A marker whose SRC is "tbody", inserted at the first cell's start.
        marker.addAttribute(HTML.Attribute.SRC, "tbody");
        final int start = Panes.element(doc, HTML.Tag.TD, 0).getStartOffset();
        doc.insertString(start, "*", marker);
        Panes.layout(pane);
        final Rectangle m = pane.modelToView(start);
        // A click at the marker's left edge maps to the offset after it, start + 1, not to the
        // marker itself.
        assertEquals(start + 1, pane.viewToModel(new Point(m.x, m.y + m.height / 2)));
    }

    @Test
    public void makesTheBorderPainterOnlyInAnEditableRangeWithBordersShown() {
        final String table = "<table><tr><td>cell</td></tr></table>";
        assertNotNull(Panes.table(pane(table), 0).getBorderPainter());
        // No painter is made inside a contenteditable=false div, nor with settings of true, nor
        // with null settings.
        assertNull(Panes.table(pane("<div contenteditable=false>" + table + "</div>"), 0).getBorderPainter());
        assertNull(Panes.table(Panes.pane("<body>" + table + "</body>", new EditorSettings(true)), 0).getBorderPainter());
        assertNull(Panes.table(Panes.pane("<body>" + table + "</body>", null), 0).getBorderPainter());
    }
}
