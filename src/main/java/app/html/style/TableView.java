/*
 * Lays out an HTML table as a vertical box whose children are rows, captions and placeholder
 * views. ensureLayout flattens those children into the rows list and gives each cell a column,
 * using per-row occupied-column marks so that earlier rowspans and colspans push later cells to
 * the right; this also sizes the column arrays. The minor-axis requirements merge cell widths into
 * per-column requirements, and the layout methods then bind columnAxis and rowAxis so that
 * layoutTracks can stretch or shrink the tracks to the target span. The layoutValid flag is
 * cleared by replace, forwardUpdate and the invalidate methods, and it decides when ensureLayout
 * rebuilds that structure. Painting, hit testing and caret placement add borders, background,
 * caption handling and annotations on top of the layout.
 */
package app.html.style;

import org.apache.commons.logging.LogFactory;
import com.ephox.editlive.common.EditorContext;
import com.ephox.editlive.common.HtmlElementUtils;
import com.ephox.editlive.java2.editor.EditorDocument;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Lays out an HTML table.
 *
 * A table consists of 1 or more rows which consist of
 * <i>RowView</i>s containing <i>CellView</i>s.
 *
 * Cell spans are tracked through {@link #columnAxis} and {@link #rowAxis}.
 */
public class TableView extends BoxView implements AnnotatableView, ResizableView
{

    /**
     * Attributes resolved from the stylesheet for this view; setPropertiesFromAttributes reads the
     * cell spacing and border-collapse values from them.
     */
    private AttributeSet viewAttributes;

    /**
     * False until ensureLayout rebuilds the rows and column arrays; replace, forwardUpdate,
     * invalidateLayout and invalidateStructure reset it so the next size query rebuilds them.
     */
    private boolean layoutValid;
    /**
     * Informations about rows and columns. Needed in order
     * to calculate sizes for a table.
     */
    private List<View> rows = new ArrayList<View>();

    /**
     * Number of columns in the table.
     */
    private int columnCount;

    /**
     * Requirements in the minor axis for each column.
     * columnRequirements are calculated from the columns rows and layouted afterwards.
     */
    SizeRequirements[] columnRequirements;

    /**
     * Requirements in the minor axis for the table.
     * The table must be exactly as wide so that column contents fit.
     */
    private final SizeRequirements tableRequirements = new SizeRequirements();

    /**
     * Whether table contains any row spans >1.
     */
    boolean hasRowSpan;

    /**
     * Track layout over the rows. layoutMajorAxis binds it to the box's own offset and span
     * arrays, so layoutTracks writes the row positions straight into them.
     */
    private RowAxis rowAxis = new RowAxis(this);

    /**
     * Track layout over the columns, bound to columnStarts and columnSpans in layoutMinorAxis
     * before layoutTracks runs.
     */
    private ColumnAxis columnAxis =
            new ColumnAxis(this);

    /**
     * Calculated span for each column
     */
    private int[] columnSpans;

    /**
     * Start positionions for each column. Has same order
     * as {@link #columnRequirements}.
     */
    private int[] columnStarts;

    /**
     * The sum of all cell widths given in percentage.
     */
    float percentWidthSum;

    /**
     * The cellspacing
     */
    int cellSpacing = 2;

    /**
     * The horizontal alignment of the table (float left, float right, center).
     */
    private float alignment = 0f;

    /**
     * Supplies the table insets and paints table decorations; update is called before each
     * structure check so its values follow the element.
     */
    private TableLayoutHelper tableLayout;

    private BackgroundPainter backgroundPainter;

    /**
     * Created only when editor settings exist, the table lies in an editable range and table
     * borders are not hidden; every use checks for null.
     */
    private BorderPainter borderPainter;

    /**
     * Whether the table borders collapse (border-collapse: collapse).
     */
    private boolean collapsed;

    /**
     * Indent used by the previous minor axis layout.
     */
    private float lastMinorAlignment;
    /**
     * Set only when calculateMinorAxisRequirements has to create its own result; layoutMinorAxis
     * reads it to tell whether the table width is fixed (minimum, preferred and maximum equal).
     */
    private SizeRequirements minorRequirements;

    /**
     * Set through setViewAnnotationManager; painting, cursors, tooltips and refreshAnnotations all
     * go through it.
     */
    private AnnotationManager annotationManager;

    static
    {
        LogFactory.getLog(TableView.class);
    }

    /**
     * Creates a new TableView.
     *
     * @param context the editor context.
     * @param elem the table element.
     */
    public TableView(EditorContext context, Element elem)
    {
        // Rows stack along Y, so Y is the major axis and X, the column direction, is the minor
        // axis.
        super(elem, Y_AXIS);
        if (context.getEditorSettings() != null &&
                ((EditorDocument) getDocument()).isEditableRange(getStartOffset(), getEndOffset()) &&
                !context.getEditorSettings().hidesTableBorders())
        {
            borderPainter = new BorderPainter(this);
        }
        // Both helpers must exist before setParent, because setParent calls
        // setPropertiesFromAttributes, which updates them.
        tableLayout = new TableLayoutHelper(context, elem, this);
        backgroundPainter = new BackgroundPainter(this);

        // Registers the view with the context's annotation registry, which can then supply it with
        // an annotation manager.
        context.annotationRegistry.register(this);
    }

    /**
     * Recomputes {@link #viewAttributes} through the set stylesheet.
     * {@inheritDoc}
     */
    @Override
    public void setPropertiesFromAttributes()
    {
        super.setPropertiesFromAttributes();
        StyleSheet sheet = getStyleSheet();
        if (sheet != null)
        {
            viewAttributes = sheet.getViewAttributes(this);
            // If the cell-spacing key is absent, the default of 2 is used; otherwise the value is
            // parsed as an integer.
            Object attr = viewAttributes.getAttribute(CssKeys.CELL_SPACING);
            cellSpacing = attr == null ? 2 :
                    NumberParser.parseInteger(attr.toString());
        }
        collapsed = "collapse".equals(viewAttributes.getAttribute(CssKeys.BORDER_COLLAPSE));
        // Collapsed borders share their edges, so the spacing is forced to zero whatever the CSS
        // says.
        if (collapsed)
        {
            cellSpacing = 0;
        }

        float defaultAlignment = ViewUtils.getDefaultAlignment(this);

        String align = (String) getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
        // Example: align="center" gives 0.5 and "right" gives 1; any other align value gives 1 for
        // a floating element and 0 otherwise. With no align attribute, the default from ViewUtils
        // is used.
        alignment = align == null ? defaultAlignment : "center".equalsIgnoreCase(align) ? .5f :
                "right".equalsIgnoreCase(align) ? 1f : TableUtils.isFloating(getElement()) ? 1f :
                        0f;

        // Refreshes the helpers so that the insets, background and annotations reflect the new
        // attributes.
        tableLayout.update();
        backgroundPainter.refresh();

        refreshAnnotations();
    }

    /**
     * On X the result is the table alignment from setPropertiesFromAttributes, which the parent
     * uses to place the table horizontally; other axes defer to the box.
     */
    @Override
    public float getAlignment(int axis)
    {
        if (axis == X_AXIS)
        {
            return alignment;
        }
        else
        {
            return super.getAlignment(axis);
        }
    }

    /**
     * Forces a full re-layout: the helper is updated, the cells of each row are invalidated, the
     * structure is flagged for rebuild, and a change is posted on both axes so that ancestors
     * query the sizes again.
     */
    public final void invalidateLayout()
    {
        tableLayout.update();
        for (int i = 0; i < getRowCount(); i++)
        {
            // The rows list can also hold captions and placeholders, for which rowAt returns null.
            if (rowAt(i) != null) {
                rowAt(i).invalidateCells();
            }
        }
        layoutValid = false;
        preferenceChanged(null, true, true);
    }

    /**
     * Returns the stylesheet.
     */
    @Override
    protected StyleSheet getStyleSheet()
    {
        // The cast requires the document to be an HTMLDocument; any other document type throws a
        // ClassCastException.
        HTMLDocument doc = (HTMLDocument) getDocument();
        return doc.getStyleSheet();
    }

    /**
     * Invoked when a View is added to a Container.
     * {@inheritDoc}
     */
    @Override
    public void setParent(View parent)
    {
        if (borderPainter != null)
        {
            // The border painter receives the new parent before the box does;
            // setPropertiesFromAttributes then runs once the view sits in the hierarchy and can
            // reach the stylesheet.
            borderPainter.setParent(parent);
        }
        super.setParent(parent);
        setPropertiesFromAttributes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r)
    {
        // ensureLayout must run first so that columnRequirements matches the current column count.
        ensureLayout();
        // Aggregate column information.
        for (SizeRequirements req : columnRequirements)
        {
            // The array is reused across calls, so each column is reset before cells are merged
            // into it; otherwise stale widths would survive.
            req.minimum = 0;
            req.preferred = 0;
            req.maximum = Integer.MAX_VALUE;
        }
        boolean hasColspan = false;
        for (int k = 0; k < rows.size(); k++)
        {
            RowView row = rowAt(k);
            if (row != null) {
                for (int j = 0; j < row.getViewCount(); j++)
                {
                    if (row.getView(j) instanceof CellView) {
                        CellView cell = (CellView) row.getView(j);
                        int column = cell.getColumn();
                        // First pass, single-column cells only: minimum and preferred take the
                        // largest value in the column, maximum the smallest. Example: preferred
                        // widths 40 and 60 in column 0 give a column preferred of 60.
                        if (getSpanAttribute(cell, HTML.Attribute.COLSPAN) == 1)
                        {
                            SizeRequirements req = columnRequirements[column];
                            req.minimum = (int) Math.max(cell.getMinimumSpan(axis), req.minimum);
                            req.preferred = (int) Math.max(cell.getPreferredSpan(axis), req.preferred);
                            req.maximum = (int) Math.min(cell.getMaximumSpan(axis), req.maximum);
                        } else
                        {
                            hasColspan = true;
                        }
                    }
                }
            }
        }
        // Second pass, run only after all single-column widths are known, so that spanning cells
        // are compared with their columns' real totals.
        if (hasColspan)
        {
            for (int k = 0; k < rows.size(); k++)
            {
                RowView row = rowAt(k);
                if (row != null) {
                    for (int j = 0; j < row.getViewCount(); j++)
                    {
                        if (row.getView(j) instanceof CellView) {
                            CellView cell = (CellView) row.getView(j);
                            int column = cell.getColumn();
                            int colspan = getSpanAttribute(cell, HTML.Attribute.COLSPAN);
                            if (colspan > 1)
                            {
                                int minSum = 0;
                                int prefSum = 0;
                                for (int i = column; i < column + colspan; i++)
                                {
                                    SizeRequirements req = columnRequirements[i];
                                    minSum += req.minimum;
                                    prefSum += req.preferred;
                                }
                                float minSpan = cell.getMinimumSpan(axis);
                                // The cell's minimum is spread over its columns only when their
                                // combined minimum does not already exceed it. Example: a
                                // colspan-2 cell with minimum 100 over two columns with minimum 30
                                // each (sum 60) is distributed; each column keeps the larger of
                                // its share and its old minimum.
                                if (!(minSum > minSpan))
                                {
                                    int[] widths = distributeSpan(column, colspan, minSpan);
                                    for (int i = column; i < column + colspan; i++)
                                    {
                                        SizeRequirements req = columnRequirements[i];
                                        req.minimum = Math.max(widths[i - column], req.minimum);
                                        // Preferred and maximum are raised after the minimum so
                                        // that minimum ≤ preferred ≤ maximum still holds for each
                                        // column.
                                        req.preferred = Math.max(req.minimum, req.preferred);
                                        req.maximum = Math.max(req.preferred, req.maximum);
                                    }
                                }
                                float prefSpan = cell.getPreferredSpan(axis);
                                // The same rule applies to the preferred width; only preferred and
                                // maximum grow here, and the column minimums stay as the previous
                                // step left them.
                                if (!(prefSum > prefSpan))
                                {
                                    int[] widths = distributeSpan(column, colspan, prefSpan);
                                    for (int i = column; i < column + colspan; i++)
                                    {
                                        SizeRequirements req = columnRequirements[i];
                                        req.preferred = Math.max(widths[i - column], req.preferred);
                                        req.maximum = Math.max(req.preferred, req.maximum);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Stack the columns.
        long min = 0;
        long pref = 0;
        int spacing = 0;
        for (int i = 0; i < columnRequirements.length; i++)
        {
            columnAxis.moveTo(i);
            // The gap is the larger of the previous column's trailing space and this column's
            // leading space, so adjacent spacing is not counted twice. Example: a trailing space
            // of 2 followed by a leading space of 3 gives a gap of 3, not 5.
            int gap = Math.max(spacing, (int) columnAxis.getLeadingSpace());
            min += columnRequirements[i].minimum + gap;
            pref += columnRequirements[i].preferred + gap;
            spacing = (int) columnAxis.getTrailingSpace();
        }
        // The last column's trailing space has no following leading space to compare with, so it
        // is added once after the loop.
        pref = pref + spacing;
        min = min + spacing;

        if (r == null)
        {
            // When the caller passes null, the new object is also kept in minorRequirements for
            // layoutMinorAxis.
            r = minorRequirements = new SizeRequirements();
        }
        r.minimum = (int) min;
        r.preferred = (int) pref;
        // Maximum equals preferred, so the table is never wider than its content unless a width is
        // applied below.
        r.maximum = (int) pref;

        AttributeSet attr = getAttributes();
        // A CSS width takes precedence over the HTML width attribute; applyWidth ignores
        // percentages in both cases.
        if (attr.getAttribute(CSS.Attribute.WIDTH) != null)
        {
            applyWidth(r, CssLength.parse(attr.getAttribute(CSS.Attribute.WIDTH)));
        } else if (attr.getAttribute(HTML.Attribute.WIDTH) != null)
        {
            applyWidth(r, CssLength.parseHtmlLength(attr.getAttribute(HTML.Attribute.WIDTH).toString()));
        }
        // tableRequirements is copied before the reduction below, so getTableRequirements reports
        // the unreduced values.
        tableRequirements.minimum = r.minimum;
        tableRequirements.preferred = r.preferred;
        tableRequirements.maximum = r.maximum;

        r.alignment = alignment;
        // One pixel per column is subtracted from all three values. Example: 3 columns and a
        // preferred width of 300 give 297.
        reduceRequirements(r, columnRequirements.length);
        return r;
    }

    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r)
    {
        ensureLayout();
        // The row axis recalculates only after ensureLayout has rebuilt the rows it iterates.
        rowAxis.recalculate();

        if (r == null)
        {
            r = new SizeRequirements();
        }
        int min = 0;
        int pref = 0;
        int spacing = 0;
        for (int i = 0; i < rows.size(); i++)
        {
            rowAxis.moveTo(i);
            // Uses the same gap rule as the columns: the larger of the previous trailing space and
            // this row's leading space.
            int gap = Math.max(spacing, (int) rowAxis.getLeadingSpace());
            pref += rowAxis.getPreferredSpan() + gap;
            min += rowAxis.getMinimumSpan() + gap;
            spacing = (int) rowAxis.getTrailingSpace();
        }
        pref = pref + spacing;
        min = min + spacing;

        // As on the minor axis, maximum equals preferred, so the table does not stretch taller
        // than its rows.
        r.minimum = min;
        r.preferred = pref;
        r.maximum = pref;

        AttributeSet attr = getAttributes();
        if (attr.getAttribute(CSS.Attribute.HEIGHT) != null)
        {
            // A height is applied with the same fixed-length rule as the width: absolute values
            // only, never below the minimum.
            applyWidth(r, CssLength.parse(attr.getAttribute(CSS.Attribute.HEIGHT).toString()));
        } else if (attr.getAttribute(HTML.Attribute.HEIGHT) != null)
        {
            applyWidth(r, CssLength.parseHtmlLength(attr.getAttribute(HTML.Attribute.HEIGHT).toString()));
        }
        if (!collapsed)
        {
            // Without collapse, one pixel per gap between rows is removed. Example: 4 rows with a
            // preferred height of 200 give 197.
            reduceRequirements(r, rows.size() - 1);
        }
        return r;
    }

    private static void reduceRequirements(SizeRequirements r, int amount)
    {
        // The same amount is subtracted from all three fields, so their order is kept.
        r.preferred -= amount;
        r.minimum -= amount;
        r.maximum -= amount;
    }

    /**
     * Apply the width attribute to the given SizeRequirements.
     */
    private static void applyWidth(SizeRequirements r, CssLength len)
    {
        // Null and percentage lengths leave r unchanged. A length below the current minimum cannot
        // shrink the table: preferred and maximum drop to the minimum. Example: with minimum 120,
        // a width of 100 gives 120 for all three, and a width of 200 gives 200 for all three.
        if (len != null && !len.isPercentage())
        {
            if (len.getValue() < r.minimum)
            {
                r.preferred = r.minimum;
                r.maximum = r.minimum;
            } else
            {
                r.minimum = (int) len.getValue();
                r.preferred = (int) len.getValue();
                r.maximum = (int) len.getValue();
            }
        }
    }

    private int[] distributeSpan(int start, int span, float width)
    {
        SizeRequirements[] reqs = new SizeRequirements[span];
        // The spanned column requirements are copied into their own array, so start + span must
        // lie within columnRequirements.
        System.arraycopy(columnRequirements, start, reqs, 0, span);
        int[] allocs = new int[span];
        // calculateTiledPositions splits the truncated width over the columns according to their
        // requirements; the offsets go into a throwaway array and only the per-column spans are
        // returned.
        SizeRequirements.calculateTiledPositions((int) width, null,
                reqs, new int[allocs.length], allocs);
        return allocs;
    }

    /**
     * Collects the rows and cells in a flat list.
     * {@link #assignCells(int, RowView, View)} then adjusts the column amount
     * through cellspans.
     *
     * @param parent the initial view from where to collect all cells.
     * @param position index in the track from where to start putting the cells
     * @param newRows the rows collected
     * @return last index of track
     */
    private static int collectCells(View parent, int position, Collection<View> newRows)
    {
        // The row index is the entry's index in the list, so rowAt finds the same row. Children of
        // custom-tag wrappers are flattened recursively, and any other view, such as a caption or
        // placeholder, takes an index and a track position too, so it counts in getRowCount.
        int i = 0;
        for (; i < parent.getViewCount(); i++)
        {
            View v = parent.getView(i);
            if (v instanceof RowView)
            {
                RowView row = (RowView) v;
                newRows.add(row);
                // Occupancy marks are cleared here because assignCells rebuilds them from scratch
                // each time the structure is rebuilt.
                row.clearOccupiedColumns();
                row.setRowIndex(newRows.size() - 1);
                row.setTrackPosition(position);
                position++;
            } else if (v.getElement().getAttributes().getAttribute(AttributeSet.NameAttribute)
                    instanceof CustomTagMarker) {
                position = collectCells(v, position, newRows);
            } else {
                newRows.add(v);
                position++;
            }
        }
        return position;
    }

    /**
     * Ensure that the table has been laid out and no model changes
     * have been made. <i>Very important</i> method in order to get this
     * view working. {@link #rows} and {@link #columnCount} are initialized
     * and filled through {@link #collectCells(javax.swing.text.View, int, java.util.Collection)}.
     */
    private void ensureLayout()
    {
        tableLayout.update();
        if (!layoutValid)
        {
            // Annotations are refreshed only when the structure is rebuilt; the insets are then
            // copied from the helper into the box.
            refreshAnnotations();
            TableInsets insets = tableLayout.getInsets();
            setInsets((short) insets.top, (short) insets.left, (short) insets.bottom,
                    (short) insets.right);

            rows.clear();
            hasRowSpan = false;
            collectCells(this, 0, rows);
            columnCount = 0;
            percentWidthSum = 0f;
            // rowAt returns null for captions and placeholders; assignCells then does nothing,
            // because its loop stops on a null parent.
            for (int i = 0; i < rows.size(); i++)
            {
                RowView row = rowAt(i);
                assignCells(i, row, row);
            }
            columnSpans = new int[columnCount];
            columnStarts = new int[columnCount];
            columnRequirements = new SizeRequirements[columnCount];
            // A new column starts with an unbounded maximum, so cells can only narrow it in the
            // minor-axis pass.
            for (int i = 0; i < columnCount; i++)
            {
                columnRequirements[i] = new SizeRequirements();
                columnRequirements[i].maximum = Integer.MAX_VALUE;
            }
            layoutValid = true;
        }
    }

    private void assignCells(int row, RowView rowView, View parent)
    {
        for (int i = 0; parent != null && i < parent.getViewCount(); i++)
        {
            View v = parent.getView(i);
            if (v instanceof CellView)
            {
                CellView cell = (CellView) v;
                AttributeSet a = cell.getAttributes();
                if (a.getAttribute(CSS.Attribute.WIDTH) != null)
                {
                    CssLength width = CssLength.parse(a.getAttribute(CSS.Attribute.WIDTH));
                    if (width != null)
                    {
                        if (width.isPercentage())
                        {
                            // Percentage widths add up across all cells. Example: two cells at 25%
                            // each give a sum of 50.
                            percentWidthSum += width.resolve(100f);
                        }
                    }
                }
                // Each cell takes the first column not yet occupied in its row. Example: if a cell
                // in row 0 at column 0 has rowspan 2, column 0 is marked in rows 0 and 1, so the
                // first cell of row 1 lands in column 1.
                int col = 0;
                while (rowView.isColumnOccupied(col))
                {
                    col++;
                }
                int colspan = getSpanAttribute(cell, HTML.Attribute.COLSPAN);
                int rowspan = getSpanAttribute(cell, HTML.Attribute.ROWSPAN);
                if (rowspan > 1)
                {
                    hasRowSpan = true;
                }
                cell.setColumn(col);
                boolean spansRows = rowspan > 1;
                for (int y = 0; y < rowspan; y++)
                {
                    // rowAt returns null past the end of the list and for entries that are not
                    // rows, so a rowspan reaching beyond the table marks nothing there.
                    RowView currentRow = rowAt(y + row);
                    if (currentRow != null)
                    {
                        if (spansRows)
                            currentRow.markRowSpan();
                        for (int x = 0; x < colspan; x++)
                        {
                            currentRow.occupyColumn(col + x);
                        }
                    }
                }
                // The column count is the rightmost column reached by any cell. Example: a
                // colspan-3 cell at column 2 makes it at least 5.
                columnCount = Math.max(columnCount, col + colspan);
            } else if (v.getElement().getAttributes().getAttribute(AttributeSet.NameAttribute)
                    instanceof CustomTagMarker) {
                // Cells inside custom-tag wrappers belong to the same row and are assigned as if
                // they were direct children.
                assignCells(row, rowView, v);
            }
        }
    }

    public final RowView rowAt(int i)
    {
        // Returns null for an index past the end of the list or for an entry that is not a
        // RowView.
        if (i < rows.size())
        {
            View entry = rows.get(i);
            if (entry instanceof RowView)
            {
                return (RowView) entry;
            }
        }
        return null;
    }

    public final int[] getColumnSpans()
    {
        return columnSpans;
    }

    public final int[] getColumnStarts()
    {
        return columnStarts;
    }

    public final int getRowCount()
    {
        return rows.size();
    }

    public final SizeRequirements getTableRequirements()
    {
        return tableRequirements;
    }

    public final int distanceBetweenRows(int row0, int row1)
    {
        // Measures from the top of row0 to the bottom of row1 using the box offsets. Example: row0
        // at 10 and row1 at 50 with span 20 give 60. If either index is not a row, the result is
        // 0.
        RowView r0 = rowAt(row0);
        RowView r1 = rowAt(row1);
        if (r0 != null && r1 != null)
        {
            int r0i = r0.getViewIndex();
            int r1i = r1.getViewIndex();
            return getOffset(Y_AXIS, r1i) - getOffset(Y_AXIS, r0i) +
                    getSpan(Y_AXIS, r1i);
        }
        return 0;
    }

    public static int getColspan(View cell)
    {
        return getSpanAttribute(cell, HTML.Attribute.COLSPAN);
    }

    public static int getRowspan(View cell)
    {
        return getSpanAttribute(cell, HTML.Attribute.ROWSPAN);
    }

    private static int getSpanAttribute(View cell, HTML.Attribute attr)
    {
        Element e = cell.getElement();
        try
        {
            // A result of -1 or a NumberFormatException both map to a span of 1; other values pass
            // through unchanged.
            int span = HtmlElementUtils.getIntAttribute(e, attr);
            return span == -1 ? 1 : span;
        } catch (NumberFormatException nfe)
        {
            return 1;
        }
    }

    /**
     * Lays out the filled {@link #columnAxis} with tracks.
     *
     * @param targetSpan {@inheritDoc}
     * @param axis {@inheritDoc}
     * @param offsets {@inheritDoc}
     * @param spans {@inheritDoc}
     */
    @Override
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        // The indent from the provider is added to the helper's left inset, so the table shifts
        // right by the indent.
        float align = ViewUtils.getIndentProvider(this).getIndent(this);
        short left = (short) tableLayout.getInsets().left;
        setInsets(getTopInset(), (short) (left + align),
                getBottomInset(), getRightInset());

        // When the width is fixed, a change of indent triggers a width preference change so that
        // the parent lays the table out again; otherwise the stored indent is reset to 0.
        if (minorRequirements.preferred == minorRequirements.minimum &&
                minorRequirements.preferred == minorRequirements.maximum)
        {
            if (align != lastMinorAlignment)
            {
                lastMinorAlignment = align;
                preferenceChanged(this, true, false);
            }
        } else
        {
            lastMinorAlignment = 0;
        }
        // Rows are told the layout changed along this axis, and columns are bound, before
        // layoutTracks runs, so the tracks work on the current structure.
        ensureLayout();
        int cnt = getRowCount();
        for (int i = 0; i < cnt; i++)
        {
            RowView row = rowAt(i);
            if (row != null) {
                row.layoutChanged(axis);
            }
        }

        // Column starts and spans are bound to the columns, with the target span, before
        // layoutTracks fills them.
        columnAxis.bindColumns(columnStarts, columnSpans, targetSpan);
        layoutTracks(columnAxis, targetSpan);
        // The box then places its children along X once the column tracks are set.
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
    }

    /**
     * Lays out the filled {@link #rowAxis} with tracks.
     *
     * @param targetSpan {@inheritDoc}
     * @param axis {@inheritDoc}
     * @param offsets {@inheritDoc}
     * @param spans {@inheritDoc}
     */
    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        // The box's offsets and spans arrays are bound directly, so the row positions computed by
        // layoutTracks become the child positions; the superclass layout is not called.
        rowAxis.bindRows(offsets, spans);
        layoutTracks(rowAxis, targetSpan);
    }

    /**
     * Invalidates the table structure after children have been replaced.
     * {@inheritDoc}
     */
    @Override
    public void replace(int offset, int length, View[] views)
    {
        super.replace(offset, length, views);
        // New or removed children change the row list, so the structure must be rebuilt on the
        // next size query.
        layoutValid = false;
    }

    public final void invalidateStructure()
    {
        // Unlike invalidateLayout, this only flags the rebuild; it posts no preference change and
        // invalidates no cells.
        layoutValid = false;
    }

    /**
     * Invalidates the table structure and repaints the table.
     * {@inheritDoc}
     */
    @Override
    protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f)
    {
        super.forwardUpdate(ec, e, a, f);
        // Model changes may add or remove rows or cells, so the structure is flagged, and the
        // table's current area is repainted when it has one.
        layoutValid = false;
        if (a != null)
        {
            Component c = getContainer();
            if (c != null)
            {
                Rectangle alloc = ViewUtils.toRectangle(a);
                c.repaint(alloc.x, alloc.y, alloc.width, alloc.height);
            }
        }
    }

    /**
     * Special layout method which uses the given TrackLayout.
     * Needed for both the minor and major axis because of the special
     * case in rowspan.
     *
     * @param layout The TrackLayout to layout.
     * @param targetSpan The available span to assign the cells to
     */
    private void layoutTracks(TrackLayout layout, int targetSpan)
    {

        // First pass: each track's offset is the gap (reduced by 1 when borders collapse, so
        // neighbours overlap) and its span is its preferred span, while totals for preferred,
        // minimum and maximum are built up.
        layout.reset();
        int span = 0;
        long pref = 0;
        long max = 0;
        long min = 0;
        while (layout.next())
        {
            int gap = Math.max(span, (int) layout.getLeadingSpace());
            if (collapsed)
            {
                gap--;
            }
            layout.setOffset(gap);
            layout.setSpan((int) layout.getPreferredSpan());
            pref += layout.getSpan() + layout.getOffset();
            min += layout.getMinimumSpan() + layout.getOffset();
            max += layout.getMaximumSpan() + layout.getOffset();
            span = (int) layout.getTrailingSpace();
        }
        pref = pref + span;
        max = max + span;
        min = min + span;

        // The factor is the surplus over the growth room (max - pref) or the shortfall over the
        // shrink room (pref - min), clamped to [-1, 1]. Example: target 500, preferred 400 and
        // maximum 600 give 0.5, so a track preferring 100 with maximum 200 grows by 50.
        long totalRange = targetSpan - pref;
        float factor = 0;
        if (totalRange != 0)
        {
            factor = totalRange / (totalRange > 0 ? (float) (max - pref) : pref - min);
            factor = Math.min(factor, 1);
            factor = Math.max(factor, -1);
        }

        layout.reset();
        span = 0;
        while (layout.next())
        {
            // Second pass: the stored gaps become cumulative offsets, and each span moves by the
            // factor times its own slack, capped at its maximum.
            span += layout.getOffset();
            layout.setOffset(span);
            int adj = Math.round(factor * ((factor > 0) ? (int) layout.getMaximumSpan() - layout.getSpan() :
                    layout.getSpan() - (int) layout.getMinimumSpan()));
            int adjSpan = (int) Math.min(layout.getSpan() + adj, layout.getMaximumSpan());
            int index = layout.getIndex();
            boolean end = false;
            if (layout instanceof ColumnAxis)
            {
                // A column is the end track only when it is the last one. A row is the end track
                // when it is not a placeholder and every later entry is a placeholder.
                end = index == layout.getCount() - 1;
            } else
            {
                if (rows.get(index) instanceof PlaceholderView)
                {
                    end = false;
                } else
                {
                    end = true;
                    for (int i = index + 1; i < layout.getCount(); i++)
                    {
                        if (!(rows.get(i) instanceof PlaceholderView))
                        {
                            end = false;
                            break;
                        }
                    }
                }
            }

            if (totalRange < 0)
            {
                // When shrinking, each track loses one further pixel.
                adjSpan--;
            }

            if (collapsed)
            {
                // Collapsed tracks gain a pixel to cover the shared border, and the end track
                // gains another for the closing border.
                adjSpan++;
                if (end)
                {
                    adjSpan++;
                }
            }
            layout.setSpan(adjSpan);
            // The running end is capped at Integer.MAX_VALUE so that very large maximum spans
            // cannot overflow int.
            span = (int) Math.min((long) span + layout.getSpan(),
                    Integer.MAX_VALUE);

            // For the collapsed end track: if it ends exactly at the target, one more pixel is
            // added; if it overshoots, it is trimmed to end one pixel past the target. Example:
            // target 300 and end 305 remove 4, so the track ends at 301.
            if (collapsed && end && span == targetSpan)
            {
                adjSpan++;
                layout.setSpan(adjSpan);
            } else if (collapsed && end && span > targetSpan)
            {
                adjSpan = adjSpan - (span - targetSpan - 1);
                layout.setSpan(adjSpan);
            }
        }

    }

    /**
     * The table can be resized along both axes.
     * {@inheritDoc}
     */
    @Override
    public int getResizeWeight(int axis)
    {
        // Returns the same weight of 1 for every axis.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, Shape allocation)
    {

        if (borderPainter != null)
        {
            // The border painter is prepared before anything is drawn; the background is painted
            // first, then the children, then the helper's decorations and finally the annotations
            // on top.
            borderPainter.prepare(this, allocation);
        }
        backgroundPainter.paint(g, allocation);

        Rectangle alloc = allocation.getBounds();

        int n = getViewCount();
        // Only the rectangle used for the decorations excludes the caption; the children still
        // receive their full allocations.
        excludeCaption(alloc);
        for (int i = 0; i < n; i++)
        {
            View v = getView(i);
            Shape childAlloc = getChildAllocation(i, allocation);
            v.paint(g, childAlloc);
        }
        // The decorations are shifted right by the indent, matching the left inset set in
        // layoutMinorAxis.
        float align = ViewUtils.getIndentProvider(this).getIndent(this);
        alloc.x += (int) align;
        alloc.width -= (int) align;
        tableLayout.paint(g, alloc);

        annotationManager.paintAnnotations(g, allocation);
    }

    /**
     * Reduces the allocation by the height of a leading caption view.
     *
     * @param allocation the initial allocation reduced by the caption view.
     */
    public final void excludeCaption(Rectangle allocation)
    {
        View v = getView(0);
        if (v instanceof CaptionView)
        {
            CaptionView c = (CaptionView) v;
            // The caption height is its preferred height plus its insets plus 1. Example: 20 + 2 +
            // 2 + 1 = 25.
            int captionHeight = (int) v.getPreferredSpan(Y_AXIS) +
                    c.getTopInset() + c.getBottomInset() + 1;
            allocation.setBounds(allocation.x, allocation.y + captionHeight, allocation.width,
                    allocation.height - captionHeight);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View getViewAtPosition(int pos, Rectangle a)
    {
        int n = getViewCount();
        for (int i = 0; i < n; i++)
        {
            View v = getView(i);
            int start = v.getStartOffset();
            int end = v.getEndOffset();
            // Child ranges are end-exclusive; a position equal to the table's end offset falls
            // through to the last child below.
            if ((pos >= start) && (pos < end))
            {
                allocateChild(a, i);
                return v;
            }
        }
        if (pos == getEndOffset())
        {
            int index = n - 1;
            allocateChild(a, index);
            return getView(index);
        }
        return null;
    }

    private void allocateChild(Rectangle a, int index)
    {
        // Callers may pass a null rectangle, in which case no allocation is computed.
        if (a != null)
        {
            childAllocation(index, a);
        }
    }

    /**
     * Ask the child views to find the view that contains
     * the given point.
     * {@inheritDoc}
     */
    @Override
    protected View getViewAtPoint(int x, int y, Rectangle r)
    {
        int n = getViewCount();
        Rectangle alloc = new Rectangle();
        for (int i = 0; i < n; i++)
        {
            alloc.setBounds(r);
            childAllocation(i, alloc);
            View v = getView(i);
            // Rows are asked for the cell at the point, so the hit returns the cell itself with r
            // set to the row's allocation; other children fall back to the box.
            if (v instanceof RowView)
            {
                RowView row = (RowView) v;
                View cell = row.getCellAt(x, y, alloc);
                if (cell != null)
                {
                    r.setBounds(alloc);
                    return cell;
                }
            }
        }

        return super.getViewAtPoint(x, y, r);
    }

    @Override
    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                                         int direction,
                                         Position.Bias[] biasRet)
            throws BadLocationException
    {
        // Caret movement is delegated entirely to NavigationHelper.
        return NavigationHelper.getNextVisualPosition(
                this, pos, b, a, direction, biasRet
        );
    }

    /**
     * Determines the bounding box of the character at the given
     * position in the model.
     * {@inheritDoc}
     */
    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
    {
        JTextComponent c = ((JTextComponent) getContainer());
        EditorCaret caret = (EditorCaret) c.getCaret();
        int caretType = caret.getMode();
        // The special caret shape applies only when the caret dot is at pos and the caret resolves
        // that position to this table element; otherwise the box computes the shape.
        if (!(caret.getDot() == pos && caret.getElementAt(pos,
                b, caretType) == getElement()))
        {
            return super.modelToView(pos, a, b);
        }

        Rectangle alloc = ViewUtils.toRectangle(a);
        if (!(pos == getEndOffset() || pos ==
                getDocument().getLength()))
        {
            // A one-pixel caret sits at the table's left edge, or at its right edge when pos is
            // the table end or the document end. Example: x 10 and width 200 give x 209 and width
            // 1.
            alloc.width = 1;
            return alloc;
        }
        alloc.x += alloc.width - 1;
        alloc.width = 1;
        return alloc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadChildren(ViewFactory f)
    {
        // Without a factory no children are created.
        if (f == null)
        {
            return;
        }
        Element elem = getElement();
        int n = elem.getElementCount();
        // Table only gets rows and captions.
        List<View> newViews = new ArrayList<View>(n);
        for (int i = 0; i < n; i++)
        {
            final Element child = elem.getElement(i);
            // A direct child with no row or caption anywhere inside it becomes a PlaceholderView,
            // so every element child yields at least one view.
            if (!collectRows(f, child, newViews))
            {
                newViews.add(new PlaceholderView(child));
            }
        }
        // replace is called only when the element has children; it also clears layoutValid.
        if (n > 0)
        {
            View[] added = new View[newViews.size()];
            newViews.toArray(added);
            replace(0, 0, added);
        }
    }

    private boolean collectRows(ViewFactory f, Element elem, List<View> result)
    {
        Object tag = elem.getAttributes().getAttribute(AttributeSet.NameAttribute);
        if (tag == HTML.Tag.TR || tag == HTML.Tag.CAPTION)
        {
            // A TR or CAPTION element gets its view from the factory and is not descended into.
            result.add(f.create(elem));
            return true;
        } else
        {
            boolean found = false;
            for (int i = 0; i < elem.getElementCount(); i++)
            {
                // The recursion runs before the OR, so every child is searched even after an
                // earlier one found a row.
                boolean foundInChild = collectRows(f, elem.getElement(i), result);
                found = found || foundInChild;
            }
            return found;
        }
    }

    /**
     * Gets the border used for this table.
     */
    final BorderPainter getBorderPainter()
    {
        return borderPainter;
    }

    /**
     * Returns the helper that lays out this table.
     */
    public final LayoutHelper getCellLayout()
    {
        return tableLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
    {
        int base = super.viewToModel(x, y, a, bias);
        StyledDocument doc = (StyledDocument) getElement().getDocument();
        Element characterElement = doc.getCharacterElement(base);
        Element table = HtmlElementUtils.findAncestor(HTML.Tag.TABLE, characterElement);
        Element caption = (table != null) ?
                table.getElement(0) :
                null;
        // The caption is taken to be the table's first child element, and both of its offsets
        // count as inside it.
        boolean inCaption = (table != null) &&
                HtmlElementUtils.getTag(caption) ==
                        HTML.Tag.CAPTION &&
                        base >= caption.getStartOffset() &&
                        base <= caption.getEndOffset();
        if (inCaption)
        {
            bias[0] = Position.Bias.Forward;
            // Any hit inside the caption maps to the caption's end offset with forward bias, so
            // bias must have at least one slot.
            return caption.getEndOffset();
        } else if (table != null &&
                "eljcustomtag".equals(characterElement.getName()))
        {
            // A hit on a custom-tag marker moves one position forward for a "tbody" marker and one
            // back for a "/tbody" marker, so the result lands beside the marker instead of on it.
            if ("tbody".equals(characterElement.getAttributes().getAttribute(HTML.Attribute.SRC)))
            {
                base++;
            } else if ("/tbody".equals(characterElement.getAttributes().getAttribute(HTML.Attribute.SRC)))
            {
                base--;
            }
        }
        return base;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewAnnotationManager(AnnotationManager annotationManager)
    {
        this.annotationManager = annotationManager;
    }

    public final void refreshAnnotations()
    {
        // Asks the manager to recompute this view's annotations; ensureLayout and
        // setPropertiesFromAttributes call this.
        annotationManager.refreshAnnotations(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor getCursorFor(MouseEvent e, int axis, Point pt, Rectangle a)
    {
        return annotationManager.getCursor(e, axis, a, pt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getToolTipText(float x, float y, Shape allocation)
    {
        return annotationManager.getToolTipText(x, y, ViewUtils.toRectangle(allocation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getInsideAllocation(Shape allocation)
    {
        // Delegates unchanged to the box.
        return super.getInsideAllocation(allocation);
    }

    /**
     * Returns the internal list itself, so any change a caller makes alters the table's rows until
     * the next rebuild.
     */
    final List<View> getRows()
    {

        return rows;
    }

    public final boolean isFloating()
    {
        // Asks TableUtils about the element each time instead of caching the result.
        return TableUtils.isFloating(getElement());
    }
}
