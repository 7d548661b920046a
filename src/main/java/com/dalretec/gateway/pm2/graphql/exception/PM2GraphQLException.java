/*
 * Unchecked exception with a message and an optional cause, so throwing it needs no throws clause.
 */
package com.dalretec.gateway.pm2.graphql.exception;

public class PM2GraphQLException extends RuntimeException {
    static final long serialVersionUID = -4792507328710431699L;

    public PM2GraphQLException(String message) { super(message); }
    public PM2GraphQLException(String message, Throwable cause) { super(message, cause); }
}
