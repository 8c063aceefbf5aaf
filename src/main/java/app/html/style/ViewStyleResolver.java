package app.html.style;

import com.ephox.editlive.model.html.SectionTag;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import com.ephox.editlive.common.HtmlElementUtils;
import com.ephox.editlive.java2.editor.EditorStyleSheet;

/**
 * Builds the ordered list of style layers for one element. Index 0 has the lowest precedence.
 */
public final class ViewStyleResolver {

    /**
     * Builds up a list of AttributeSets from the various style sheet rules and tag attributes, such
     * that the style with index 0 is the lowest priority, to be applied last, and the style with the
     * highest index is the highest priority, to be applied first.
     * @param element the element for which to build the attribute sets - the element maust represent a text or editable leaf
     * or other block element.
     * @param editor the context
     * @return the list of attributes sets
     */
    static List<AttributeSet> buildAttributeSets(final Element element, final EditorStyleSheet editor) {
        // A null element has no layers. An hr leaf is handled as a block so that its own width and
        // align attributes are mapped.
        if (element == null) {
            return Collections.emptyList();
        } else if (element.isLeaf() && element.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.HR) {
            return buildInlineAttributeSets(element, editor);
        } else {
            return buildBlockAttributes(element, editor);
        }
    }


    /**
     * Creates an array of AttributeSets for the given leaf element in order of increasing precedence,
     * according to the rules for resolving CSS styles in an HTML document.
     *
     * @param element a leaf element or custom element
     * @param editor the context
     * @return an array of AttributeSets, where the rule with 0 index is
     * the one with the lowest precedence and the last one with the highest precedence.
     */
    private static List<AttributeSet> buildInlineAttributeSets(final Element element, final EditorStyleSheet editor) {
        // build up as much of the style as possible from style sheets
        final AttributeSet tagAttSet = element.getAttributes();
        final HTML.Tag tag = HtmlElementUtils.getTag(element);

        //all of the attribute pairs of this element
        final AttributePair[] attributes = AttributeSetUtils.toPairs(tagAttSet);

        // The pairs of a leaf are processed in order. An HTML.Tag key holds the attributes of an
        // enclosing inline tag, such as b or a. The position of each pair decides where its layer
        // falls.
        StyleListBuilder styleListBuilder = StyleListBuilder.empty();
        // Ensures the rule for the element's own tag is added only once. It is added just before
        // the first plain attribute, or at the end if there is none.
        boolean generalStyleSheetAttSetAdded = false;
        boolean cssAttSetCreated = false;
        PlainAttributeSet cssAttSet = null;
        for (final AttributePair tagAttribute : attributes) {
            final Object key = tagAttribute.getKey();
            final Object value = tagAttribute.getValue();
            //an inline tag appears as a key whose value holds the attributes of that tag
            if (key instanceof HTML.Tag) {
                //we were in the process of building up a CSSAttset, so it is ready to be added
                if (cssAttSetCreated) {
                    if (!cssAttSet.isEmpty()) {
                        styleListBuilder = styleListBuilder.add(cssAttSet);
                    }
                    cssAttSetCreated = false;
                }

                final HTML.Tag tagAttKey = (HTML.Tag) key;
                final AttributeSet attributeValue = (AttributeSet) value;

                final boolean isLink = (tagAttKey == HTML.Tag.A && attributeValue.isDefined(HTML.Attribute.HREF));
                if (isLink) {
                    // The default link look of blue and underline goes in first, so any style
                    // sheet rule for a can override it.
                    styleListBuilder = styleListBuilder.add(linkAttributes);
                }

                //style sheet rule for the inline tag
                final Style style = editor.getRule(tagAttKey, element);
                if (style != null) {
                    styleListBuilder = styleListBuilder.add(style);
                }

                if (isLink) {
                    //check for style sheet rules for 'a.class:link'
                    final StringBuilder linkSelector = new StringBuilder();
                    linkSelector.append('a');
                    if (attributeValue.isDefined(HTML.Attribute.CLASS)) {
                        linkSelector.append('.');
                        linkSelector.append((String) attributeValue.getAttribute(HTML.Attribute.CLASS));
                    }
                    linkSelector.append(":link");

                    // The selector is, for example, "a.note:link" for class note, or "a:link"
                    // without a class.
                    final String linkPseudoClass = linkSelector.toString();
                    //the rule found may be null or belong to another selector
                    final Style linkStyle = editor.getRule(linkPseudoClass);
                    final Object ruleName;
                    // getRule may return a style for another selector, so only an exact name match
                    // is used.
                    final boolean foundPseudoClass = (linkStyle != null && (ruleName = linkStyle.getAttribute(StyleConstants.NameAttribute)) != null && linkPseudoClass.equals(ruleName.toString()));

                    if (foundPseudoClass) {
                        styleListBuilder = styleListBuilder.add(linkStyle);
                    }
                }
                // then finally set the attributes
                final PlainAttributeSet setOnTagAttSet = new PlainAttributeSet();
                addTagAttributes(tagAttKey, attributeValue, editor, setOnTagAttSet);

                //attributes set on the tag itself come after its style sheet rules
                if (!setOnTagAttSet.isEmpty()) {
                    styleListBuilder = styleListBuilder.add(setOnTagAttSet);
                }
            }
            else {
                //The style comes from a style sheet rule for this tag.
                if (!generalStyleSheetAttSetAdded) {
                    final Style style = editor.getRule(tag, element);
                    if (style != null) {
                        styleListBuilder = styleListBuilder.add(style);
                    }
                    generalStyleSheetAttSetAdded = true;
                }

                if (!cssAttSetCreated) {
                    cssAttSet = new PlainAttributeSet();
                    cssAttSetCreated = true;
                }
                mapAttribute(tag, editor, cssAttSet, key, value);
            }
        }

        // With no plain attributes, the element's own tag rule is appended after every inline tag
        // layer and so outranks them.
        if (!generalStyleSheetAttSetAdded) {
            //the style rule for the element's own tag has not been added yet
            final Style style = editor.getRule(tag, element);
            if (style != null) {
                styleListBuilder = styleListBuilder.add(style);
            }
        }

        // Flushes the plain attributes that follow the last tag key.
        if ((cssAttSetCreated) && (!cssAttSet.isEmpty())) {
            styleListBuilder = styleListBuilder.add(cssAttSet);
        }

        return styleListBuilder.toList();
    }

    /**
     * Creates an array of AttributeSets for the given block level element in order of increasing precedence,
     * according to the rules for resolving CSS styles in an HTML document.
     *
     * @param element a block level element
     * @param context the context
     * @return an array of AttributeSets, where the rule with 0 index is
     * the one with the lowest precedence and the last one with the highest precedence.
     */
    private static List<AttributeSet> buildBlockAttributes(final Element element, final EditorStyleSheet context) {
        final AttributeSet tagAttSet = element.getAttributes();
        final HTML.Tag tag = HtmlElementUtils.getTag(element);

        //all of the attribute pairs of this element
        final AttributePair[] attributePairs = AttributeSetUtils.toPairs(tagAttSet);

        StyleListBuilder styleListBuilder = StyleListBuilder.empty();
        // The table's cellpadding is the lowest layer, below the cell's rule and the cell's own
        // attributes.
        if (HtmlElementUtils.isTableCell(element)) {
            // apply the cellpadding of the enclosing table if it is defined
            final Object cellPaddingVal = HtmlElementUtils.getTable(element).getAttributes().getAttribute(HTML.Attribute.CELLPADDING);
            if (cellPaddingVal != null) {
                styleListBuilder = styleListBuilder.add(CssAttributeMapper.cellPadding(context, cellPaddingVal.toString()));
            }
        }
        // style sheet rule for the tag
        final Style style = context.getRule(tag, element);
        if (style != null) {
            styleListBuilder = styleListBuilder.add(style);
        }

        //map the defined tag attributes to CSS attributes
        final PlainAttributeSet setOnTagAttSet = new PlainAttributeSet();
        // HTML.Tag keys and other keys that are neither CSS nor HTML attributes are ignored by
        // mapAttribute.
        for (final AttributePair attributePair : attributePairs) {
            mapAttribute(tag, context, setOnTagAttSet, attributePair.getKey(), attributePair.getValue());
        }
        if (!setOnTagAttSet.isEmpty()) {
            styleListBuilder = styleListBuilder.add(setOnTagAttSet);
        }
        return styleListBuilder.toList();
    }

    private static void addTagAttributes(final HTML.Tag tag, final AttributeSet tagAttSet, final EditorStyleSheet context, final PlainAttributeSet setOnTagAttSet) {
        final Enumeration ats = tagAttSet.getAttributeNames();
        while (ats.hasMoreElements()) {
            final Object k = ats.nextElement();
            final Object v = tagAttSet.getAttribute(k);
            mapAttribute(tag, context, setOnTagAttSet, k, v);
        }
    }

    /**
     * Null values are skipped. CSS keys are converted directly. A presentational HTML attribute is
     * mapped only for the tags listed; everything else is dropped. SIZE on input or select, and
     * CELLPADDING on table tags, stay as HTML attributes.
     */
    private static void mapAttribute(final HTML.Tag tag, final EditorStyleSheet context, final PlainAttributeSet setOnTagAttSet, final Object attKey, final Object attValue) {
        if (attValue == null) {
            return;
        }

        final String sAttValue = attValue.toString();

        if (attKey instanceof CSS.Attribute) {
            setOnTagAttSet.addAttributes(CssAttributeMapper.toCss(context, attKey, attValue));
        } else if (attKey instanceof HTML.Attribute) {
            if (attKey == HTML.Attribute.HEIGHT
                && (tag == HTML.Tag.IMG || tag == HTML.Tag.TD || tag == HTML.Tag.TH || tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET || tag == CustomTagMarker.EMBEDDED_TAG)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.HEIGHT, sAttValue);
            } else if (attKey == HTML.Attribute.WIDTH &&
                    (tag == HTML.Tag.TD || tag == HTML.Tag.TH || tag == HTML.Tag.TABLE || tag == HTML.Tag.IMG || tag == HTML.Tag.HR || tag == CustomTagMarker.EMBEDDED_TAG
                            || tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET || tag == HTML.Tag.PRE)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.WIDTH, sAttValue);
            } else if (attKey == HTML.Attribute.COLOR && isFontTag(tag)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.COLOR, sAttValue);
            } else if (attKey == HTML.Attribute.BORDER && isImageLikeTag(tag)) {
                // apply the border attribute to every side that has no border yet
                for (final CSS.Attribute cssAttribute : CssAttributeMapper.BORDER_ATTRIBUTES) {
                    // Sides already defined in this set keep their value. Only a CSS border added
                    // earlier in the same set prevents the overwrite.
                    if (!setOnTagAttSet.isDefined(cssAttribute)) {
                        putCssAttribute(context, setOnTagAttSet, cssAttribute, sAttValue);
                    }
                }
            } else if (attKey == HTML.Attribute.CELLSPACING && HtmlElementUtils.isTableTag(tag)) {
                putCssAttribute(context, setOnTagAttSet, CustomCssAttributes.BORDER_SPACING, sAttValue);
            } else if (attKey == HTML.Attribute.CLEAR && tag == HTML.Tag.BR) {
                // CSS has clear = 'both' but html allows 'all'
                final String attribute = "all".equals(sAttValue) ? "both" : sAttValue;
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.CLEAR, attribute);
            } else if (attKey == HTML.Attribute.HSPACE && isImageLikeTag(tag)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.MARGIN_LEFT, sAttValue);
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.MARGIN_RIGHT, sAttValue);
            } else if (attKey == HTML.Attribute.VSPACE && isImageLikeTag(tag)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.MARGIN_TOP, sAttValue);
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.MARGIN_BOTTOM, sAttValue);
            } else if (attKey == HTML.Attribute.FACE && isFontTag(tag)) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.FONT_FAMILY, sAttValue);
            } else if (attKey == HTML.Attribute.ALIGN && (tag == CustomTagMarker.EMBEDDED_TAG || tag == HTML.Tag.IMG || tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET || tag == HTML.Tag.INPUT)) {
                final String cssJustifyValue;
                // On these tags, center and middle become vertical-align middle, and left and
                // right become float. Any other value maps to nothing.
                if ("center".equalsIgnoreCase(sAttValue) || "middle".equalsIgnoreCase(sAttValue)) {
                    cssJustifyValue = "middle";
                } else if ("top".equalsIgnoreCase(sAttValue)) {
                    cssJustifyValue = "top";
                } else if ("bottom".equalsIgnoreCase(sAttValue)) {
                    cssJustifyValue = "bottom";
                } else if ("left".equalsIgnoreCase(sAttValue)) {
                    cssJustifyValue = "left";
                } else if ("right".equalsIgnoreCase(sAttValue)) {
                    cssJustifyValue = "right";
                } else {
                    cssJustifyValue = null;
                }

                if (cssJustifyValue != null) {
                    if ("top".equals(cssJustifyValue) || "middle".equals(cssJustifyValue) || "bottom".equals(cssJustifyValue)) {
                        putCssAttribute(context, setOnTagAttSet, CSS.Attribute.VERTICAL_ALIGN, cssJustifyValue);
                    } else if ("left".equals(cssJustifyValue) || "right".equals(cssJustifyValue)) {
                        putCssAttribute(context, setOnTagAttSet, CSS.Attribute.FLOAT, cssJustifyValue);
                    }
                }
            } else if (attKey == HTML.Attribute.ALIGN && tag == CustomTagMarker.SIDE_ALIGN_TAG) {
                String cssValue = null;
                // Only left and right are mapped. Center and justify are ignored for this tag.
                if ("left".equalsIgnoreCase(sAttValue)) {
                    cssValue = "left";
                } else if ("right".equalsIgnoreCase(sAttValue)) {
                    cssValue = "right";
                }
                if (cssValue != null) {
                    putCssAttribute(context, setOnTagAttSet, CSS.Attribute.TEXT_ALIGN, cssValue);
                }
            } else if (attKey == HTML.Attribute.ALIGN && (tag == HTML.Tag.P || SectionTag.isSection(tag) || HtmlElementUtils.isAlignableBlockTag(tag))) {
                // map the align attribute to the text-align css property
                String cssValue = null;
                if ("left".equalsIgnoreCase(sAttValue)) {
                    cssValue = "left";
                } else if ("center".equalsIgnoreCase(sAttValue)) {
                    cssValue = "center";
                } else if ("right".equalsIgnoreCase(sAttValue)) {
                    cssValue = "right";
                } else if ("justify".equalsIgnoreCase(sAttValue)) {
                    cssValue = "justify";
                }

                if (cssValue != null) {
                    putCssAttribute(context, setOnTagAttSet, CSS.Attribute.TEXT_ALIGN, cssValue);
                }
            } else if (attKey == HTML.Attribute.ALIGN && tag == HTML.Tag.HR) {
                // map the align attribute to the text-align css property
                String cssValue = null;
                // Unlike the block case above, justify is not mapped for hr.
                if ("left".equalsIgnoreCase(sAttValue)) {
                    cssValue = "left";
                } else if ("center".equalsIgnoreCase(sAttValue)) {
                    cssValue = "center";
                } else if ("right".equalsIgnoreCase(sAttValue)) {
                    cssValue = "right";
                }

                if (cssValue != null) {
                    putCssAttribute(context, setOnTagAttSet, CSS.Attribute.TEXT_ALIGN, cssValue);
                }
            } else if (attKey == HTML.Attribute.SIZE && (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT)) {
                setOnTagAttSet.addAttribute(attKey, attValue);
            } else if (attKey == HTML.Attribute.TEXT && tag == HTML.Tag.BODY) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.COLOR, sAttValue);
            } else if (attKey == HTML.Attribute.BGCOLOR && tag == HTML.Tag.BODY) {
                putCssAttribute(context, setOnTagAttSet, CSS.Attribute.BACKGROUND_COLOR, sAttValue);
            } else if (attKey == HTML.Attribute.CELLPADDING && HtmlElementUtils.isTableTag(tag)) {
                setOnTagAttSet.addAttribute(attKey, attValue);
            }
        }
    }

    private static boolean isFontTag(HTML.Tag tag) {
        return (tag == HTML.Tag.FONT || tag == HTML.Tag.BASEFONT);
    }

    private static boolean isImageLikeTag(HTML.Tag tag) {
        return (tag == HTML.Tag.IMG || tag == HTML.Tag.OBJECT || tag == HTML.Tag.TABLE);
    }

    private static void putCssAttribute(final EditorStyleSheet editor, final PlainAttributeSet attributeSet, final CSS.Attribute cssAttribute, final String value) {
        attributeSet.addAttributes(CssAttributeMapper.toCss(editor, cssAttribute, value));
    }

    /**
     * This one set is shared by every link element, so it must not be changed.
     */
    private static MutableAttributeSet linkAttributes;
    static {
        final PlainAttributeSet attributeSet = new PlainAttributeSet();
        attributeSet.addAttribute(CSS.Attribute.COLOR, "blue");
        attributeSet.addAttribute(CSS.Attribute.TEXT_DECORATION, "underline");
        linkAttributes = attributeSet;
    }
}
