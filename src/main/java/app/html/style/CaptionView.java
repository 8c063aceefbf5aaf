/*
 * A vertical box view for a table caption. Its inset getters return the superclass's insets
 * unchanged.
 */
package app.html.style;

import javax.swing.text.Element;

/**
 * The caption of a table.
 */
public class CaptionView extends BoxView
{

    public CaptionView(Element elem)
    {
        // Y_AXIS stacks the caption's children top to bottom.
        super(elem, Y_AXIS);
    }

    @Override
    public short getTopInset()
    {
        return super.getTopInset();
    }

    @Override
    public short getBottomInset()
    {
        return super.getBottomInset();
    }
}
