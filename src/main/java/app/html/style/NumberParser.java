package app.html.style;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumberParser
{

    private static final Pattern LEADING_INTEGER = Pattern.compile("\\s*([+-]?\\d+)");

    /**
     * Returns the leading integer of a value such as "4", "4px" or "3.5pt".
     *
     * @throws NumberFormatException where there is none
     */
    public static int parseInteger(String value)
    {
        Matcher m = LEADING_INTEGER.matcher(value);
        if (!m.lookingAt())
        {
            throw new NumberFormatException("No integer in \"" + value + "\"");
        }
        return Integer.parseInt(m.group(1));
    }
}
