package org.apache.tika.mime;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An internet media type: {@code type/subtype} with optional {@code ; name=value} parameters.
 */
public final class MediaType {

    private static final Pattern SYNTAX =
            Pattern.compile("\\s*([\\w.+-]+/[\\w.+-]+)((\\s*;\\s*[\\w.+-]+=[^;\\s]+)*)\\s*");

    // the lower-case base type, then the parameters without white space
    private final String string;

    private MediaType(String string) {
        this.string = string;
    }

    public static MediaType application(String subtype) {
        return new MediaType("application/" + subtype);
    }

    public static MediaType image(String subtype) {
        return new MediaType("image/" + subtype);
    }

    /**
     * The media type that the string names; null when it names none.
     */
    public static MediaType parse(String string) {
        Matcher m = SYNTAX.matcher(string == null ? "" : string);
        return m.matches() ? new MediaType(
                m.group(1).toLowerCase(Locale.ROOT) + m.group(2).replaceAll("\\s", "")) : null;
    }

    public MediaType getBaseType() {
        return new MediaType(string.replaceAll(";.*", ""));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaType && string.equals(((MediaType) o).string);
    }

    @Override
    public int hashCode() {
        return string.hashCode();
    }
}
