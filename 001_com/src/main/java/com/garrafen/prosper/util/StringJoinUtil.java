package com.garrafen.prosper.util;

import org.jetbrains.annotations.Nullable;

/**
 * Joins the parts that are neither null nor empty, e.g. join(", ", null, "Bandung") gives "Bandung".
 * With no such part the result is null.
 */
public final class StringJoinUtil {

    private StringJoinUtil() {
    }

    @Nullable
    public static String join(char separator, Object... parts) {
        return join(String.valueOf(separator), parts);
    }

    @Nullable
    public static String join(String separator, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            String s = part != null ? part.toString() : null;
            if (s == null || s.length() == 0) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
