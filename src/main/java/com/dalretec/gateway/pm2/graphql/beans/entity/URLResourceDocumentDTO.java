/*
 * Immutable pair of document content and its content type, set through the all-fields constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class URLResourceDocumentDTO {
    private final String content;
    private final String contentType;
}
