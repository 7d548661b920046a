/*
 * Mutable, package-visible holder of flags, counters, string properties, named ranges and X.509
 * certificates, starting at false, zero and empty collections; nothing here guards their values or
 * order of update.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SignatureParseState {
    boolean selfSigned = false;
    boolean expired = false;
    int depth = 0;
    int count = 0;
    int index = 0;
    int offset = 0;
    int limit = 0;
    Map<String,String> properties = new HashMap<>();
    Map<String,NamedRange> references = new HashMap<>();
    List<X509Certificate> certificates = new ArrayList<>();
}
