package app.html.style;

/**
 * A length in pixels or a percentage.
 */
public final class CssLength
{

    private final float value;
    private final boolean percentage;

    private CssLength(float value, boolean percentage)
    {
        this.value = value;
        this.percentage = percentage;
    }

    /**
     * Parses a CSS length in px, with no unit or in %.
     *
     * @return the length, or null for any other value
     */
    public static CssLength parse(Object value)
    {
        String s = value.toString().trim();
        boolean percentage = s.endsWith("%");
        if (percentage)
        {
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith("px"))
        {
            s = s.substring(0, s.length() - 2);
        }
        try
        {
            return new CssLength(Float.parseFloat(s.trim()), percentage);
        } catch (NumberFormatException nfe)
        {
            return null;
        }
    }

    /**
     * Parses an HTML length: pixels or a percentage.
     */
    public static CssLength parseHtmlLength(String value)
    {
        return parse(value);
    }

    /**
     * @return the value as a length in pixels, or 0 when it is null, a percentage or no length.
     */
    public static float toPixels(Object value)
    {
        CssLength length = value == null ? null : parse(value);
        return length == null || length.isPercentage() ? 0 : length.getValue();
    }

    public boolean isPercentage()
    {
        return percentage;
    }

    public float getValue()
    {
        return value;
    }

    /**
     * @return the length in pixels, a percentage taken of base.
     */
    public float resolve(float base)
    {
        return percentage ? value * base / 100f : value;
    }
}
