// Stand-in for the hosting gateway's com.dalretec.util.ExceptionUtils: only the members this module calls.
package com.dalretec.util;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The throwable's message, or its class name when it has none. */
    public static String getMessage(Throwable t) {
        if (t == null) {
            return null;
        }
        final String message = t.getMessage();
        return message == null || message.isEmpty() ? t.getClass().getName() : message;
    }

    /** The throwable to log as the debug detail of a message. */
    public static Throwable getDebugException(Throwable t) {
        return t;
    }
}
