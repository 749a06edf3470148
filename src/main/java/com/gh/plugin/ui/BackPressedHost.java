/*
 * Single-method contract for any type that can supply an androidx OnBackPressedDispatcher.
 */
package com.gh.plugin.ui;

import androidx.activity.OnBackPressedDispatcher;

public interface BackPressedHost {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
