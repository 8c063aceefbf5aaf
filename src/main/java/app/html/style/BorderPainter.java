package app.html.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.View;

/**
 * Paints dashed guide lines around the cells of a borderless table, so that its cells can be seen
 * while editing.
 */
public class BorderPainter
{

    private static final BasicStroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 1f, new float[] {2f, 2f}, 0f);

    /**
     * The cell rectangles of the current layout.
     */
    private final List<Rectangle> cells = new ArrayList<Rectangle>();

    /**
     * @param table the table whose cells it outlines, handed again to {@link #prepare}
     */
    public BorderPainter(TableView table)
    {
    }

    /**
     * Takes the cell rectangles of the table's current layout.
     */
    public final void prepare(TableView table, Shape allocation)
    {
        cells.clear();
        cells.addAll(getCellRectangles(table, allocation));
    }

    /**
     * Forgets the cells when the table leaves the view tree.
     */
    public final void setParent(View parent)
    {
        if (parent == null)
        {
            cells.clear();
        }
    }

    public final void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setStroke(DASHED);
        g2.setColor(Color.GRAY);
        for (Rectangle cell : cells)
        {
            g2.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
        }
        g2.dispose();
    }

    /**
     * @return the rectangle of every cell of the table in the given allocation.
     */
    static List<Rectangle> getCellRectangles(TableView table, Shape allocation)
    {
        List<Rectangle> result = new ArrayList<Rectangle>();
        for (int i = 0; i < table.getViewCount(); i++)
        {
            View v = table.getView(i);
            if (v instanceof RowView)
            {
                Shape row = table.getChildAllocation(i, allocation);
                for (int j = 0; j < v.getViewCount(); j++)
                {
                    if (v.getView(j) instanceof CellView)
                    {
                        result.add(v.getChildAllocation(j, row).getBounds());
                    }
                }
            }
        }
        return result;
    }
}
