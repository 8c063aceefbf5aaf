package app.html.style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import com.ephox.editlive.common.EditorContext;
import com.ephox.editlive.common.HtmlElementUtils;

/**
 * Keeps the borders of a table: their widths as the table's insets, and their painting. A table
 * with a border attribute gets 1 px cell borders; a borderless table gets the guide lines of its
 * border painter.
 */
public class TableLayoutHelper implements LayoutHelper
{

    private final Element element;

    private final TableView table;

    private TableInsets insets = new TableInsets(0, 0, 0, 0);

    private Color color;

    /**
     * @param context the editor context
     * @param element the table element
     * @param table the table view
     */
    public TableLayoutHelper(EditorContext context, Element element, TableView table)
    {
        this.element = element;
        this.table = table;
    }

    /**
     * Reads the table's border widths and color from its view attributes.
     */
    @Override
    public void update()
    {
        AttributeSet a = table.getAttributes();
        insets = new TableInsets(width(a, CSS.Attribute.BORDER_TOP_WIDTH), width(a, CSS.Attribute.BORDER_LEFT_WIDTH),
                width(a, CSS.Attribute.BORDER_BOTTOM_WIDTH), width(a, CSS.Attribute.BORDER_RIGHT_WIDTH));
        Object c = a.getAttribute(CSS.Attribute.BORDER_TOP_COLOR);
        color = c == null ? Color.GRAY : ColorValues.toColor(c);
    }

    private static int width(AttributeSet a, CSS.Attribute key)
    {
        return (int) CssLength.toPixels(a.getAttribute(key));
    }

    @Override
    public TableInsets getInsets()
    {
        return insets;
    }

    /**
     * Paints the table's border inside the allocation, then the cell borders or guide lines.
     *
     * @param allocation the table's allocation below its caption and right of its indent
     */
    @Override
    public void paint(Graphics g, Rectangle allocation)
    {
        Rectangle a = allocation;
        g.setColor(color);
        g.fillRect(a.x, a.y, a.width, insets.top);
        g.fillRect(a.x, a.y + a.height - insets.bottom, a.width, insets.bottom);
        g.fillRect(a.x, a.y, insets.left, a.height);
        g.fillRect(a.x + a.width - insets.right, a.y, insets.right, a.height);
        if (hasBorderAttribute())
        {
            // The cells are placed in the whole allocation, above the caption and left of the indent.
            Rectangle whole = new Rectangle(a);
            Rectangle caption = new Rectangle();
            table.excludeCaption(caption);
            float indent = ViewUtils.getIndentProvider(table).getIndent(table);
            whole.setBounds(a.x - (int) indent, a.y - caption.y, a.width + (int) indent, a.height + caption.y);
            for (Rectangle cell : BorderPainter.getCellRectangles(table, whole))
            {
                g.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
            }
        } else if (table.getBorderPainter() != null)
        {
            table.getBorderPainter().paint(g);
        }
    }

    /**
     * @return true when the table element has a border attribute other than 0; one with no number
     * counts as a border.
     */
    private boolean hasBorderAttribute()
    {
        try
        {
            return element.getAttributes().isDefined(HTML.Attribute.BORDER)
                    && HtmlElementUtils.getIntAttribute(element, HTML.Attribute.BORDER) != 0;
        } catch (NumberFormatException nfe)
        {
            return true;
        }
    }
}
