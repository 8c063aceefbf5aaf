package app.html.style;

import java.util.Arrays;
import java.util.List;

/**
 * A CSS font-size, or a font tag's size, turned into points.
 */
public final class FontSizeValue {

    /** The points of the keywords xx-small to xx-large and of the font tag sizes 1 to 7. */
    private static final double[] SCALE = {8, 10, 12, 14, 18, 24, 36};
    private static final List<String> KEYWORDS =
            Arrays.asList("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large");
    /** The font tag size that +n and -n count from. */
    private static final int DEFAULT_INDEX = 3;

    private final String text;
    private final ValueProvider<Boolean> fontTag;

    private FontSizeValue(final String text, final ValueProvider<Boolean> fontTag) {
        this.text = text;
        this.fontTag = fontTag;
    }

    /**
     * @param value the font-size value
     * @param fontTag whether a font tag is defined, in which case a bare number is a font tag size
     */
    public static FontSizeValue parse(final Object value, final ValueProvider<Boolean> fontTag) {
        return new FontSizeValue(value.toString().trim().toLowerCase(), fontTag);
    }

    /**
     * @param parentSize the parent's size in points, asked for only by relative values
     * @return the size in points
     */
    public double toPoints(final ValueProvider<Double> parentSize) {
        final int keyword = KEYWORDS.indexOf(text);
        if (keyword >= 0) {
            return SCALE[keyword];
        } else if ("smaller".equals(text)) {
            return stepDown(parentSize.get());
        } else if ("larger".equals(text)) {
            return stepUp(parentSize.get());
        } else if (text.endsWith("pt")) {
            return number(2);
        } else if (text.endsWith("px")) {
            return number(2) * 0.75;
        } else if (text.endsWith("em")) {
            return number(2) * parentSize.get();
        } else if (text.endsWith("%")) {
            return number(1) * parentSize.get() / 100;
        } else if (fontTag.get()) {
            final boolean relative = text.startsWith("+") || text.startsWith("-");
            final int index = (relative ? DEFAULT_INDEX : 0) + Integer.parseInt(text);
            return SCALE[Math.max(1, Math.min(SCALE.length, index)) - 1];
        }
        return number(0);
    }

    private double number(final int unitLength) {
        return Double.parseDouble(text.substring(0, text.length() - unitLength).trim());
    }

    private static double stepDown(final double size) {
        for (int i = SCALE.length - 1; i >= 0; i--) {
            if (SCALE[i] < size) {
                return SCALE[i];
            }
        }
        return SCALE[0];
    }

    private static double stepUp(final double size) {
        for (final double step : SCALE) {
            if (step > size) {
                return step;
            }
        }
        return SCALE[SCALE.length - 1];
    }
}
