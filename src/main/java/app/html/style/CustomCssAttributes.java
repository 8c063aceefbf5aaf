package app.html.style;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.text.html.CSS;

/**
 * CSS attributes that Swing's CSS does not make public. border-collapse, which Swing lacks, is
 * made through the private constructor of CSS.Attribute and entered in Swing's map of names, so
 * that style sheets and style attributes parse it. This needs
 * --add-opens java.desktop/javax.swing.text.html=ALL-UNNAMED.
 */
public final class CustomCssAttributes {

    public static final CSS.Attribute BORDER_SPACING = CSS.getAttribute("border-spacing");
    public static final CSS.Attribute BORDER_COLLAPSE = register("border-collapse", "separate", true);

    @SuppressWarnings("unchecked")
    private static CSS.Attribute register(final String name, final String defaultValue, final boolean inherited) {
        try {
            final Constructor<CSS.Attribute> constructor =
                    CSS.Attribute.class.getDeclaredConstructor(String.class, String.class, boolean.class);
            constructor.setAccessible(true);
            final CSS.Attribute attribute = constructor.newInstance(name, defaultValue, inherited);
            final Field names = CSS.class.getDeclaredField("attributeMap");
            names.setAccessible(true);
            ((Map<String, CSS.Attribute>) names.get(null)).put(name, attribute);
            return attribute;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot add the CSS attribute " + name, e);
        }
    }
}
