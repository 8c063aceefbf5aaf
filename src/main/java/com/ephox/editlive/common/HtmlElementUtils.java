package com.ephox.editlive.common;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Questions about the HTML elements of a document.
 */
public final class HtmlElementUtils {

    /**
     * @return the element's HTML.Tag name, or null.
     */
    public static HTML.Tag getTag(final Element element) {
        final Object name = element == null ? null : element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        return name instanceof HTML.Tag ? (HTML.Tag) name : null;
    }

    public static boolean isTableTag(final HTML.Tag tag) {
        return tag == HTML.Tag.TABLE || tag == HTML.Tag.TR || tag == HTML.Tag.TD || tag == HTML.Tag.TH
                || tag == HTML.Tag.CAPTION;
    }

    public static boolean isTableElement(final Element element) {
        return isTableTag(getTag(element));
    }

    public static boolean isTableCell(final Element element) {
        final HTML.Tag tag = getTag(element);
        return tag == HTML.Tag.TD || tag == HTML.Tag.TH;
    }

    public static Element getTable(final Element element) {
        return findAncestor(HTML.Tag.TABLE, element);
    }

    /**
     * @return the nearest enclosing element with the tag, or null.
     */
    public static Element findAncestor(final HTML.Tag tag, final Element element) {
        for (Element e = element.getParentElement(); e != null; e = e.getParentElement()) {
            if (getTag(e) == tag) {
                return e;
            }
        }
        return null;
    }

    /**
     * @return true for h1 to h6.
     */
    public static boolean isAlignableBlockTag(final HTML.Tag tag) {
        return tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4
                || tag == HTML.Tag.H5 || tag == HTML.Tag.H6;
    }

    /**
     * @return the attribute as an int, or -1 when the element does not define it.
     * @throws NumberFormatException when the value is not a number.
     */
    public static int getIntAttribute(final Element element, final HTML.Attribute attribute) {
        if (!element.getAttributes().isDefined(attribute)) {
            return -1;
        }
        return Integer.parseInt(element.getAttributes().getAttribute(attribute).toString().trim());
    }
}
