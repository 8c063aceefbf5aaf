package app.html.style;

import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

import com.ephox.editlive.common.HtmlElementUtils;

/**
 * The editor's caret. In text mode it stands at a character; in block mode at a whole block, such
 * as a table.
 */
public class EditorCaret extends DefaultCaret {

    public static final int TEXT_MODE = 0;
    public static final int BLOCK_MODE = 1;

    private int mode = TEXT_MODE;

    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        this.mode = mode;
        repaint();
    }

    /**
     * @return in text mode, the character element at the position (the one before it for a
     * backward bias); in block mode, the outermost element below the body that starts at the
     * position (forward bias) or ends there (backward bias), or null.
     */
    public Element getElementAt(final int pos, final Position.Bias bias, final int mode) {
        final Document doc = getComponent().getDocument();
        final boolean backward = bias == Position.Bias.Backward;
        if (mode == TEXT_MODE) {
            return ((StyledDocument) doc).getCharacterElement(backward ? Math.max(0, pos - 1) : pos);
        }
        Element e = doc.getDefaultRootElement();
        while (HtmlElementUtils.getTag(e) != HTML.Tag.BODY && !e.isLeaf()) {
            e = e.getElement(e.getElementIndex(pos));
        }
        while (!e.isLeaf()) {
            e = e.getElement(e.getElementIndex(backward ? pos - 1 : pos));
            if (backward ? e.getEndOffset() == pos : e.getStartOffset() == pos) {
                return e;
            }
        }
        return null;
    }
}
