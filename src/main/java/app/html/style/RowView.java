package app.html.style;

import java.awt.Rectangle;
import java.util.BitSet;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * A table row. Its cells are placed at the columns of the table, a rowspan cell as high as the
 * rows it spans.
 */
public class RowView extends BoxView
{

    /**
     * The columns taken by cells of this row and by rowspans from the rows above.
     */
    private final BitSet occupiedColumns = new BitSet();

    /**
     * Whether a rowspan covers this row.
     */
    private boolean inRowSpan;

    /**
     * The index of this row in the table's flat row list.
     */
    private int rowIndex;

    /**
     * The track of this row in the table's row axis.
     */
    private int trackPosition;

    public RowView(Element elem)
    {
        super(elem, X_AXIS);
    }

    public final void clearOccupiedColumns()
    {
        occupiedColumns.clear();
        inRowSpan = false;
    }

    public final void occupyColumn(int column)
    {
        occupiedColumns.set(column);
    }

    public final boolean isColumnOccupied(int column)
    {
        return occupiedColumns.get(column);
    }

    public final void markRowSpan()
    {
        inRowSpan = true;
    }

    final boolean isInRowSpan()
    {
        return inRowSpan;
    }

    public final void setRowIndex(int rowIndex)
    {
        this.rowIndex = rowIndex;
    }

    public final void setTrackPosition(int trackPosition)
    {
        this.trackPosition = trackPosition;
    }

    final int getTrackPosition()
    {
        return trackPosition;
    }

    /**
     * Makes every cell compute its requirements again.
     */
    public final void invalidateCells()
    {
        for (int i = 0; i < getViewCount(); i++)
        {
            if (getView(i) instanceof CellView)
            {
                getView(i).preferenceChanged(null, true, true);
            }
        }
    }

    /**
     * @return the index of this row among the children of its parent, or -1.
     */
    public final int getViewIndex()
    {
        View parent = getParent();
        for (int i = 0; parent != null && i < parent.getViewCount(); i++)
        {
            if (parent.getView(i) == this)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the cell at the point, a rowspan cell below this row too.
     *
     * @param rowAllocation the allocation of this row, set to the cell's allocation when one is found
     * @return the cell, or null
     */
    public final View getCellAt(int x, int y, Rectangle rowAllocation)
    {
        Rectangle inside = new Rectangle(getInsideAllocation(rowAllocation));
        for (int i = 0; i < getViewCount(); i++)
        {
            Rectangle cell = new Rectangle(inside);
            childAllocation(i, cell);
            if (getView(i) instanceof CellView && cell.contains(x, y))
            {
                rowAllocation.setBounds(cell);
                return getView(i);
            }
        }
        return null;
    }

    private TableView getTable()
    {
        View v = getParent();
        while (v != null && !(v instanceof TableView))
        {
            v = v.getParent();
        }
        return (TableView) v;
    }

    /**
     * The row is as wide as the table gives it.
     */
    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r)
    {
        if (r == null)
        {
            r = new SizeRequirements();
        }
        r.minimum = 0;
        r.preferred = 0;
        r.maximum = Integer.MAX_VALUE;
        return r;
    }

    /**
     * The row is as high as its cells that span no other row.
     */
    @Override
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r)
    {
        if (r == null)
        {
            r = new SizeRequirements();
        }
        r.minimum = 0;
        r.preferred = 0;
        r.maximum = Integer.MAX_VALUE;
        for (int i = 0; i < getViewCount(); i++)
        {
            View v = getView(i);
            if (v instanceof CellView && TableView.getRowspan(v) == 1)
            {
                r.minimum = Math.max(r.minimum, (int) v.getMinimumSpan(axis));
                r.preferred = Math.max(r.preferred, (int) v.getPreferredSpan(axis));
            }
        }
        return r;
    }

    /**
     * Places each cell at the table's start of its column, as wide as the columns it spans.
     */
    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        TableView table = getTable();
        int[] starts = table == null ? null : table.getColumnStarts();
        int[] widths = table == null ? null : table.getColumnSpans();
        for (int i = 0; i < getViewCount(); i++)
        {
            View v = getView(i);
            offsets[i] = 0;
            spans[i] = 0;
            if (v instanceof CellView && starts != null && ((CellView) v).getColumn() < starts.length)
            {
                int column = ((CellView) v).getColumn();
                int last = Math.min(column + TableView.getColspan(v), starts.length) - 1;
                offsets[i] = starts[column];
                spans[i] = starts[last] + widths[last] - starts[column];
            }
        }
    }

    /**
     * Makes each cell as high as the row, a rowspan cell as high as the rows it spans.
     */
    @Override
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        TableView table = getTable();
        for (int i = 0; i < getViewCount(); i++)
        {
            int rowspan = TableView.getRowspan(getView(i));
            offsets[i] = 0;
            spans[i] = targetSpan;
            if (rowspan > 1 && table != null)
            {
                int last = Math.min(rowIndex + rowspan, table.getRowCount()) - 1;
                spans[i] = Math.max(targetSpan, table.distanceBetweenRows(rowIndex, last));
            }
        }
    }
}
