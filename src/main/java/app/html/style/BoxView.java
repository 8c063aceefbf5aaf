package app.html.style;

import javax.swing.text.Element;
import javax.swing.text.html.BlockView;

/**
 * The base of the table views: a block that reads its properties from the style sheet.
 */
public class BoxView extends BlockView
{

    /**
     * @param elem the element
     * @param axis the axis along which the children are tiled
     */
    public BoxView(Element elem, int axis)
    {
        super(elem, axis);
    }
}
