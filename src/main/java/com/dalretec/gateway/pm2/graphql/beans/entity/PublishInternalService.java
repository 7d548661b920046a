/*
 * Mutable input bean naming a template, routing URI and folder path for publishing an internal
 * service; Lombok supplies both constructors and all accessors.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PublishInternalService {

    private String templateName;
    private String routingUri;
    private String folderPath;
}
