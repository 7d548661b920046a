/*
 * Presents the signature methods a helper supports as name and description pairs.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.pm2.graphql.helper.XMLAlgHelper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@RequiredArgsConstructor
public class XmlSignatureMethodsDTO {
    @Getter
    private final XMLAlgHelper helper;

    /**
     * Maps each entry of the helper's map to a new SignatureMethod, with the key as name and the
     * value as description, in the map's iteration order; the returned list is unmodifiable.
     */
    public List<SignatureMethod> getSupported () {
        return this.helper.getSupportedSignatureMethods().entrySet()
        .stream().map(entry -> new SignatureMethod(entry.getKey(), entry.getValue())).toList();
    }

    @Getter
    @Setter
    @AllArgsConstructor
    public static class SignatureMethod {
        private String name;
        private String description;
    }
}
