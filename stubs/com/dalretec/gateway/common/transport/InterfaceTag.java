// Stand-in for the hosting gateway's InterfaceTag: a named set of IP patterns, kept in one cluster property whose
// text form is "name(pattern,pattern);name2(pattern)". A pattern is an IPv4 or IPv6 address, or address/prefix.
package com.dalretec.gateway.common.transport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class InterfaceTag {

    public static final String PROPERTY_NAME = "interfaceTags";

    private static final Pattern TAG = Pattern.compile("([A-Za-z0-9_.-]+)\\(([^()]*)\\)");

    private final String name;
    private final Set<String> ipPatterns;

    public InterfaceTag(String name, Set<String> ipPatterns) {
        this.name = name;
        this.ipPatterns = new TreeSet<>(ipPatterns);
    }

    public String getName() {
        return name;
    }

    public Set<String> getIpPatterns() {
        return ipPatterns;
    }

    /** Reads the property's text form; throws ParseException for a malformed tag or pattern. */
    public static Set<InterfaceTag> parseMultiple(String text) throws ParseException {
        final Set<InterfaceTag> tags = new LinkedHashSet<>();
        int offset = 0;
        for (String part : text.split(";", -1)) {
            if (!part.isBlank()) {
                final Matcher matcher = TAG.matcher(part.trim());
                if (!matcher.matches()) {
                    throw new ParseException("Malformed interface tag: " + part, offset);
                }
                final Set<String> patterns = new TreeSet<>();
                for (String pattern : matcher.group(2).split(",")) {
                    patterns.add(checkPattern(pattern.trim(), offset));
                }
                tags.add(new InterfaceTag(matcher.group(1), patterns));
            }
            offset += part.length() + 1;
        }
        return tags;
    }

    /** Writes tags back to the property's text form. */
    public static String toString(Set<InterfaceTag> tags) {
        return tags.stream().map(InterfaceTag::toString).collect(Collectors.joining(";"));
    }

    /** Checks one IP pattern; throws ParseException when it is not an address or address/prefix. */
    public static String checkPattern(String pattern, int offset) throws ParseException {
        final String[] parts = pattern.split("/", -1);
        if (parts.length > 2 || !parts[0].matches("[0-9.]+|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
            throw new ParseException("Malformed IP pattern: " + pattern, offset);
        }
        try {
            final int bits = InetAddress.getByName(parts[0]).getAddress().length * 8;
            if (parts.length == 2 && !(parts[1].matches("\\d{1,3}") && Integer.parseInt(parts[1]) <= bits)) {
                throw new ParseException("Malformed prefix length: " + pattern, offset);
            }
        } catch (UnknownHostException e) {
            throw new ParseException("Malformed IP address: " + pattern, offset);
        }
        return pattern;
    }

    @Override
    public String toString() {
        return name + "(" + String.join(",", ipPatterns) + ")";
    }
}
