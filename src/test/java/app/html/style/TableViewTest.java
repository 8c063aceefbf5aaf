/*
 * Checks the table view's layout, painting and structure queries against small HTML tables shown
 * in a JEditorPane. Each test builds its own pane from an HTML snippet with the local pane helper.
 * It then finds the TableView and cell views through the shared Panes helpers and compares column
 * starts and spans, cell allocations, rendered pixels or span parsing with values worked out from
 * the markup. The JUnit rule below wraps every test method.
 */
package app.html.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.ephox.editlive.common.EditorSettings;

public class TableViewTest {

    @Rule
    public final TestRule onEventDispatchThread = Panes.onEventDispatchThread();

    /**
     * Three columns and three rows, with cells in document order: 0 is the colspan cell, 1 is "c",
     * 2 is the four-line rowspan cell, 3 and 4 are "a" and "b", and 5 and 6 are "x" and "y".
     * Because cell 2 holds column 0 in the last row, "x" falls in column 1.
     */
    private static final String SPANS = "<table cellspacing=4><tr><td colspan=2>wide wide wide</td><td>c</td></tr>"
            + "<tr><td rowspan=2>r<br>r<br>r<br>r</td><td>a</td><td>b</td></tr><tr><td>x</td><td>y</td></tr></table>";

    /**
     * Wraps the snippet in a body element so that every test builds its pane the same way.
     */
    private static JEditorPane pane(final String body) {
        return Panes.pane("<body>" + body + "</body>", new EditorSettings(false));
    }

    /**
     * Index n counts TD elements in document order across the whole table, not within a row.
     */
    private static View cell(final JEditorPane pane, final int n) {
        return Panes.view(pane, Panes.element((HTMLDocument) pane.getDocument(), HTML.Tag.TD, n));
    }

    @Test
    public void laysOutSpansAndSpacingAndAgainAfterTyping() throws Exception {
        final JEditorPane pane = pane(SPANS);
        final TableView table = Panes.table(pane, 0);
        final int[] starts = table.getColumnStarts();
        final int[] spans = table.getColumnSpans();
        assertEquals(3, starts.length);
        // With cellspacing 4, the first column starts one gap in, and each later column starts one
        // span plus one gap after the one before it.
        assertEquals(4, starts[0]);
        assertEquals(starts[0] + spans[0] + 4, starts[1]);
        // the colspan cell covers its two columns and the gap between them
        assertEquals(starts[1] + spans[1] - starts[0], Panes.allocation(pane, cell(pane, 0)).width);
        // the rowspan cell reaches the bottom of the next row
        final Rectangle rowspan = Panes.allocation(pane, cell(pane, 2));
        final Rectangle below = Panes.allocation(pane, cell(pane, 5));
        assertEquals(below.y + below.height, rowspan.y + rowspan.height);
        // the rows under it are raised to fit it, less the pixel each track gives up in the layout
        assertTrue(rowspan.height >= cell(pane, 2).getPreferredSpan(View.Y_AXIS) - 2);
        // Cell 5 sits in column 1, so its x, taken relative to the table and past the left inset,
        // must equal that column's start.
        assertEquals(starts[1], below.x - Panes.allocation(pane, table).x - table.getCellLayout().getInsets().left);

        // The span is saved first so that it can be compared after the edit; cell 1 is "c", the
        // only cell in column 2.
        final int before = spans[2];
        pane.getDocument().insertString(cell(pane, 1).getStartOffset(), "longer text in c", null);
        Panes.layout(pane);
        assertTrue(table.getColumnSpans()[2] > before);
    }

    @Test
    public void paintsBackgroundBorderCellsAndMarker() {
        final JEditorPane pane = pane("<table title=note border=3 bgcolor=#00ff00><caption>cap</caption>"
                + "<tr><td>aaaa</td><td>bbbb</td></tr></table>");
        final BufferedImage image = Panes.layout(pane);
        final TableView table = Panes.table(pane, 0);
        final Rectangle a = Panes.allocation(pane, table);
        final Rectangle cell = Panes.allocation(pane, cell(pane, 0));
        // One pixel right of the first cell lies in the spacing gap, where the bgcolor fill shows
        // through.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(cell.x + cell.width + 1, cell.y + cell.height / 2));
        // Two pixels below the top at mid-width, the pixel stays white rather than taking the
        // green table background.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(a.x + a.width / 2, a.y + 2));
        // Inside the three-pixel table border, near the bottom-left corner.
        assertEquals(Color.GRAY.getRGB(), image.getRGB(a.x + 1, a.y + a.height - 2));
        // The cell's own left edge is drawn gray as well.
        assertEquals(Color.GRAY.getRGB(), image.getRGB(cell.x, cell.y + cell.height / 2));
        // The marker is an orange pixel two pixels in from the top-right corner.
        assertEquals(Color.ORANGE.getRGB(), image.getRGB(a.x + a.width - 2, a.y + 2));
    }

    @Test
    public void answersItsStructure() throws Exception {
        // substring(21) drops the 21-character opening tag of SPANS, so these rows have border 2
        // and a caption but no cellspacing.
        final JEditorPane pane = pane("<table border=2 style='float: left'><caption>cap</caption>" + SPANS.substring(21));
        final TableView table = Panes.table(pane, 0);
        assertEquals(4, table.getRowCount());
        // The caption is view 0 and is not a row, so rowAt(0) gives null; the rows are views 1 to
        // 3.
        assertNull(table.rowAt(0));
        assertEquals(2, table.rowAt(2).getViewIndex());
        assertEquals(2, TableView.getColspan(cell(pane, 0)));
        assertEquals(2, TableView.getRowspan(cell(pane, 2)));
        // The rowspan cell sits in row view 2 and covers view 3, so its height is the distance
        // measured across those two rows.
        assertEquals(Panes.allocation(pane, cell(pane, 2)).height, table.distanceBetweenRows(2, 3));
        assertEquals(2, table.getCellLayout().getInsets().top);
        assertTrue(table.isFloating());
        assertTrue(table.getTableRequirements().preferred >= table.getTableRequirements().minimum);

        // a click in the rowspan cell, beside the row below its own, lands in that cell
        final Rectangle rowspan = Panes.allocation(pane, cell(pane, 2));
        final int pos = pane.viewToModel(new java.awt.Point(rowspan.x + 2, rowspan.y + rowspan.height - 3));
        final Element r = cell(pane, 2).getElement();
        assertTrue(pos >= r.getStartOffset() && pos < r.getEndOffset());

        // After the layout is dropped and rebuilt, the same three columns must come back.
        table.invalidateLayout();
        Panes.layout(pane);
        assertEquals(3, table.getColumnStarts().length);
    }

    @Test
    public void assignsColumnsPastARowspan() {
        final JEditorPane pane = pane("<table><tr><td rowspan=3>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr>"
                + "<tr><td>e</td></tr></table>");
        // Cell 2 ("c") skips column 0, which the rowspan cell still holds, and so gets column 1;
        // "d" follows in column 2. In the third row, "e" again starts at column 1.
        assertEquals(1, ((CellView) cell(pane, 2)).getColumn());
        assertEquals(2, ((CellView) cell(pane, 3)).getColumn());
        assertEquals(1, ((CellView) cell(pane, 4)).getColumn());
    }

    @Test
    public void spreadsAColspanOverItsColumns() {
        final JEditorPane pane = pane("<table cellspacing=0><tr><td colspan=2>averyveryverylongunbreakableword</td></tr>"
                + "<tr><td>a</td><td>b</td></tr></table>");
        final TableView table = Panes.table(pane, 0);
        final View wide = cell(pane, 0);
        final int[] spans = table.getColumnSpans();
        // Two pixels of slack cover rounding when the wide cell's minimum is split. The second
        // check requires the two columns to share it about evenly.
        assertTrue(spans[0] + spans[1] >= wide.getMinimumSpan(View.X_AXIS) - 2);
        assertTrue(Math.abs(spans[0] - spans[1]) <= 2);
    }

    @Test
    public void collapsedTracksOverlapAndTheLastEndsPastTheTarget() {
        final JEditorPane pane = pane("<table width=300 cellspacing=8 style='border-collapse: collapse'>"
                + "<tr><td>a</td><td>b</td></tr></table>");
        final TableView table = Panes.table(pane, 0);
        final int[] starts = table.getColumnStarts();
        final int[] spans = table.getColumnSpans();
        // Under border-collapse, cellspacing 8 has no effect. The first column starts at -1, each
        // later column overlaps the one before by a pixel, and the last ends at 300 - 2 + 1 = 299.
        assertEquals(-1, starts[0]);
        assertEquals(starts[0] + spans[0] - 1, starts[1]);
        assertEquals(300 - 2 + 1, starts[1] + spans[1]);
    }

    @Test
    public void aFixedWidthBelowTheContentMinimumKeepsTheMinimum() {
        final TableView table = Panes.table(pane("<table width=10><tr><td>unbreakable</td></tr></table>"), 0);
        // Width 10 cannot fit the word, so minimum, preferred and maximum all equal the content
        // minimum.
        final int min = table.getTableRequirements().minimum;
        assertTrue(min > 10);
        assertEquals(min, table.getTableRequirements().preferred);
        assertEquals(min, table.getTableRequirements().maximum);
    }

    @Test
    public void aPercentageCellTakesItsShareOfTheWidth() {
        final TableView table = Panes.table(pane("<table width=400 cellspacing=0><tr><td width='25%'>a</td><td>b</td></tr>"
                + "</table>"), 0);
        final int[] spans = table.getColumnSpans();
        // 25% of the combined spans, within 0.02.
        assertEquals(0.25, spans[0] / (double) (spans[0] + spans[1]), 0.02);
        // percentages given in the first row alone that add up to more than the whole share it
        final int[] shared = Panes.table(pane("<table width=400 cellspacing=0><tr><td width='30%'>a</td>"
                + "<td width='90%'>averyverylongword</td></tr><tr><td>c</td><td>d</td></tr></table>"), 0).getColumnSpans();
        // Here 30% + 90% = 120%, so each share is scaled to the 400 px: 30/120 × 400 = 100 and
        // 90/120 × 400 = 300.
        assertEquals(100, shared[0], 2);
        assertEquals(300, shared[1], 3);
    }

    @Test
    public void aTrailingPlaceholderDoesNotCloseTheTable() {
        final String rows = "<table style='border-collapse: collapse'><tr><td>a</td></tr><tr><td>b</td></tr>";
        final JEditorPane pane = pane(rows + "<!-- note --></table>");
        final TableView withPlaceholder = Panes.table(pane, 0);
        // The comment becomes row view 2 and counts in getRowCount.
        assertTrue(withPlaceholder.getView(2) instanceof PlaceholderView);
        assertEquals(3, withPlaceholder.getRowCount());
        // the first row starts one pixel up; the last row, not the placeholder, ends one pixel past the table
        final int height = Panes.allocation(pane, withPlaceholder).height;
        // The distance runs from -1 to height + 1, which is height + 2, so subtracting one pixel
        // gives height + 1.
        assertEquals(height + 1, withPlaceholder.distanceBetweenRows(0, 1) - 1);
    }

    @Test
    public void excludeCaptionTakesTheCaptionAndItsInsets() {
        final TableView table = Panes.table(pane("<table><caption style='padding: 2'>cap</caption><tr><td>a</td></tr>"
                + "</table>"), 0);
        final CaptionView caption = (CaptionView) table.getView(0);
        final Rectangle r = new Rectangle(0, 0, 100, 100);
        table.excludeCaption(r);
        // The amount cut from the top is the caption's preferred height, plus 2 px of padding at
        // the top and 2 px at the bottom, plus 1. If the caption is 15 px high, w is 20 and r
        // becomes (0, 20, 100, 80); x and width are unchanged.
        final int w = (int) caption.getPreferredSpan(View.Y_AXIS) + 2 + 2 + 1;
        assertArrayEquals(new int[] {0, w, 100, 100 - w}, new int[] {r.x, r.y, r.width, r.height});
    }

    @Test
    public void aSpanThatIsNotANumberCountsAsOne() {
        final JEditorPane pane = pane("<table><tr><td colspan=two rowspan=x>a</td><td>b</td></tr></table>");
        // Non-numeric colspan and rowspan values fall back to 1, so "b" takes column 1.
        assertEquals(1, TableView.getColspan(cell(pane, 0)));
        assertEquals(1, TableView.getRowspan(cell(pane, 0)));
        assertEquals(1, ((CellView) cell(pane, 1)).getColumn());
    }
}
