/*
 * Immutable GraphQL output type describing the constraints on one property: a required flag,
 * optional numeric bounds, an optional regex and an error message. All values are fixed at
 * construction, and each annotated getter exposes one of them as a GraphQL field.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

public class PropertyValidationDTO {
    private final boolean required;
    /**
     * Boxed Integer so that a bound can be absent as null instead of defaulting to zero; maxValue
     * works the same way.
     */
    private final Integer minValue;
    private final Integer maxValue;
    private final String pattern;
    private final String errorMessage;

    /**
     * Values are stored exactly as passed with no checks, so null bounds, a null pattern or a null
     * message reach the GraphQL response unchanged.
     */
    public PropertyValidationDTO(boolean required, Integer minValue, Integer maxValue,
                                 String pattern, String errorMessage) {
        this.required = required;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.pattern = pattern;
        this.errorMessage = errorMessage;
    }

    @GraphQLQuery(name = "required", description = "Whether the property is required")
    public boolean isRequired() {
        return required;
    }

    @GraphQLQuery(name = "minValue", description = "Minimum value (for numeric properties)")
    public Integer getMinValue() {
        return minValue;
    }

    @GraphQLQuery(name = "maxValue", description = "Maximum value (for numeric properties)")
    public Integer getMaxValue() {
        return maxValue;
    }

    @GraphQLQuery(name = "pattern", description = "Regex pattern for validation (for string properties)")
    public String getPattern() {
        return pattern;
    }

    @GraphQLQuery(name = "errorMessage", description = "Custom error message for validation failures")
    public String getErrorMessage() {
        return errorMessage;
    }
}
