package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.util.ExceptionUtils;

import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Error handler that collects messages.
 */
class ErrorCollector implements ErrorListener {
    final List<String> errors;

    ErrorCollector(final List<String> errors) {
        this.errors = errors;
    }

    @Override
    public void warning(final TransformerException exception) throws TransformerException {
        errors.add(messagePrefixes[2] + ExceptionUtils.getMessage(exception));
    }

    @Override
    public void error(final TransformerException exception) throws TransformerException {
        errors.add(messagePrefixes[1] + ExceptionUtils.getMessage(exception));
    }

    @Override
    public void fatalError(final TransformerException exception) throws TransformerException {
        errors.add(messagePrefixes[0] + ExceptionUtils.getMessage(exception));
    }
    private static final String[] messagePrefixes;

    // Decodes a packed table of length-prefixed chunks.
    static {
        final String[] prefixes = new String[3];
        int i = 0;
        final String packed = "";
        final int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (length == 0) java.util.Arrays.fill(prefixes, ""); else
        while (true) {
            pos++;
            prefixes[i++] = xorDecode(toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messagePrefixes = prefixes;
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 116;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 7 == 0 ? 40 : i % 7 == 1 ? 124 : i % 7 == 2 ? 97 : i % 7 == 3 ? 114 : i % 7 == 4 ? 21 : i % 7 == 5 ? 77 : 116;
        }

        return (new String(chars)).intern();
    }}
