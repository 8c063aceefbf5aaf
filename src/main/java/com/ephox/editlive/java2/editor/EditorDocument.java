/*
 * An HTML document that reports whether a character range touches content marked
 * contenteditable="false", searching the element tree from the root down.
 */
package com.ephox.editlive.java2.editor;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The editor's HTML document.
 */
public class EditorDocument extends HTMLDocument {

    private static final String CONTENT_EDITABLE = "contenteditable";

    public EditorDocument(final StyleSheet styles) {
        super(styles);
    }

    /**
     * @return false when an element that overlaps the range, or encloses it, has
     * contenteditable="false".
     */
    public boolean isEditableRange(final int start, final int end) {
        // An empty range is widened to one character: start 5, end 5 checks [5, 6), the element
        // holding that character.
        return isEditable(getDefaultRootElement(), start, Math.max(end, start + 1));
    }

    private static boolean isEditable(final Element element, final int start, final int end) {
        // String.valueOf turns a missing attribute into "null", which never matches "false".
        if ("false".equalsIgnoreCase(String.valueOf(element.getAttributes().getAttribute(CONTENT_EDITABLE)))) {
            return false;
        }
        for (int i = 0; i < element.getElementCount(); i++) {
            final Element child = element.getElement(i);
            // Only children overlapping the half-open range are searched, so a false deeper down
            // still blocks the range.
            if (child.getStartOffset() < end && child.getEndOffset() > start && !isEditable(child, start, end)) {
                return false;
            }
        }
        return true;
    }
}
