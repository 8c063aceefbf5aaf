/*
 * Test helpers that build an EditorKit document, or a laid-out pane, from an HTML fragment. They
 * also find elements and their views and compute a view's rectangle inside the pane. pane lays
 * itself out before returning, so views and allocations can be read at once; after a test edits
 * the document, it calls layout again. Element lookups walk the element tree in document order,
 * while view descends from the root view and allocation climbs back up through the parents.
 */
package app.html.style;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import com.ephox.editlive.common.EditorContext;
import com.ephox.editlive.common.EditorSettings;
import com.ephox.editlive.common.HtmlElementUtils;
import com.ephox.editlive.java2.editor.EditorDocument;
import com.ephox.editlive.java2.editor.EditorKit;

/**
 * Builds documents and editor panes on the editor kit for the tests.
 */
final class Panes {

    /**
     * Runs each test on the event dispatch thread, where Swing expects the panes to be used, so that
     * the caret's own updates on that thread do not race the test.
     */
    static TestRule onEventDispatchThread() {
        return new TestRule() {
            @Override
            public Statement apply(final Statement base, final Description description) {
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        // A one-slot array carries any failure out of the Runnable, whose run
                        // cannot throw checked exceptions. The failure is then rethrown on the
                        // JUnit thread, so an assertion error raised on the event thread still
                        // fails the test.
                        final Throwable[] thrown = new Throwable[1];
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    base.evaluate();
                                } catch (Throwable t) {
                                    thrown[0] = t;
                                }
                            }
                        });
                        if (thrown[0] != null) {
                            throw thrown[0];
                        }
                    }
                };
            }
        };
    }

    static EditorDocument document(final String body) throws Exception {
        // Built with null settings and never shown in a pane. Tests use only its element tree and
        // style sheet.
        final EditorKit kit = new EditorKit(new EditorContext(null));
        final EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        // The fragments omit the html element, so it is added here; the document is read in at
        // offset 0.
        kit.read(new StringReader("<html>" + body + "</html>"), doc, 0);
        return doc;
    }

    /**
     * @return a pane on the kit showing the HTML, laid out at 600 x 400.
     */
    static JEditorPane pane(final String body, final EditorSettings settings) {
        final JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new EditorKit(new EditorContext(settings)));
        pane.setText("<html>" + body + "</html>");
        // The pane is never placed in a window, so it needs a fixed size here; otherwise layout
        // would have no width to work with.
        pane.setSize(600, 400);
        layout(pane);
        return pane;
    }

    /**
     * Lays the pane out and paints it, as a window does.
     */
    static BufferedImage layout(final JEditorPane pane) {
        final Rectangle r = inside(pane);
        // The root view is sized to the area inside the insets four times in a row, not once.
        for (int i = 0; i < 4; i++) {
            pane.getUI().getRootView(pane).setSize(r.width, r.height);
        }
        final BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting into an offscreen image of the pane's size runs the view paint code the way a
        // shown window would.
        pane.paint(image.getGraphics());
        return image;
    }

    private static Rectangle inside(final JEditorPane pane) {
        final Insets i = pane.getInsets();
        // For example, a width of 600 with insets of 3 on each side gives an inner width of 594.
        return new Rectangle(i.left, i.top, pane.getWidth() - i.left - i.right, pane.getHeight() - i.top - i.bottom);
    }

    /**
     * @return the n-th element with the tag, in document order.
     */
    static Element element(final HTMLDocument doc, final HTML.Tag tag, final int n) {
        final ElementIterator it = new ElementIterator(doc);
        int found = 0;
        for (Element e = it.first(); e != null; e = it.next()) {
            // found++ == n compares before incrementing, so n = 0 matches the first element with
            // the tag. Only matching tags are counted, and null is returned when there are fewer
            // than n + 1 of them.
            if (HtmlElementUtils.getTag(e) == tag && found++ == n) {
                return e;
            }
        }
        return null;
    }

    /**
     * @return the view of the element.
     */
    static View view(final JEditorPane pane, final Element element) {
        View v = pane.getUI().getRootView(pane);
        while (v.getElement() != element) {
            // Each step goes to the child that holds the element's start offset with forward bias.
            // The loop stops at the view whose element is exactly this one.
            v = v.getView(v.getViewIndex(element.getStartOffset(), javax.swing.text.Position.Bias.Forward));
        }
        return v;
    }

    /**
     * @return the allocation of the view in the pane.
     */
    static Rectangle allocation(final JEditorPane pane, final View view) {
        if (view.getParent() == null) {
            return inside(pane);
        }
        final View parent = view.getParent();
        for (int i = 0; i < parent.getViewCount(); i++) {
            if (parent.getView(i) == view) {
                // The recursion climbs to the root view, whose allocation is the pane's inner
                // rectangle. Each parent then hands its child its share on the way back down.
                final Shape a = parent.getChildAllocation(i, allocation(pane, parent));
                return a.getBounds();
            }
        }
        throw new IllegalArgumentException("not a child of its parent: " + view);
    }

    static TableView table(final JEditorPane pane, final int n) {
        // Casts the view of the n-th table to TableView, so a table drawn by another view class
        // fails here.
        return (TableView) view(pane, element((HTMLDocument) pane.getDocument(), HTML.Tag.TABLE, n));
    }
}
