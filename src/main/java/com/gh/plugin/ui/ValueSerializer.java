package com.gh.plugin.ui;

import java.lang.reflect.Type;

/**
 * One abstract method, so implementations can be lambdas.
 */
public interface ValueSerializer<T> {
    SingletonBase serialize(T detail, Type stub, SerializationContext context);
}
