/*
 * Exposes the digest methods supported by the wrapped helper as name and description pairs,
 * building a fresh list from the helper's map on every getSupported call.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.pm2.graphql.helper.XMLAlgHelper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
public class XmlDigestMethodsDTO {

    @Getter
    private final XMLAlgHelper helper;

    public List<XmlDigestMethod> getSupported() {
        // Each map key becomes the name and its value the description; the list returned by toList
        // is unmodifiable.
        return helper.getSupportedDigestMethods().entrySet().stream().map(e -> new XmlDigestMethod(e.getKey(), e.getValue())).toList();
    }

    @AllArgsConstructor
    @Getter
    @Setter
    public static class XmlDigestMethod {
        private String name;
        private String description;
    }


}
