package app.html.style;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Keeps a table's borders: its insets and their painting.
 */
public interface LayoutHelper
{

    /**
     * Reads the borders again from the table's attributes.
     */
    void update();

    TableInsets getInsets();

    void paint(Graphics g, Rectangle allocation);
}
