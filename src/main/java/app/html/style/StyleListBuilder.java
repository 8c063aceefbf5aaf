package app.html.style;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;

/**
 * Collects style layers in order of increasing precedence.
 */
public final class StyleListBuilder {

    private final List<AttributeSet> styles = new ArrayList<AttributeSet>();

    public static StyleListBuilder empty() {
        return new StyleListBuilder();
    }

    /**
     * @return the builder to use next.
     */
    public StyleListBuilder add(final AttributeSet style) {
        styles.add(style);
        return this;
    }

    public List<AttributeSet> toList() {
        return styles;
    }
}
