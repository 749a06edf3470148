/*
 * Declares a boolean test over a proxy, a name and a receiver.
 */
package com.gh.plugin.ui;

public interface Matcher {
  boolean matches(Object proxy, String name, Object receiver);
}
