/*
 * Declares a class with no fields or methods.
 */
package com.gh.plugin.ui;

public class Placeholder {
}
