/*
 * Builds JVM type and method descriptors from reflection objects and recovers parameter names from
 * class files. Descriptor methods recurse: getMethodDescriptor joins the descriptor of each
 * parameter type and the return type. getTypeDescriptor maps primitives to one letter, arrays to
 * '[' plus the component, and other classes to 'L', the slash-separated name and ';'.
 * getParameterNames reads the declaring class's bytes through its class loader, collects names for
 * the matching method, then lets ParamName annotations override them.
 */
package com.gh.plugin.ui;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static final String vmName;
    public static final boolean isDalvik;

    static {
        boolean result = false;
        // VM detection runs once at class load; a missing java.vm.name property leaves isDalvik
        // false.
        vmName = System.getProperty("java.vm.name");
        if (vmName != null) {
            String vm = vmName.toLowerCase();
            if (vm.contains("dalvik") || vm.contains("lemur")) {
                result = true;
            }
        }
        isDalvik = result;
    }

    public static String getMethodDescriptor(Method m) {
        Class<?>[] args = m.getParameterTypes();
        // Addition binds before the shift, so capacity is (parameters + 1) * 16, e.g. 48 chars for
        // two parameters.
        StringBuilder res = new StringBuilder(args.length + 1 << 4);
        res.append('(');
        for (int i = 0; i < args.length; ++i) {
            res.append(getTypeDescriptor(args[i]));
        }
        res.append(')');
        // Example: a method taking int and String[] and returning void gives
        // (I[Ljava/lang/String;)V.
        res.append(getTypeDescriptor(m.getReturnType()));
        return res.toString();
    }

    public static String getTypeDescriptor(Class<?> type) {
        if (type.isPrimitive()) {
            return getPrimitiveDescriptor(type);
        }
        StringBuilder res;
        if (type.isArray()) {
            res = StringHelper.newBuilder("[");
            res.append(getTypeDescriptor(type.getComponentType()));
        } else {
            res = StringHelper.newBuilder("L");
            res.append(getInternalName(type));
            res.append(";");
        }
        return res.toString();
    }

    public static String getPrimitiveDescriptor(Class<?> type) {
        if (Integer.TYPE == type) {
            return "I";
        } else if (Void.TYPE == type) {
            return "V";
        } else if (Boolean.TYPE == type) {
            return "Z";
        } else if (Character.TYPE == type) {
            return "C";
        } else if (Byte.TYPE == type) {
            return "B";
        } else if (Short.TYPE == type) {
            return "S";
        } else if (Float.TYPE == type) {
            return "F";
        } else if (Long.TYPE == type) {
            return "J";
        } else if (Double.TYPE == type) {
            return "D";
        }
        throw new IllegalStateException(StringHelper.newBuilder("Type: ").append(type.getCanonicalName()).append(" is not a primitive type").toString());
    }

    public static String getInternalName(Class<?> type) {
        if (type.isArray()) {
            return StringHelper.newBuilder("[").append(getTypeDescriptor(type.getComponentType())).toString();
        } else if (!type.isPrimitive()) {
            return type.getName().replace('.', '/');
        } else {
            return getPrimitiveDescriptor(type);
        }
    }

    public static boolean isValidResourceName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char charAt = name.charAt(i);
            // Only characters 1 through 127 other than '.' pass.
            if (charAt < 1 || charAt > 127 || charAt == '.') {
                return false;
            }
        }
        return true;
    }

    public static String[] getParameterNames(AccessibleObject methodOrConstructor) {
        // When isDalvik is set, the method returns an empty array without reading class bytes.
        if (isDalvik) {
            return new String[0];
        }
        Class<?>[] inputTypes;
        String methodName;
        Class<?> clazz;
        Annotation[][] parameterAnnotations;
        if (methodOrConstructor instanceof Method) {
            Method method = (Method) methodOrConstructor;
            inputTypes = method.getParameterTypes();
            methodName = method.getName();
            clazz = method.getDeclaringClass();
            parameterAnnotations = AnnotationUtils.getMethodParameterAnnotations(method);
        } else {
            Constructor<?> constructor = (Constructor<?>) methodOrConstructor;
            inputTypes = constructor.getParameterTypes();
            // Constructors are looked up under the JVM name <init>.
            methodName = "<init>";
            clazz = constructor.getDeclaringClass();
            parameterAnnotations = AnnotationUtils.getConstructorParameterAnnotations(constructor);
        }
        // Empty results come back when there are no parameters, when the class file resource is
        // missing, or when reading fails.
        if (inputTypes.length == 0) {
            return new String[0];
        }
        ClassLoader classLoader = clazz.getClassLoader();
        // Classes from the bootstrap loader report a null loader, so the system loader is used
        // instead.
        if (classLoader == null) {
            classLoader = ClassLoader.getSystemClassLoader();
        }
        InputStream inputStream = classLoader.getResourceAsStream(clazz.getName().replace('.', '/') + ".class");
        if (inputStream == null) {
            return new String[0];
        }
        String[] names;
        try {
            ClassReader classReader = new ClassReader(inputStream, false);
            MethodNameCollector visitor = new MethodNameCollector(methodName, inputTypes);
            classReader.accept(visitor);
            names = visitor.getParameterNames();
            // A non-empty ParamName name replaces the name read from the class file at the same
            // index; if several are present, the last wins.
            for (int i = 0; i < names.length; i++) {
                Annotation[] annotations = parameterAnnotations[i];
                if (annotations != null) {
                    for (int i2 = 0; i2 < annotations.length; i2++) {
                        if (annotations[i2] instanceof ParamName) {
                            String name = ((ParamName) annotations[i2]).name();
                            if (name != null && name.length() > 0) {
                                names[i] = name;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            return new String[0];
        } finally {
            // Once opened, the stream is closed on every path, including the IOException return.
            IoUtils.closeQuietly(inputStream);
        }
        return names;
    }

}
