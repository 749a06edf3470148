/*
 * Holds a fixed table of int constants, one per name, for code that needs these ids as class-level
 * values. Most are assigned where they are declared. The rest are blank finals that the static
 * initializer below assigns, and Java requires each of those to get exactly one value there. The
 * values rise by one in declaration order up to 2131361819, then skip to 2131361823 and to
 * 2131361864, after which they rise by one again.
 */
package com.gh.plugin.ui;

/**
 * Final, with only static members, so it is used through its fields and cannot be subclassed.
 */
public final class AppCompatIds {
    /**
     * A blank final has no value here and gets one in the static block. It is therefore not a
     * compile-time constant, and reads of it are not inlined into other classes.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131361796;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2131361798;
    public static final int abc_activity_chooser_view_list_item = 2131361799;
    public static final int abc_alert_dialog_button_bar_material = 2131361800;
    public static final int abc_alert_dialog_material = 2131361801;
    public static final int abc_alert_dialog_title_material = 2131361802;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material = 2131361804;
    public static final int abc_expanded_menu_layout = 2131361805;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout = 2131361808;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131361812;
    public static final int abc_screen_simple = 2131361813;
    public static final int abc_screen_simple_overlay_action_mode = 2131361814;
    public static final int abc_screen_toolbar = 2131361815;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131361818;
    public static final int abc_tooltip;
    public static final int custom_dialog = 2131361823;
    public static final int notification_action = 2131361864;
    public static final int notification_action_tombstone = 2131361865;
    public static final int notification_template_custom_big = 2131361866;
    public static final int notification_template_icon_group = 2131361867;
    public static final int notification_template_part_chronometer = 2131361868;
    public static final int notification_template_part_time = 2131361869;
    public static final int select_dialog_item_material = 2131361870;
    public static final int select_dialog_multichoice_material = 2131361871;
    public static final int select_dialog_singlechoice_material = 2131361872;
    public static final int support_simple_spinner_dropdown_item = 2131361873;

    static {
        // Each assignment fills a gap between the inline values. Moving one here or back changes
        // nothing but whether other classes copy the value at compile time.
        abc_action_bar_title_item = 2131361792;
        abc_action_menu_item_layout = 2131361794;
        abc_action_menu_layout = 2131361795;
        abc_action_mode_close_item_material = 2131361797;
        abc_cascading_menu_item_layout = 2131361803;
        abc_list_menu_item_checkbox = 2131361806;
        abc_list_menu_item_icon = 2131361807;
        abc_list_menu_item_radio = 2131361809;
        abc_popup_menu_header_item_layout = 2131361810;
        abc_popup_menu_item_layout = 2131361811;
        abc_search_dropdown_item_icons_2line = 2131361816;
        abc_search_view = 2131361817;
        abc_tooltip = 2131361819;
    }
}
