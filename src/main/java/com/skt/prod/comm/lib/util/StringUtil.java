/*
 * Builds delimited strings and SQL text. The plain and quoted joins share removeTrailing to drop
 * the separator appended after the last element, and buildLikeClause turns search terms into
 * escaped LIKE conditions.
 */
package com.skt.prod.comm.lib.util;

import java.util.List;

public final class StringUtil {
    /**
     * strings must not be null; e.g. {"a","b"} with "," builds "a,b," and is then trimmed to
     * "a,b".
     */
    public static String join(final String[] strings, final String separator) {
        if (strings.length == 0)
            return "";
        final StringBuilder stringBuilder = new StringBuilder();
        for (final String string : strings)
            stringBuilder.append(string).append(separator);
        removeTrailing(stringBuilder, separator);
        return stringBuilder.toString();
    }

    public static void removeTrailing(final StringBuilder stringBuilder, final String separator) {
        // Deletes from the last occurrence of separator to the end, which is the trailing
        // separator when the joins call it; an empty separator is found at the end, so nothing is
        // removed.
        final int lastIndex = stringBuilder.lastIndexOf(separator);
        if (lastIndex == -1)
            return;
        stringBuilder.delete(lastIndex, stringBuilder.length());
    }

    public static String joinQuoted(final List<?> objects, final String separator) {
        if (TextValidator.isEmpty(objects))
            return "";
        final StringBuilder stringBuilder = new StringBuilder();
        for (final Object object : objects) {
            // Integer and Long values go in bare, and everything else, null included, goes inside
            // single quotes without escaping, so 1 and "x" give 1,'x'.
            if (object instanceof Integer || object instanceof Long) {
                stringBuilder.append(object);
            } else {
                stringBuilder.append("'").append(object).append("'");
            }
            stringBuilder.append(separator);
        }
        removeTrailing(stringBuilder, separator);
        return stringBuilder.toString();
    }

    public static String joinQuoted(final Object[] objects, final String separator) {
        if (objects == null || objects.length == 0)
            return "";
        final StringBuilder stringBuilder = new StringBuilder();
        for (final Object object : objects) {
            if (object instanceof Integer || object instanceof Long) {
                stringBuilder.append(object);
            } else {
                stringBuilder.append("'").append(object).append("'");
            }
            stringBuilder.append(separator);
        }
        removeTrailing(stringBuilder, separator);
        return stringBuilder.toString();
    }

    public static String buildLikeClause(final String column, final String[] list) {
        return buildLikeClause(column, list, false);
    }

    /**
     * Terms are joined with AND unless or is true; an empty list gives "()".
     */
    public static String buildLikeClause(final String column, final String[] list, final boolean or) {
        final StringBuilder stringBuilder = new StringBuilder();
        // (
        stringBuilder.append("(");
        boolean prependAnd = false;
        for (String text : list) {
            // '#' is doubled first so the escapes added after it are not doubled again; e.g. 50%
            // becomes 50#% and yields (col LIKE  '%50#%%' ESCAPE '#').
            text = text.replace("#", "##") // Escape char
                   .replace("-", "#-")
                   .replace("_", "#_") // Wild card
                   .replace(".", "#.")
                   .replace("%", "#%") // Wild card
                   .replace("\\", "#\\")
                   .replace("'", "''") // Quote
            ;
            if (prependAnd) {
                if (or) {
                    stringBuilder.append(" OR ");
                } else {
                    stringBuilder.append(" AND ");
                }
            }
            // (column LIKE  '%text%' ESCAPE '#')
            stringBuilder.append("(").append(column).append(" LIKE ").append(" '%").append(text).append("%' ").append("ESCAPE '#'").append(")");
            prependAnd = true;
        }
        // )
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
