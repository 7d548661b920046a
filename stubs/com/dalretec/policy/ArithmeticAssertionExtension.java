// Stand-in for an assertion module's extension object, bound in stubs/gateway.properties so that
// invokeAssertionExtensionMethod has an extension to call.
package com.dalretec.policy;

public class ArithmeticAssertionExtension {

    public int divide(int dividend, int divisor) {
        return dividend / divisor;
    }
}
