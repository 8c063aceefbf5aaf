package com.ephox.editlive.java2.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

import app.html.style.CustomCssAttributes;
import app.html.style.ViewAttributeSet;

/**
 * The editor's style sheet. Every view of a document on this sheet sees its style through a
 * ViewAttributeSet.
 */
public class EditorStyleSheet extends StyleSheet {

    /**
     * @return the point size of the sheet's base font.
     */
    public float getBaseFontSize() {
        return getPointSize("+0");
    }

    public ViewAttributeSet getViewAttributeSet(final Element element) {
        return ViewAttributeSet.create(this, element);
    }

    @Override
    public AttributeSet getViewAttributes(final View v) {
        return getViewAttributeSet(v.getElement());
    }

    @Override
    public void addCSSAttribute(final MutableAttributeSet attr, final CSS.Attribute key, final String value) {
        // Swing's CSS has no converter for border-collapse, so its values are kept as plain strings.
        if (key == CustomCssAttributes.BORDER_COLLAPSE) {
            attr.addAttribute(key, value);
        } else {
            super.addCSSAttribute(attr, key, value);
        }
    }
}
