package app.html.style;

import javax.swing.SizeRequirements;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

/**
 * The columns of a table, from its column requirements, spaced by its cellspacing. A column whose
 * cells give a percentage width takes that share of the table's width.
 */
public class ColumnAxis extends TrackLayout
{

    private final TableView table;

    /**
     * The percentage width of each column, 0 where none is given.
     */
    private float[] percentages = new float[0];

    /**
     * The sum of the column percentages. A column counts once, however many of its cells give one.
     */
    private float percentageSum;

    private int targetSpan;

    public ColumnAxis(TableView table)
    {
        this.table = table;
    }

    /**
     * Makes the layout write into the table's column starts and spans.
     *
     * @param targetSpan the width the columns are laid out in
     */
    public final void bindColumns(int[] starts, int[] spans, int targetSpan)
    {
        bind(starts, spans);
        this.targetSpan = targetSpan;
        percentages = new float[getCount()];
        for (int k = 0; k < table.getRowCount(); k++)
        {
            RowView row = table.rowAt(k);
            for (int j = 0; row != null && j < row.getViewCount(); j++)
            {
                View cell = row.getView(j);
                Object width = cell.getAttributes().getAttribute(CSS.Attribute.WIDTH);
                CssLength length = width == null ? null : CssLength.parse(width);
                if (cell instanceof CellView && TableView.getColspan(cell) == 1 && length != null
                        && length.isPercentage() && ((CellView) cell).getColumn() < percentages.length)
                {
                    int column = ((CellView) cell).getColumn();
                    percentages[column] = Math.max(percentages[column], length.getValue());
                }
            }
        }
        percentageSum = 0;
        for (float percentage : percentages)
        {
            percentageSum += percentage;
        }
    }

    @Override
    public int getCount()
    {
        return table.columnRequirements.length;
    }

    @Override
    public float getLeadingSpace()
    {
        return table.cellSpacing;
    }

    @Override
    public float getTrailingSpace()
    {
        return table.cellSpacing;
    }

    @Override
    public float getMinimumSpan()
    {
        return requirements().minimum;
    }

    @Override
    public float getPreferredSpan()
    {
        float percentage = percentage();
        if (percentage <= 0)
        {
            return requirements().preferred;
        }
        // Percentages that add up to more than the whole share it.
        float share = percentage / Math.max(100f, percentageSum);
        return Math.max(requirements().minimum, (int) (share * targetSpan));
    }

    @Override
    public float getMaximumSpan()
    {
        return percentage() > 0 ? getPreferredSpan() : requirements().maximum;
    }

    /**
     * @return the percentage width of the current column, 0 where none is given.
     */
    private float percentage()
    {
        return getIndex() < percentages.length ? percentages[getIndex()] : 0;
    }

    private SizeRequirements requirements()
    {
        return table.columnRequirements[getIndex()];
    }
}
