package app.html.style;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.View;
import javax.swing.text.html.CSS;

public final class ViewUtils
{

    /**
     * Gives the indent of a view.
     */
    public interface IndentProvider
    {
        float getIndent(View view);
    }

    /**
     * The indent is the view's CSS margin-left in pixels.
     */
    private static final IndentProvider MARGIN_LEFT = new IndentProvider()
    {
        @Override
        public float getIndent(View view)
        {
            return CssLength.toPixels(view.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT));
        }
    };

    /**
     * @return a new Rectangle with the bounds of the shape.
     */
    public static Rectangle toRectangle(Shape a)
    {
        return new Rectangle(a.getBounds());
    }

    /**
     * @return the alignment from the parent's text-align: 0.5 for center, 1 for right, else 0.
     */
    public static float getDefaultAlignment(View view)
    {
        View parent = view.getParent();
        Object align = parent == null ? null : parent.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);
        if (align == null)
        {
            return 0f;
        }
        return "center".equals(align.toString()) ? .5f : "right".equals(align.toString()) ? 1f : 0f;
    }

    public static IndentProvider getIndentProvider(View view)
    {
        return MARGIN_LEFT;
    }
}
