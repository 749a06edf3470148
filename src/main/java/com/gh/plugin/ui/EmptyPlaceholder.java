/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.gh.plugin.ui;

public class EmptyPlaceholder {
}
