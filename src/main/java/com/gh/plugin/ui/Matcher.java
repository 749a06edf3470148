package com.gh.plugin.ui;

/**
 * Filter predicate over a proxy, a property name and a receiver.
 */
public interface Matcher extends SerializeFilter {
  boolean matches(Object proxy, String name, Object receiver);
}
