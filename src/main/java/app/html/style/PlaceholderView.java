package app.html.style;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A view of no size for a child of a table that holds no row or caption.
 */
public class PlaceholderView extends View
{

    public PlaceholderView(Element elem)
    {
        super(elem);
    }

    @Override
    public float getPreferredSpan(int axis)
    {
        return 0;
    }

    @Override
    public void paint(Graphics g, Shape allocation)
    {
    }

    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b)
    {
        return a;
    }

    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn)
    {
        biasReturn[0] = Position.Bias.Forward;
        return getStartOffset();
    }
}
