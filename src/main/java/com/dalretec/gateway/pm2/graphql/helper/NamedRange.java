/*
 * Immutable holder that pairs a name with an int start and end, unchecked.
 */
package com.dalretec.gateway.pm2.graphql.helper;

class NamedRange {
    final String name;
    final int start;
    final int end;

    NamedRange(String name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
