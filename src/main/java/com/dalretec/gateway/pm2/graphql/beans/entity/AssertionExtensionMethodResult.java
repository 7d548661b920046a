/*
 * Immutable outcome of an assertion extension method: a success flag, a returned value and a
 * status string, all fixed by the constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AssertionExtensionMethodResult
{
    @Getter
    private final boolean succeeded;

    @Getter
    private final Object value;

    @Getter
    private final String status;
}
