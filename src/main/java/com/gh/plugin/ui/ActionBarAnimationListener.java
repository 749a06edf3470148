/*
 * Animation listener that carries a public reference to an animated action bar controller.
 */
package com.gh.plugin.ui;

public class ActionBarAnimationListener implements AnimationListener {
    public AnimatedActionBarController controller;
}
