/*
 * Mutable holder that pairs an implementation object with an array of reflected Method handles.
 * Lombok generates accessors, equality and toString.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.lang.reflect.Method;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class AssertionMethodsInput
{
    private Object implementationObject;
    private Method[] methods;
}
