/*
 * Adds nothing to SafeResources; it is only a separate named subtype.
 */
package com.gh.plugin.ui;

public class PlaceholderResources extends SafeResources {

}
