/*
 * Reads Android system properties through reflection on the hidden
 * android.os.SystemProperties.get(String). The lazily built singleton looks the method up once and
 * keeps it in a static field, and getProperty then invokes it and turns every failure into an
 * empty string.
 */
package com.gh.plugin.ui;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static Method systemPropertyGet;
    public static volatile SystemPropertyReader instance;

    public SystemPropertyReader() {
        Class<?> systemProperties = null;
        // If Class.forName fails the system class loader is tried; if both fail the stored method
        // stays null.
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.getMessage();

            try {
                systemProperties = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (ClassNotFoundException e1) {
                e1.getMessage();
            }
        }

        Method systemPropertyGet = null;
        if (systemProperties != null) {
            try {
                systemPropertyGet = systemProperties.getMethod("get", String.class);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        SystemPropertyReader.systemPropertyGet = systemPropertyGet;
    }

    public static SystemPropertyReader getInstance() {
        // Double-checked locking: because instance is volatile, a thread that sees it non-null
        // also sees a fully built object.
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                if (instance == null) {
                    instance = new SystemPropertyReader();
                }
            }
        }

        return instance;
    }

    public final String getProperty(String propertyName) {
        if (propertyName == null) {
            return "";
        } else {
            String propertyValue = null;

            try {
                if (systemPropertyGet != null) {
                    // The target method is static, so invoke gets null as its receiver.
                    propertyValue = (String) systemPropertyGet.invoke(null, propertyName);
                }
            } catch (Exception e) {
            }

            // A null name, a missing method, any exception or a null result all give an empty
            // string; other values are returned trimmed.
            return propertyValue != null ? propertyValue.trim() : "";
        }
    }
}
