package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of documents that can be retrieved from a URL, each with its content type.
 */
@AllArgsConstructor
@Getter
public enum DocType {
    XML_SCHEMA("text/xml"),
    DTD("application/xml-dtd"),
    JSON_SCHEMA("application/json");

    private final String contentType;
}
