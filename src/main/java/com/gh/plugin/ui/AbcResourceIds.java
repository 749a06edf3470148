/*
 * Holds three int resource IDs; abc_action_bar_embed_tabs is assigned in the static block, so
 * unlike the other two it is not a compile-time constant.
 */
package com.gh.plugin.ui;

// abc 资源的 ID 常量
public final class AbcResourceIds{
    public static final int abc_allow_stacked_button_bar = 2130903041;
    public static final int abc_action_bar_embed_tabs;
    public static final int abc_config_actionMenuItemAllCaps = 2130903042;

    static {
        abc_action_bar_embed_tabs = 2130903040;
    }
}
