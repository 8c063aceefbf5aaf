package app.html.style;

/**
 * The insets of a table: its border widths.
 */
public final class TableInsets
{

    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public TableInsets(int top, int left, int bottom, int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
