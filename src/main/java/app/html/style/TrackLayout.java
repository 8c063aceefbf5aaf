package app.html.style;

/**
 * The tracks of one table axis, walked by a cursor: each track has requirements, spacing before
 * and after it, and the offset and span the layout gives it.
 */
public abstract class TrackLayout
{

    private int index = -1;

    /**
     * The offsets and spans the layout writes, one for each track.
     */
    private int[] offsets = new int[0];
    private int[] spans = new int[0];

    /**
     * Makes the layout write into these arrays.
     */
    final void bind(int[] offsets, int[] spans)
    {
        this.offsets = offsets;
        this.spans = spans;
    }

    public final void reset()
    {
        index = -1;
    }

    /**
     * Moves to the next track.
     *
     * @return false when there is none
     */
    public final boolean next()
    {
        if (index + 1 >= getCount())
        {
            return false;
        }
        index++;
        return true;
    }

    public final void moveTo(int index)
    {
        this.index = index;
    }

    public final int getIndex()
    {
        return index;
    }

    public abstract int getCount();

    public abstract float getLeadingSpace();

    public abstract float getTrailingSpace();

    public abstract float getMinimumSpan();

    public abstract float getPreferredSpan();

    public abstract float getMaximumSpan();

    public int getSpan()
    {
        return spans[index];
    }

    public void setSpan(int span)
    {
        spans[index] = span;
    }

    public int getOffset()
    {
        return offsets[index];
    }

    public void setOffset(int offset)
    {
        offsets[index] = offset;
    }
}
