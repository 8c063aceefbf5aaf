/*
 * An HTMLEditorKit that creates EditorDocuments on an EditorStyleSheet layered over the kit's
 * style sheet, builds table, row, cell and caption views with the editor's own classes and
 * everything else with the standard HTMLFactory, and installs an EditorCaret. The EditorContext
 * given to the kit reaches each TableView.
 */
package com.ephox.editlive.java2.editor;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import app.html.style.CaptionView;
import app.html.style.CellView;
import app.html.style.EditorCaret;
import app.html.style.RowView;
import app.html.style.TableView;

import com.ephox.editlive.common.EditorContext;

/**
 * The editor's kit: EditorDocuments on an EditorStyleSheet, the editor's own table views and an
 * EditorCaret.
 */
public class EditorKit extends HTMLEditorKit {

    private final EditorContext context;

    /**
     * One factory for each kit; it reads the context field each time a view is created.
     */
    private final ViewFactory viewFactory = new HTMLFactory() {
        @Override
        public View create(final Element elem) {
            // The tag is compared by identity with the HTML.Tag constants; anything else falls
            // through to the standard factory.
            final Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (tag == HTML.Tag.TABLE) {
                return new TableView(context, elem);
            } else if (tag == HTML.Tag.TR) {
                return new RowView(elem);
            } else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
                return new CellView(elem);
            } else if (tag == HTML.Tag.CAPTION) {
                return new CaptionView(elem);
            }
            return super.create(elem);
        }
    };

    public EditorKit(final EditorContext context) {
        this.context = context;
    }

    @Override
    public Document createDefaultDocument() {
        final EditorStyleSheet styles = new EditorStyleSheet();
        // Linking the kit's sheet makes its rules apply beneath any rules added to the new sheet.
        styles.addStyleSheet(getStyleSheet());
        final EditorDocument doc = new EditorDocument(styles);
        doc.setParser(getParser());
        // Priority 4 makes the document load asynchronously; the threshold of 100 tokens sets how
        // many are parsed before they are inserted.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    @Override
    public void install(final JEditorPane c) {
        super.install(c);
        // The blink rate is read from the pane's current caret before it is replaced, so the new
        // caret keeps the same rate.
        final EditorCaret caret = new EditorCaret();
        caret.setBlinkRate(c.getCaret().getBlinkRate());
        c.setCaret(caret);
    }
}
