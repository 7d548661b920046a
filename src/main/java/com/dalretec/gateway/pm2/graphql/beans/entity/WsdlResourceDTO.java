package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO representing an individual WSDL resource
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WsdlResourceDTO {
    private String uri;
    private String content;
}
