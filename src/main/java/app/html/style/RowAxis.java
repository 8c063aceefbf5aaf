package app.html.style;

import java.util.List;

import javax.swing.text.View;

/**
 * The entries of a table's flat row list: rows, spaced by the table's cellspacing, and other
 * entries such as the caption, spaced by nothing.
 */
public class RowAxis extends TrackLayout
{

    private final TableView table;

    private int[] minimum = new int[0];
    private int[] preferred = new int[0];

    /**
     * The table's child offsets and spans, and the child index of each entry.
     */
    private int[] childOffsets;
    private int[] childSpans;
    private int[] childIndices = new int[0];

    public RowAxis(TableView table)
    {
        this.table = table;
    }

    /**
     * Takes each entry's height requirements, then raises the last row under a rowspan cell until
     * the cell fits.
     */
    public final void recalculate()
    {
        List<View> rows = table.getRows();
        int n = rows.size();
        minimum = new int[n];
        preferred = new int[n];
        for (int i = 0; i < n; i++)
        {
            minimum[i] = (int) rows.get(i).getMinimumSpan(View.Y_AXIS);
            preferred[i] = (int) rows.get(i).getPreferredSpan(View.Y_AXIS);
        }
        for (int i = 0; table.hasRowSpan && i < n; i++)
        {
            RowView row = table.rowAt(i);
            for (int j = 0; row != null && row.isInRowSpan() && j < row.getViewCount(); j++)
            {
                View cell = row.getView(j);
                int first = row.getTrackPosition();
                int last = Math.min(first + TableView.getRowspan(cell), n) - 1;
                if (!(cell instanceof CellView) || last <= first)
                {
                    continue;
                }
                int height = 0;
                for (int k = first; k <= last; k++)
                {
                    height += preferred[k] + (k < last ? table.cellSpacing : 0);
                }
                int needed = (int) cell.getPreferredSpan(View.Y_AXIS);
                if (needed > height)
                {
                    preferred[last] += needed - height;
                    minimum[last] = Math.max(minimum[last], preferred[last]);
                }
            }
        }
    }

    /**
     * Makes the layout write each entry into the table's own child offsets and spans.
     */
    public final void bindRows(int[] offsets, int[] spans)
    {
        childOffsets = offsets;
        childSpans = spans;
        List<View> rows = table.getRows();
        childIndices = new int[rows.size()];
        for (int i = 0; i < childIndices.length; i++)
        {
            childIndices[i] = -1;
            for (int j = 0; j < table.getViewCount(); j++)
            {
                if (table.getView(j) == rows.get(i))
                {
                    childIndices[i] = j;
                    break;
                }
            }
        }
        bind(new int[childIndices.length], new int[childIndices.length]);
    }

    @Override
    public int getCount()
    {
        return Math.min(preferred.length, childIndices.length);
    }

    @Override
    public float getLeadingSpace()
    {
        return isRow() ? table.cellSpacing : 0;
    }

    @Override
    public float getTrailingSpace()
    {
        return isRow() ? table.cellSpacing : 0;
    }

    private boolean isRow()
    {
        return table.getRows().get(getIndex()) instanceof RowView;
    }

    @Override
    public float getMinimumSpan()
    {
        return minimum[getIndex()];
    }

    @Override
    public float getPreferredSpan()
    {
        return preferred[getIndex()];
    }

    /**
     * Rows grow to fill the table's height; other entries keep their preferred height.
     */
    @Override
    public float getMaximumSpan()
    {
        return isRow() ? Integer.MAX_VALUE : preferred[getIndex()];
    }

    @Override
    public void setSpan(int span)
    {
        super.setSpan(span);
        if (childIndices[getIndex()] >= 0)
        {
            childSpans[childIndices[getIndex()]] = span;
        }
    }

    @Override
    public void setOffset(int offset)
    {
        super.setOffset(offset);
        if (childIndices[getIndex()] >= 0)
        {
            childOffsets[childIndices[getIndex()]] = offset;
        }
    }
}
