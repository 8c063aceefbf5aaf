package com.ephox.editlive.model.html;

import javax.swing.text.html.HTML;

/**
 * The tags that open a section of a document.
 */
public final class SectionTag {

    public static boolean isSection(final HTML.Tag tag) {
        return tag == HTML.Tag.DIV;
    }
}
