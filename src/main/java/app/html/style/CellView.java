package app.html.style;

import javax.swing.text.Element;

/**
 * A table cell, td or th.
 */
public class CellView extends BoxView
{

    /**
     * The column the cell starts in, assigned by the table.
     */
    private int column;

    public CellView(Element elem)
    {
        super(elem, Y_AXIS);
    }

    public final int getColumn()
    {
        return column;
    }

    public final void setColumn(int column)
    {
        this.column = column;
    }
}
