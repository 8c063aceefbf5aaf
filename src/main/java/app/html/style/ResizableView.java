package app.html.style;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * A view that the user can resize with the mouse.
 */
public interface ResizableView {

    int getResizeWeight(int axis);

    Rectangle getInsideAllocation(Shape allocation);

    /**
     * @return the resize cursor for the axis at the point, or null.
     */
    Cursor getCursorFor(MouseEvent e, int axis, Point pt, Rectangle a);
}
