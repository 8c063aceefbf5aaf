/*
 * Computes the rendering style of one document element as a composite of attribute sets that
 * ViewStyleResolver orders by precedence. getAttribute maps StyleConstants colour and alignment
 * keys to CSS keys and looks them up in the composite. When a value is absent but the CSS property
 * is inherited, or the value is "inherit", the lookup moves to the parent element's view set.
 * Found values are then converted to typed values. Font size is found by walking resolve parents
 * until one defines it, falling back to the editor's base size, and em widths and heights are
 * scaled by it. The resolve parent is not stored; it is fetched from the editor for the element's
 * parent element on every call.
 */
package app.html.style;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import com.ephox.editlive.common.HtmlElementUtils;
import com.ephox.editlive.java2.editor.EditorStyleSheet;

public class ViewAttributeSet extends CompositeAttributeSet {

    private final EditorStyleSheet editor;
    private final Element element;

    /**
     * A null element yields an empty list, so the set then holds no attributes of its own.
     */
    public static ViewAttributeSet create(final EditorStyleSheet editor, final Element element) {
        return new ViewAttributeSet(editor, element, ViewStyleResolver.buildAttributeSets(element, editor));
    }

    private ViewAttributeSet(EditorStyleSheet editor, Element element, List<AttributeSet> attributeSets) {
        super(attributeSets);
        this.editor = editor;
        this.element = element;
    }

    /**
     * A relative FONT_SIZE must be measured against the parent's size, so that lookup starts at
     * the resolve parent, or at the editor's base size at the root. Any other key, such as an em
     * width, uses this set's own font size.
     */
    private double resolveFontSize(final Object key) {
        if (key == CSS.Attribute.FONT_SIZE) {
            ViewAttributeSet parent = (ViewAttributeSet) getResolveParent();
            return parent == null ? editor.getBaseFontSize() : parent.getFontSize();
        } else {
            return getFontSize();
        }
    }

    /**
     * @return the font size in points.
     */
    private double getFontSize() {
        ViewAttributeSet attSet = this;
        Object value;
        // Stops at the first set up the chain that defines FONT_SIZE itself. The value is then
        // parsed by that set, so a relative size resolves against that set's parent.
        while ((value = attSet.getOwnAttribute(CSS.Attribute.FONT_SIZE)) == null) {
            ViewAttributeSet parent = (ViewAttributeSet) attSet.getResolveParent();
            if (parent == null) {
                break;
            }
            attSet = parent;
        }

        // No ancestor defines a font size, so the editor's base size is the fallback.
        if (value == null) return editor.getBaseFontSize();
        return attSet.parseFontSize(value);
    }

    /**
     * Returns the raw value, with no key mapping or conversion. If every set up to the root
     * inherits, the root's own value is returned, which is then null or an "inherit" string.
     */
    public final Object resolveAttribute(Object key) {
        ViewAttributeSet attSet = this;
        Object value = null;
        // walk up the resolve parents while the value is inherited
        while (attSet != null) {
            value = attSet.getOwnAttribute(key);
            if (!attSet.shouldInherit(key, value)) break;
            attSet = (ViewAttributeSet) attSet.getResolveParent();
        }
        return value;
    }

    public final int getFontSizePx() {
         final double fontSizePt = getFontSize();
        // Rounds the size in points up to a whole number, for example 10.2 gives 11.
        return (int)Math.ceil(fontSizePt);
    }

    /**
     * Gets the specified attribute, resolving inherited values and converting them to their typed form.
     * @param key the attribute's key
     * @return the attribute's value
     */
    @Override
    public Object getAttribute(final Object key) {
        // The composed sets hold CSS keys, so StyleConstants foreground, background and alignment
        // keys are redirected to their CSS equivalents before the lookup.
        Object correctedKey = key;
        if (key == StyleConstants.Foreground) {
            correctedKey = CSS.Attribute.COLOR;
        } else if (correctedKey == StyleConstants.Background) {
            correctedKey = CSS.Attribute.BACKGROUND_COLOR;
        } else if (correctedKey == StyleConstants.Alignment) {
            correctedKey = CSS.Attribute.TEXT_ALIGN;
        }

        Object value = super.getAttribute(correctedKey);

        if (shouldInherit(correctedKey, value)) {
            final ViewAttributeSet parent = (ViewAttributeSet) getResolveParent();
            if (parent != null) {
                // The parent is asked with the original key so that it applies the same
                // conversion. At the root, a null or "inherit" value falls through to the code
                // below.
                return parent.getAttribute(key);
            }
        }

        if (value != null) {
            if (key == StyleConstants.Foreground || key == StyleConstants.Background) {
                return ColorValues.toColor(value);
            } else if (key == StyleConstants.Alignment) {
                // Any value other than right, center or justify, including unknown text, maps to
                // ALIGN_LEFT.
                if ("right".equals(value.toString())) {
                    return StyleConstants.ALIGN_RIGHT;
                } else if ("center".equals(value.toString())) {
                    return StyleConstants.ALIGN_CENTER;
                } else if ("justify".equals(value.toString())) {
                    return StyleConstants.ALIGN_JUSTIFIED;
                } else {
                    return StyleConstants.ALIGN_LEFT;
                }
            } else if (correctedKey == CSS.Attribute.FONT_SIZE) {
                // The size is rounded up to whole points and converted again as a pt string, for
                // example 11.5 points becomes "12pt".
                int fontSize = (int)Math.ceil(parseFontSize(value));
                return convertValue(correctedKey, fontSize + "pt");
            } else {
                // the TEXT_DECORATION value is combined with the one of the resolve parent
                final boolean isTextDecoration = correctedKey == CSS.Attribute.TEXT_DECORATION;
                if (isTextDecoration) {
                    final AttributeSet style = getResolveParent();
                    Object resultValue = convertValue(correctedKey, value);
                    Object parentValue;
                    // The parent's value has already been combined with its own ancestors, so
                    // decorations accumulate down the tree. For example, "underline" here over a
                    // parent's "line-through" gives "underline line-through".
                    if ((style != null) && ((parentValue = style.getAttribute(correctedKey)) != null)) {
                        parentValue = convertValue(correctedKey, parentValue);
                        resultValue = resultValue + " " + parentValue;
                    }
                    return resultValue;
                }
                else if (sizeAttributes.contains(correctedKey)) {
                    // For width and height a "px" suffix is stripped. An "em" value is multiplied
                    // by this element's font size and rounded up, for example "2em" at 12 points
                    // gives "24". Other units pass through unchanged.
                    String sAttrValue = value.toString().trim();
                    if (sAttrValue.endsWith("px")) {
                        sAttrValue = sAttrValue.substring(0, sAttrValue.length() - 2);
                    } else if (sAttrValue.endsWith("em")) {
                        final double fontSize = resolveFontSize(correctedKey);
                        final double emValue = Double.parseDouble(sAttrValue.substring(0, sAttrValue.length() - 2));
                        sAttrValue = Integer.toString((int) Math.ceil(emValue * fontSize));
                    }
                    final Object dimensionValue = convertValue(correctedKey, sAttrValue);
                    // A String result means the converter produced no typed dimension, so the
                    // attribute is reported as absent.
                    if (dimensionValue instanceof String) {
                        return null;
                    } else {
                        return dimensionValue;
                    }
                }
                else {
                    return convertValue(correctedKey, value);
                }
            }
        } else {
            return null;
        }
    }

    private double parseFontSize(final Object value) {
        // The FONT tag check and the parent's font size are passed as providers rather than as
        // computed values. The parent size comes through resolveFontSize.
        return FontSizeValue.parse(value, fontTagDefined).toPoints(parentFontSize);
   }

    /**
     * A null value inherits only for CSS attributes flagged as inherited, except COLOR on an HR
     * element and TEXT_ALIGN on a table element. A non-null value inherits only when it reads
     * "inherit", ignoring case.
     */
    private boolean shouldInherit(final Object key, final Object value) {
        if (value == null) {
            boolean isInheritedCssAttr = false;
            if (key instanceof CSS.Attribute) {
                final CSS.Attribute cssKey = (CSS.Attribute) key;
                isInheritedCssAttr = cssKey.isInherited() &&
                        !(cssKey == CSS.Attribute.COLOR && HtmlElementUtils.getTag(element) == HTML.Tag.HR);
            }

            final boolean isTextAlignForTableElement = key == CSS.Attribute.TEXT_ALIGN && HtmlElementUtils.isTableElement(element);
            return (isInheritedCssAttr && !isTextAlignForTableElement);
        } else {
            return "inherit".equalsIgnoreCase(value.toString());
        }
    }

    private final ValueProvider<Boolean> fontTagDefined = new ValueProvider<Boolean>() {
        @Override
        public final Boolean get() {
            // Tests whether the element's own attribute set carries a FONT tag key.
            return element.getAttributes().isDefined(HTML.Tag.FONT);
        }
    };

    private final ValueProvider<Double> parentFontSize = new ValueProvider<Double>() {
        @Override
        public final Double get() {
            // Gives the parent's size in points, or the editor's base size at the root.
            return resolveFontSize(CSS.Attribute.FONT_SIZE);
        }
    };

    /**
     * Width and height are the keys that get the px and em handling in getAttribute.
     */
    private static final List<Object> sizeAttributes = Arrays.asList(CSS.Attribute.WIDTH, CSS.Attribute.HEIGHT);

    private Object convertValue(final Object key, final Object value) {
        // An empty string is treated as no value.
        if ((value instanceof String) && ((String)value).length() == 0) {
            //  be lenient
            return null;
        }
        // Any key that is not a StyleConstants is cast to CSS.Attribute here. If the converter
        // returns null for a key listed in convertedOnlyAttributes, a raw string value is dropped.
        // Every other unconverted value is returned as it was given.
        if (!(key instanceof StyleConstants)) {
            final Object result = CssValueConverter.convert(editor, (CSS.Attribute) key, value.toString());
            if (result != null) {
                return result;
            }
            else if (convertedOnlyAttributes.contains(key) && value instanceof String) {
                return null;
            }
        }
        return value;
    }

    private static final Set<Object> convertedOnlyAttributes;

    static {
        // These are the attributes whose unparseable string values are discarded rather than
        // returned raw.
        final Object[] attributesKeptOnlyWhenConverted = new Object[]{
                CSS.Attribute.MARGIN_LEFT,
                CSS.Attribute.MARGIN_RIGHT,
                CSS.Attribute.MARGIN_TOP,
                CSS.Attribute.MARGIN_BOTTOM,
                CSS.Attribute.PADDING_LEFT,
                CSS.Attribute.PADDING_RIGHT,
                CSS.Attribute.PADDING_TOP,
                CSS.Attribute.PADDING_BOTTOM,
                CSS.Attribute.VERTICAL_ALIGN,
                CSS.Attribute.FONT_WEIGHT,
                CSS.Attribute.FONT_FAMILY,
                CSS.Attribute.FONT_SIZE,
                CSS.Attribute.LIST_STYLE_TYPE,
                CSS.Attribute.BACKGROUND_POSITION,
                CSS.Attribute.BACKGROUND_IMAGE,
                CSS.Attribute.BACKGROUND_REPEAT,
                CSS.Attribute.COLOR,
                CSS.Attribute.BACKGROUND_COLOR};

       convertedOnlyAttributes = Collections.unmodifiableSet(new HashSet<Object>(Arrays.asList(attributesKeptOnlyWhenConverted)));
    }

    @Override
    public AttributeSet getResolveParent() {
        // Without an element there is no parent. Otherwise the parent element's view set is
        // requested from the editor on every call.
        if (element == null) {
            return null;
        }
        final Element parentElement = element.getParentElement();
        return parentElement == null ? null : editor.getViewAttributeSet(parentElement);
    }

    @Override
    public String toString() {
        return "ViewAttributeSet for " + element;
    }

    /** Looks up the attribute through the superclass, bypassing the conversions of this class. */
    private Object getOwnAttribute(final Object key) {
        return super.getAttribute(key);
    }
}
