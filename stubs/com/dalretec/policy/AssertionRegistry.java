// Stand-in for the hosting gateway's AssertionRegistry: the assertion extensions that the settings file binds
// (assertion.extension.CONFIG=implementation class, created by its public no-argument constructor).
package com.dalretec.policy;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class AssertionRegistry {

    private static final String PREFIX = "assertion.extension.";

    private final Map<String, Object> extensions = new ConcurrentHashMap<>();

    public AssertionRegistry(Properties settings) throws ReflectiveOperationException {
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(PREFIX)) {
                extensions.put(key.substring(PREFIX.length()),
                        Class.forName(settings.getProperty(key)).getConstructor().newInstance());
            }
        }
    }

    /** The implementation bound to the config name, or null. */
    public Object getExtension(String configName) {
        return extensions.get(configName);
    }

    /** The public methods that the bound implementation offers. */
    public Method[] getExtensionMethods(String configName) {
        final Object extension = getExtension(configName);
        return extension == null ? null : extension.getClass().getMethods();
    }
}
