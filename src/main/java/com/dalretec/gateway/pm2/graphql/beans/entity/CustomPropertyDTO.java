/*
 * Immutable description of one custom property for the GraphQL schema. The constructor sets all
 * nine fields without checks. Each getter is marked with @GraphQLQuery and publishes one field
 * under its own name. Nothing else reads or changes the state.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

/**
 * GraphQL DTO describing one custom property shown in a protocol's custom panel.
 */
public class CustomPropertyDTO {

    /**
     * Published as a GraphQL enum with these constant names.
     */
    public enum PropertyType { BOOLEAN, INTEGER }

    public enum ControlType { CHECKBOX, SPINNER }

    private final String name;
    private final String label;
    private final String description;
    private final PropertyType propertyType;
    private final ControlType controlType;
    /**
     * Kept as text whatever the property type, so an INTEGER default arrives as a string such as
     * "30".
     */
    private final String defaultValue;
    /**
     * Boxed so it can stay null, which the GraphQL field then returns as null.
     */
    private final Boolean defaultChecked;
    private final String unit;
    private final PropertyValidationDTO validation;

    /**
     * Arguments follow the field order, and no null or consistency checks are made, so a CHECKBOX
     * given a defaultValue is passed on as given.
     */
    public CustomPropertyDTO(String name, String label, String description, PropertyType propertyType,
                             ControlType controlType, String defaultValue, Boolean defaultChecked, String unit,
                             PropertyValidationDTO validation) {
        this.name = name;
        this.label = label;
        this.description = description;
        this.propertyType = propertyType;
        this.controlType = controlType;
        this.defaultValue = defaultValue;
        this.defaultChecked = defaultChecked;
        this.unit = unit;
        this.validation = validation;
    }

    @GraphQLQuery(name = "name", description = "Connector property name")
    public String getName() {
        return name;
    }

    @GraphQLQuery(name = "label", description = "Label shown beside the control")
    public String getLabel() {
        return label;
    }

    @GraphQLQuery(name = "description", description = "Property description")
    public String getDescription() {
        return description;
    }

    @GraphQLQuery(name = "propertyType", description = "Value type of the property")
    public PropertyType getPropertyType() {
        return propertyType;
    }

    @GraphQLQuery(name = "controlType", description = "UI control used to edit the property")
    public ControlType getControlType() {
        return controlType;
    }

    @GraphQLQuery(name = "defaultValue", description = "Default value (for non-boolean properties)")
    public String getDefaultValue() {
        return defaultValue;
    }

    @GraphQLQuery(name = "defaultChecked", description = "Default state (for boolean properties)")
    public Boolean getDefaultChecked() {
        return defaultChecked;
    }

    @GraphQLQuery(name = "unit", description = "Unit of the value, if any")
    public String getUnit() {
        return unit;
    }

    @GraphQLQuery(name = "validation", description = "Validation rules for the property")
    public PropertyValidationDTO getValidation() {
        return validation;
    }
}
