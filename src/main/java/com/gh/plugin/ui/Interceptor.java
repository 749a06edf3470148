package com.gh.plugin.ui;

/**
 * Filter hook that receives the chain, target, property name and value, and returns the value to
 * use.
 */
public interface Interceptor extends SerializeFilter {
  Object handle(BeanContext chain, Object target, String name, Object value);
}
