// Stand-in for the hosting gateway's com.dalretec.util.TextUtils: only the members this module calls.
package com.dalretec.util;

import java.util.Collection;
import java.util.stream.Collectors;

public final class TextUtils {

    private TextUtils() {
    }

    public static String join(String delimiter, Collection<?> items) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(delimiter));
    }
}
