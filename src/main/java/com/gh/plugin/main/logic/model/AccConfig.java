/*
 * Gson model for the speed_setting object of the plugin configuration, with each field bound by
 * @SerializedName to a JSON key. It has no logic: the class has only the implicit no-arg
 * constructor, so any key missing from the JSON leaves its field at the Java default of false, 0,
 * 0.0f or null. The numeric bounds come as a minimum, a default maximum and an unlocked maximum
 * for both the rate and the speed values. The unlock_global and unlock_limit switches are separate
 * flags. toString dumps every field for logging.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class AccConfig {

    //加速数字调整功能开关
    @SerializedName("accelerate_cache")
    public boolean accelerateCache;

    //加速数字设置开关
    @SerializedName("accelerate_setting")
    public boolean openAccSettingPage;

    //进入游戏自动重置
    @SerializedName("auto_reset")
    public boolean autoReset;

    //加速标签页退出的时间
    @SerializedName("exit_time")
    public long exitTime;

    //悬浮球隐藏设置开关
    @SerializedName("hide_icon")
    public boolean hideIcon;

    //加速悬浮球显示样式
    @SerializedName("welt")
    public boolean iconWelt;

    //加速数字调整大小（无限制）
    @SerializedName("max_rate_after_unlock")
    public int accScaleMaxUnlock;

    //加速数字调整默认大小
    @SerializedName("max_rate_before_unlock")
    public int accScaleMax;

    //加速数字调整大小（无限制）
    @SerializedName("max_speed_after_unlock")
    public int accScaleMaxNumberUnlock;

    //加速数字调整默认大小
    @SerializedName("max_speed_before_unlock")
    public int accScaleMaxNumber;

    //加速数字调整大小（默认）
    @SerializedName("min_rate")
    public int accScaleMin;

    //加速数字调整大小（默认）
    @SerializedName("min_speed")
    public int accScaleMinNumber;

    /**
     * Kept as the raw string from the relation key; this class never interprets it.
     */
    @SerializedName("relation")
    public String relation;

    /**
     * Read as a long from reset_time; nothing here fixes its unit, so check its readers before
     * comparing it with exitTime or a clock value.
     */
    @SerializedName("reset_time")
    public long resetTime;

    /**
     * The JSON key speed_mode lands in a field with a different name, so a search by key finds
     * only this annotation.
     */
    @SerializedName("speed_mode")
    public String accControlUIType;

    /**
     * Free-form string from ui_setting; null when the key is absent, so callers comparing it
     * should put the constant first.
     */
    @SerializedName("ui_setting")
    public String accUiStyle;

    // “无限制”开关状态
    @SerializedName("unlock_global")
    public boolean unlockAccGlobalMode;

    // “无限制”开关状态
    @SerializedName("unlock_limit")
    public boolean unlockAccUpperLimit;

    // 减速数值调整功能
    @SerializedName("retard")
    public float decelerationScaleNumber;

    // 减速调整功能
    @SerializedName("retard_rate")
    public float decelerationScale;

    /**
     * String fields are wrapped in quotes, so a missing relation prints as relation='null', while
     * numbers and booleans print bare.
     */
    @Override
    public String toString() {
        return "AccConfig{"
               + "accelerateCache=" + accelerateCache
               + ", openAccSettingPage=" + openAccSettingPage
               + ", autoReset=" + autoReset
               + ", exitTime=" + exitTime
               + ", hideIcon=" + hideIcon
               + ", iconWelt=" + iconWelt
               + ", accScaleMaxUnlock=" + accScaleMaxUnlock
               + ", accScaleMax=" + accScaleMax
               + ", accScaleMaxNumberUnlock=" + accScaleMaxNumberUnlock
               + ", accScaleMaxNumber=" + accScaleMaxNumber
               + ", accScaleMin=" + accScaleMin
               + ", accScaleMinNumber=" + accScaleMinNumber
               + ", relation='" + relation + '\''
               + ", resetTime=" + resetTime
               + ", accControlUIType='" + accControlUIType + '\''
               + ", accUiStyle='" + accUiStyle + '\''
               + ", unlockAccGlobalMode=" + unlockAccGlobalMode
               + ", unlockAccUpperLimit=" + unlockAccUpperLimit
               + ", decelerationScaleNumber=" + decelerationScaleNumber
               + ", decelerationScale=" + decelerationScale
               + '}';
    }

}
