/*
 * Checks charset names and lists the charsets the JVM provides.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.util.ExceptionUtils;

import java.nio.charset.Charset;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CharsetHelper {
    private static final Logger logger = Logger.getLogger(CharsetHelper.class.getName());

    /**
     * Malformed, unknown or null names throw IllegalArgumentException subclasses, which yield
     * false with a logged warning; a known charset that cannot encode also yields false.
     */
    public static boolean isValidCharset(String charsetName) {
        try {
            Charset charset = Charset.forName(charsetName);
            return charset.canEncode();
        } catch (IllegalArgumentException ex) {
            logger.log(Level.WARNING, ExceptionUtils.getMessage(ex), ex);
            return false;
        }
    }

    /**
     * Canonical names in the sorted order of availableCharsets; the list is unmodifiable.
     */
    public static List<String> charsets() {
        return Charset.availableCharsets().keySet().stream().toList();
    }
}
