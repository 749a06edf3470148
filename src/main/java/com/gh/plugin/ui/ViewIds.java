/*
 * Groups named int constants. Each one is a compile-time constant, which Java inlines into every
 * class that reads it, so changing a value here has no effect on compiled callers until they are
 * rebuilt. No two fields share a value.
 */
package com.gh.plugin.ui;

public final class ViewIds {
    /**
     * From here through wrap_content, the values rise strictly in declaration order, but not
     * always by one. For example, alertTitle is 2131165244 and async is 2131165246.
     */
    public static final int action_bar = 2131165224;

    public static final int action_bar_activity_content = 2131165225;

    public static final int action_bar_container = 2131165226;

    public static final int action_bar_root = 2131165227;

    public static final int action_bar_spinner = 2131165228;

    public static final int action_bar_subtitle = 2131165229;

    public static final int action_bar_title = 2131165230;

    public static final int action_container = 2131165231;

    public static final int action_context_bar = 2131165232;

    public static final int action_divider = 2131165233;

    public static final int action_image = 2131165234;

    public static final int action_menu_divider = 2131165235;

    public static final int action_menu_presenter = 2131165236;

    public static final int action_mode_bar = 2131165237;

    public static final int action_mode_bar_stub = 2131165238;

    public static final int action_mode_close_button = 2131165239;

    public static final int action_text = 2131165240;

    public static final int actions = 2131165241;

    public static final int activity_chooser_view_content = 2131165242;

    public static final int add = 2131165243;

    public static final int alertTitle = 2131165244;

    public static final int async = 2131165246;

    public static final int blocking = 2131165249;

    public static final int buttonPanel = 2131165251;

    public static final int checkbox = 2131165254;

    public static final int checked = 2131165255;

    public static final int chronometer = 2131165256;

    /**
     * The values jump from 2131165256 for chronometer to 2131165289 here, so nothing can be worked
     * out from a field's position in this list.
     */
    public static final int content = 2131165289;

    public static final int contentPanel = 2131165290;

    public static final int custom = 2131165291;

    public static final int customPanel = 2131165292;

    public static final int decor_content_parent = 2131165293;

    public static final int default_activity_button = 2131165294;

    public static final int dialog_button = 2131165295;

    public static final int edit_query = 2131165300;

    public static final int expand_activities_button = 2131165308;

    public static final int expanded_menu = 2131165309;

    public static final int forever = 2131165310;

    public static final int group_divider = 2131165313;

    public static final int home = 2131165315;

    public static final int icon = 2131165317;

    public static final int icon_group = 2131165318;

    public static final int info = 2131165340;

    public static final int italic = 2131165342;

    public static final int line1 = 2131165395;

    /**
     * line1 and line3 hold adjacent values, 2131165395 and 2131165396, with no line2 field between
     * them.
     */
    public static final int line3 = 2131165396;

    public static final int listMode = 2131165397;

    public static final int list_item = 2131165398;

    public static final int message = 2131165402;

    public static final int multiply = 2131165404;

    public static final int none = 2131165406;

    public static final int normal = 2131165407;

    public static final int notification_background = 2131165408;

    public static final int notification_main_column = 2131165409;

    public static final int notification_main_column_container = 2131165410;

    public static final int off = 2131165411;

    public static final int on = 2131165412;

    public static final int parentPanel = 2131165415;

    public static final int progress_circular = 2131165418;

    public static final int progress_horizontal = 2131165419;

    public static final int radio = 2131165420;

    public static final int right_icon = 2131165422;

    public static final int right_side = 2131165423;

    /**
     * Another jump, from 2131165423 for right_side to 2131165521 here.
     */
    public static final int screen = 2131165521;

    public static final int scrollIndicatorDown = 2131165522;

    public static final int scrollIndicatorUp = 2131165523;

    public static final int scrollView = 2131165524;

    public static final int search_badge = 2131165526;

    public static final int search_bar = 2131165527;

    public static final int search_button = 2131165528;

    public static final int search_close_btn = 2131165529;

    public static final int search_edit_frame = 2131165530;

    public static final int search_go_btn = 2131165531;

    public static final int search_mag_icon = 2131165532;

    public static final int search_plate = 2131165533;

    public static final int search_src_text = 2131165534;

    public static final int search_voice_btn = 2131165535;

    public static final int select_dialog_listview = 2131165536;

    public static final int shortcut = 2131165537;

    public static final int spacer = 2131165541;

    public static final int split_action_bar = 2131165542;

    public static final int src_atop = 2131165545;

    public static final int src_in = 2131165546;

    public static final int src_over = 2131165547;

    public static final int submenuarrow = 2131165550;

    public static final int submit_area = 2131165551;

    public static final int tabMode = 2131165552;

    public static final int tag_accessibility_actions = 2131165553;

    public static final int tag_accessibility_clickable_spans = 2131165554;

    public static final int tag_accessibility_heading = 2131165555;

    public static final int tag_accessibility_pane_title = 2131165556;

    public static final int tag_screen_reader_focusable = 2131165557;

    public static final int tag_transition_group = 2131165558;

    public static final int tag_unhandled_key_event_manager = 2131165559;

    public static final int tag_unhandled_key_listeners = 2131165560;

    public static final int text = 2131165561;

    public static final int text2 = 2131165562;

    public static final int textSpacerNoButtons = 2131165563;

    public static final int textSpacerNoTitle = 2131165564;

    public static final int time = 2131165565;

    public static final int title = 2131165566;

    public static final int titleDividerNoCustom = 2131165567;

    public static final int title_template = 2131165568;

    public static final int topPanel = 2131165571;

    /**
     * The values jump from 2131165571 for topPanel to 2131165659 here, and wrap_content then ends
     * the ascending run at 2131165669.
     */
    public static final int unchecked = 2131165659;

    public static final int uniform = 2131165660;

    public static final int up = 2131165661;

    public static final int wrap_content = 2131165669;

    /**
     * This value breaks the ascending order: it lies between icon_group (2131165318) and info
     * (2131165340), not after wrap_content.
     */
    public static final int image = 2131165339;

    /**
     * This block holds values below action_bar and rises by exactly one per field, from 2131165191
     * here to 2131165223 for accessibility_custom_action_9.
     */
    public static final int accessibility_action_clickable_span = 2131165191;

    public static final int accessibility_custom_action_0 = 2131165192;

    public static final int accessibility_custom_action_1 = 2131165193;

    /**
     * The values follow the text order of the names, not the numeric suffix. So _10 is 2131165194,
     * just after _1 (2131165193), while _2 is 2131165204, and the id for suffix n cannot be found
     * by adding n to _0.
     */
    public static final int accessibility_custom_action_10 = 2131165194;

    public static final int accessibility_custom_action_11 = 2131165195;

    public static final int accessibility_custom_action_12 = 2131165196;

    public static final int accessibility_custom_action_13 = 2131165197;

    public static final int accessibility_custom_action_14 = 2131165198;

    public static final int accessibility_custom_action_15 = 2131165199;

    public static final int accessibility_custom_action_16 = 2131165200;

    public static final int accessibility_custom_action_17 = 2131165201;

    public static final int accessibility_custom_action_18 = 2131165202;

    public static final int accessibility_custom_action_19 = 2131165203;

    /**
     * _2 comes only after _19 (2131165203), which confirms the text ordering of the suffixes.
     */
    public static final int accessibility_custom_action_2 = 2131165204;

    public static final int accessibility_custom_action_20 = 2131165205;

    public static final int accessibility_custom_action_21 = 2131165206;

    public static final int accessibility_custom_action_22 = 2131165207;

    public static final int accessibility_custom_action_23 = 2131165208;

    public static final int accessibility_custom_action_24 = 2131165209;

    public static final int accessibility_custom_action_25 = 2131165210;

    public static final int accessibility_custom_action_26 = 2131165211;

    public static final int accessibility_custom_action_27 = 2131165212;

    public static final int accessibility_custom_action_28 = 2131165213;

    public static final int accessibility_custom_action_29 = 2131165214;

    public static final int accessibility_custom_action_3 = 2131165215;

    public static final int accessibility_custom_action_30 = 2131165216;

    public static final int accessibility_custom_action_31 = 2131165217;

    public static final int accessibility_custom_action_4 = 2131165218;

    public static final int accessibility_custom_action_5 = 2131165219;

    public static final int accessibility_custom_action_6 = 2131165220;

    public static final int accessibility_custom_action_7 = 2131165221;

    public static final int accessibility_custom_action_8 = 2131165222;

    /**
     * The highest value in the block, one below action_bar (2131165224), because _9 sorts last by
     * text.
     */
    public static final int accessibility_custom_action_9 = 2131165223;
}
