/*
 * Calls a named method on the extension object registered for a configuration name, converting the
 * text arguments to its parameter types. invoke finds the object and its methods, picks one by
 * name and argument count, converts each argument with convert and calls the method by reflection.
 * A missing extension or method, a conversion failure and an exception thrown by the method all
 * come back as unsuccessful results with a message.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.pm2.graphql.beans.PM2EntityPropertyInput;
import com.dalretec.gateway.pm2.graphql.beans.entity.AssertionExtensionMethodResult;
import com.dalretec.gateway.pm2.graphql.beans.entity.AssertionMethodsInput;
import com.dalretec.policy.AssertionRegistry;
import com.dalretec.util.ExceptionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * Invokes a method of an assertion extension bound in the assertion registry.
 */
@RequiredArgsConstructor
public class AssertionExtensionHelper {

    private final AssertionRegistry assertionRegistry;

    public AssertionExtensionMethodResult invoke(String configName, String methodName, List<PM2EntityPropertyInput> args) {
        // A null argument list is treated as empty, so it can only match a method with no
        // parameters.
        final List<PM2EntityPropertyInput> arguments = args == null ? Collections.emptyList() : args;
        final AssertionMethodsInput binding = new AssertionMethodsInput();
        binding.setImplementationObject(assertionRegistry.getExtension(configName));
        binding.setMethods(assertionRegistry.getExtensionMethods(configName));
        if (binding.getImplementationObject() == null) {
            return new AssertionExtensionMethodResult(false, null, "No assertion extension bound to " + configName);
        }
        // Only the name and the parameter count decide; among overloads of equal arity the first
        // in the array wins, even if its parameter types then fail conversion.
        final Method method = Arrays.stream(binding.getMethods())
                .filter(m -> m.getName().equals(methodName) && m.getParameterCount() == arguments.size())
                .findFirst().orElse(null);
        if (method == null) {
            return new AssertionExtensionMethodResult(false, null,
                    "No method " + methodName + " with " + arguments.size() + " arguments in " + configName);
        }
        final Object[] values = new Object[arguments.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                // Converted position by position; the first failing argument ends the call before
                // anything is invoked.
                values[i] = convert(arguments.get(i).getValue(), method.getParameterTypes()[i]);
            }
        } catch (IllegalArgumentException e) {
            return new AssertionExtensionMethodResult(false, null, ExceptionUtils.getMessage(e));
        }
        try {
            return new AssertionExtensionMethodResult(true, method.invoke(binding.getImplementationObject(), values), "OK");
        } catch (InvocationTargetException e) {
            return new AssertionExtensionMethodResult(false, null, ExceptionUtils.getMessage(e.getCause()));
        } catch (IllegalAccessException e) {
            return new AssertionExtensionMethodResult(false, null, ExceptionUtils.getMessage(e));
        }
    }

    /** Converts an argument value to String, a primitive type or its box; throws IllegalArgumentException if it can't. */
    private static Object convert(Object value, Class<?> type) {
        // A null stays null for object types; a primitive parameter refuses it, because
        // Method.invoke cannot unbox null.
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("A " + type.getName() + " argument cannot be null");
            }
            return null;
        }
        // Parsing works on the trimmed text, so " 42 " becomes Integer 42 for an int parameter.
        final String text = String.valueOf(value).trim();
        try {
            if (type == String.class || type == Object.class) {
                // A String argument is passed untrimmed; any other object, such as a number,
                // reaches a String or Object parameter as its trimmed text.
                return value instanceof String ? value : text;
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(text);
            } else if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            } else if (type == boolean.class || type == Boolean.class) {
                // Only true or false, in any letter case, is accepted, since Boolean.valueOf would
                // silently turn "yes" into false.
                if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                    throw new IllegalArgumentException("Not a boolean: " + text);
                }
                return Boolean.valueOf(text);
            } else if ((type == char.class || type == Character.class) && text.length() == 1) {
                return text.charAt(0);
            }
        } catch (NumberFormatException e) {
            // Number parse failures are rethrown as IllegalArgumentException so that invoke's
            // single catch turns them into a failed result.
            throw new IllegalArgumentException("Cannot convert " + text + " to " + type.getSimpleName(), e);
        }
        throw new IllegalArgumentException("Cannot convert " + text + " to " + type.getSimpleName());
    }
}
