/*
 * Lazily creates one shared manager that forwards drawable and tint-list loads to a
 * TintResourceManager delegate, and installs hooks that map drawable resource ids to tint colors.
 * The hooks' getTintListForResource walks a fixed order of checks: it builds switch-thumb and
 * button lists from theme colors through ThemeColorUtils, loads predefined color resources for
 * other known ids, and returns null for any id it does not know. The instance methods synchronize
 * on the instance, and getInstance, createInstance and getColorFilter synchronize on the class, so
 * creation happens once. tintDrawable and getColorFilter are static pass-throughs to the delegate
 * class.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintDrawableManager {
    /**
     * Fallback mode used by the hooks' applyColorFilter whenever the caller passes null.
     */
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    public static TintDrawableManager instance;
    /**
     * Set once in createInstance; the instance methods assume it is non-null.
     */
    public TintResourceManager delegate;

    public synchronized Drawable getDrawable(Context context, int resId) {
        return this.delegate.loadDrawable(context, resId);
    }

    public synchronized ColorStateList getColorStateList(Context context, int resId) {
        return this.delegate.getTintList(context, resId);
    }

    /**
     * Both static methods lock the class monitor, which is reentrant, so calling createInstance
     * here does not block, and its own null check keeps direct calls from building a second
     * instance.
     */
    public static synchronized TintDrawableManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new TintDrawableManager();
            // The delegate is obtained and its hooks are attached under the same class lock, so
            // callers of getInstance see the delegate already wired.
            instance.delegate = TintResourceManager.obtain();
            instance.delegate.setHooks(new TintResourceManager.Hooks() {
                public final int[] controlNormalFilterIds = {DrawableIds.abc_textfield_search_default_mtrl_alpha,
                        DrawableIds.abc_textfield_default_mtrl_alpha, DrawableIds.abc_ab_share_pack_mtrl_alpha};
                // Drawables tinted with the theme's colorControlNormal list; they are checked
                // after the spinner ids.
                public final int[] controlNormalTintIds = {DrawableIds.abc_ic_commit_search_api_mtrl_alpha,
                        DrawableIds.abc_seekbar_tick_mark_material, DrawableIds.abc_ic_menu_share_mtrl_alpha,
                        DrawableIds.abc_ic_menu_copy_mtrl_am_alpha, DrawableIds.abc_ic_menu_cut_mtrl_alpha,
                        DrawableIds.abc_ic_menu_selectall_mtrl_alpha, DrawableIds.abc_ic_menu_paste_mtrl_am_alpha};
                public final int[] activatedFilterIds = {DrawableIds.abc_textfield_activated_mtrl_alpha,
                        DrawableIds.abc_textfield_search_activated_mtrl_alpha, DrawableIds.abc_cab_background_top_mtrl_alpha,
                        DrawableIds.abc_text_cursor_material, DrawableIds.abc_text_select_handle_left_mtrl_dark,
                        DrawableIds.abc_text_select_handle_middle_mtrl_dark, DrawableIds.abc_text_select_handle_right_mtrl_dark,
                        DrawableIds.abc_text_select_handle_left_mtrl_light, DrawableIds.abc_text_select_handle_middle_mtrl_light,
                        DrawableIds.abc_text_select_handle_right_mtrl_light};
                public final int[] backgroundMultiplyIds = {DrawableIds.abc_popup_background_mtrl_mult,
                        DrawableIds.abc_cab_background_internal_bg, DrawableIds.abc_menu_hardkey_panel_mtrl_mult};
                // Ids tinted with the abc_tint_default color resource.
                public final int[] stateListTintIds = {DrawableIds.abc_tab_indicator_material,
                        DrawableIds.abc_textfield_search_material};
                // Check box and radio drawables, including the animated forms, tinted with
                // abc_tint_btn_checkable.
                public final int[] checkableTintIds = {DrawableIds.abc_btn_check_material, DrawableIds.abc_btn_radio_material,
                        DrawableIds.abc_btn_check_material_anim, DrawableIds.abc_btn_radio_material_anim};

                // Mutating first, when DrawableChecks allows it, gives the drawable its own state,
                // so the filter does not spread to other drawables loaded from the same resource.
                public final void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
                    (DrawableChecks.canMutate(drawable) ? drawable.mutate() : drawable)
                            .setColorFilter(TintDrawableManager.getColorFilter(color, mode == null ? TintDrawableManager.DEFAULT_TINT_MODE : mode));
                }

                // Checks run in a fixed order and the first match wins; any id not covered returns
                // null.
                public ColorStateList getTintListForResource(Context context, int resId) {
                    if (resId == DrawableIds.abc_edit_text_material) {
                        return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_edittext);
                    }
                    if (resId == DrawableIds.abc_switch_track_mtrl_alpha) {
                        return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_switch_track);
                    }
                    if (resId == DrawableIds.abc_switch_thumb_material) {
                        // A ColorStateList returns the first entry whose spec matches, so order
                        // matters: a checked but disabled thumb gets colors[0], and EMPTY_STATE
                        // must stay last because it matches everything.
                        int[][] states = new int[3][];
                        int[] colors = new int[3];
                        ColorStateList thumbColor = ThemeColorUtils.getThemeColorStateList(context, AttrIds.colorSwitchThumbNormal);
                        // A stateful colorSwitchThumbNormal supplies its own disabled and default
                        // colors; otherwise the disabled color comes from scaling the plain color
                        // by disabledAlpha.
                        if (thumbColor != null && thumbColor.isStateful()) {
                            states[0] = ThemeColorUtils.STATE_DISABLED;
                            colors[0] = thumbColor.getColorForState(states[0], 0);
                            states[1] = ThemeColorUtils.STATE_CHECKED;
                            colors[1] = ThemeColorUtils.getThemeColor(context, AttrIds.colorControlActivated);
                            states[2] = ThemeColorUtils.EMPTY_STATE;
                            colors[2] = thumbColor.getDefaultColor();
                        } else {
                            states[0] = ThemeColorUtils.STATE_DISABLED;
                            colors[0] = ThemeColorUtils.getDisabledThemeColor(context, AttrIds.colorSwitchThumbNormal);
                            states[1] = ThemeColorUtils.STATE_CHECKED;
                            colors[1] = ThemeColorUtils.getThemeColor(context, AttrIds.colorControlActivated);
                            states[2] = ThemeColorUtils.EMPTY_STATE;
                            colors[2] = ThemeColorUtils.getThemeColor(context, AttrIds.colorSwitchThumbNormal);
                        }
                        return new ColorStateList(states, colors);
                    }
                    if (resId == DrawableIds.abc_btn_default_mtrl_shape) {
                        return createButtonColorStateList(context, ThemeColorUtils.getThemeColor(context, AttrIds.colorButtonNormal));
                    }
                    if (resId == DrawableIds.abc_btn_borderless_material) {
                        // A base of 0 makes the resting borderless button transparent, while the
                        // pressed and focused states still get the highlight blend.
                        return createButtonColorStateList(context, 0);
                    }
                    if (resId == DrawableIds.abc_btn_colored_material) {
                        return createButtonColorStateList(context, ThemeColorUtils.getThemeColor(context, AttrIds.colorAccent));
                    }
                    // Spinner ids skip this block and get abc_tint_spinner below; all other ids go
                    // through the array lookups and the seek-bar thumb check.
                    if (resId != DrawableIds.abc_spinner_mtrl_am_alpha && resId != DrawableIds.abc_spinner_textfield_background_material) {
                        if (arrayContains(controlNormalTintIds, resId)) {
                            return ThemeColorUtils.getThemeColorStateList(context, AttrIds.colorControlNormal);
                        }
                        if (arrayContains(stateListTintIds, resId)) {
                            return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_default);
                        }
                        if (arrayContains(checkableTintIds, resId)) {
                            return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_btn_checkable);
                        }
                        if (resId == DrawableIds.abc_seekbar_thumb_material) {
                            return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_seek_thumb);
                        }
                        return null;
                    }
                    return ColorCompat.loadColorStateList(context, ColorIds.abc_tint_spinner);
                }

                public final ColorStateList createButtonColorStateList(Context context, int baseColor) {
                    // Four entries, with disabled first and the empty default last, for the same
                    // first-match reason as the switch thumb list.
                    int[][] states = new int[4][];
                    int[] colors = new int[4];
                    int colorControlHighlight = ThemeColorUtils.getThemeColor(context, AttrIds.colorControlHighlight);
                    // The disabled color always comes from colorButtonNormal, whatever baseColor
                    // is passed, so the colored and borderless variants share it.
                    int disabledColorControlNormal = ThemeColorUtils.getDisabledThemeColor(context, AttrIds.colorButtonNormal);
                    states[0] = ThemeColorUtils.STATE_DISABLED;
                    colors[0] = disabledColorControlNormal;
                    states[1] = ThemeColorUtils.STATE_PRESSED;
                    // Pressed and focused share one value, the ColorMath.blend of the theme
                    // highlight with the base color.
                    colors[1] = ColorMath.blend(colorControlHighlight, baseColor);
                    states[2] = ThemeColorUtils.STATE_FOCUSED;
                    colors[2] = ColorMath.blend(colorControlHighlight, baseColor);
                    states[3] = ThemeColorUtils.EMPTY_STATE;
                    colors[3] = baseColor;
                    return new ColorStateList(states, colors);
                }

                // Linear scan; the id arrays here hold from two to ten entries.
                public final boolean arrayContains(int[] ids, int value) {
                    for (int id : ids) {
                        if (id == value) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    public static synchronized PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        // Creating or reusing the filter is left to TintResourceManager.filterFor, and the class
        // lock serializes the calls.
        return TintResourceManager.filterFor(color, mode);
    }

    public static void tintDrawable(Drawable drawable, DrawableTint tint, int[] state) {
        // Unlike getColorFilter, this forwards without taking any lock.
        TintResourceManager.applyTint(drawable, tint, state);
    }
}
