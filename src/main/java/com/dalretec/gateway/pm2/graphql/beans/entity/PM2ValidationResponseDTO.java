/*
 * Carries a validation verdict and its description; Lombok generates an all-arguments constructor
 * and getters, with no setters.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class PM2ValidationResponseDTO {

    private boolean valid;
    private String description;
}
