/*
 * Declares a handler that takes a chain, a target, a name and a value and returns an object.
 */
package com.gh.plugin.ui;

public interface Interceptor {
  Object handle(Object chain, Object target, String name, Object value);
}
