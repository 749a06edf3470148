/*
 * Holds the current plugin configuration and turns it into feature switches, accelerator scale
 * limits and a single notification choice. setConfig must run before most getters, because they
 * read through config without a null check. previousConfig, when present, is only compared against
 * config to detect an IQOO-mode switch-on or changed icon images. Debug mode overrides several
 * accelerator values with fixed numbers. The notification choice is built once and then reused.
 */
package com.gh.plugin.ui;

import android.text.TextUtils;

import com.gh.plugin.main.logic.model.EpPluginConfig;
import com.gh.plugin.main.logic.model.PluginConfig;

import java.util.Collections;

public class PluginConfigHelper {

    public EpPluginConfig config;

    /**
     * A null value means there is no earlier config: isIqooModeJustOpened then reports false,
     * while hasIconImagesChanged reports true.
     */
    public EpPluginConfig previousConfig;

    public NotificationCache notificationModel;

    /**
     * Set by the first getNotificationState call and returned from then on. setConfig does not
     * clear it, so a later config does not change the notification that was already chosen.
     */
    public NotificationInfo notificationState;

    /**
     * The topic list is sorted in place, which also reorders the caller's object. The comparator
     * is given this helper before the assignment below runs, so while sorting it still sees the
     * earlier config, or null on the first call.
     */
    public void setConfig(EpPluginConfig config) {
        // 频道排序
        Collections.sort(config.newsFeedConfig.topicList, new TopicCreateTimeComparator(this));

        this.config = config;
    }

    public boolean isIqooModeJustOpened() {
        if (previousConfig == null) {
            return false;
        } else {
            // True only for a false-to-true switch: the previous config had the mode off and the
            // current one has it on.
            return !previousConfig.pluginConfig.openIQOOMode && config.pluginConfig.openIQOOMode;
        }
    }

    public boolean hasIconImagesChanged() {
        if (previousConfig == null) {
            return true;
        } else {
            // The four URLs are compared one at a time, and the first one that differs returns
            // true. The result is false only when all four are equal.
            if (!config.iconImageConfigs.iconImageUrl.equals(previousConfig.iconImageConfigs.iconImageUrl)) {
                return true;
            }
            if (!config.iconImageConfigs.rightWeltImageUrl.equals(previousConfig.iconImageConfigs.rightWeltImageUrl)) {
                return true;
            }
            if (!config.iconImageConfigs.topWeltImageUrl.equals(previousConfig.iconImageConfigs.topWeltImageUrl)) {
                return true;
            }
            if (!config.iconImageConfigs.leftWeltImageUrl.equals(previousConfig.iconImageConfigs.leftWeltImageUrl)) {
                return true;
            }

            return false;
        }
    }

    // 功能开关
    // IQOO 模式开关
    public boolean isIqooModeOpen() {
        return config.pluginConfig.openIQOOMode;
    }

    // 加速缓存开关
    public boolean isAccelerateCacheEnabled() {
        return config.accConfig.accelerateCache;
    }

    // 连点器开关
    public boolean isClickerOpen() {
        return config.pluginConfig.openClicker;
    }

    // 礼包码开关
    public boolean isGiftCodeOpen() {
        return config.pluginConfig.openGiftCode;
    }

    // 动作录制与回放
    public boolean isMotionPlayerOpen() {
        return config.pluginConfig.openMotionPlayer;
    }

    // 攻略资讯开关
    public boolean isStrategyAreaOpen() {
        PluginConfig.StrategyArea area = config.pluginConfig.strategyArea;
        // The open flag alone is not enough: a null or empty URL, as TextUtils.isEmpty treats it,
        // keeps the area closed.
        return area.openStrategyArea && !TextUtils.isEmpty(area.StrategyAreaUrl);
    }

    public String getStrategyAreaName() {
        return config.pluginConfig.strategyArea.StrategyAreaName;
    }

    // 加速器的东西
    public int getMaxScaleNumber() {
        // Precedence: debug mode gives 200, then decimal control type gives 11, otherwise the
        // configured value. Example: debug off with accControlUIType "decimal_adjust" makes
        // getAccControlType 1, so this returns 11.
        if (config.openDebugMode) {
            // 调试模式
            return 200;
        } else if (getAccControlType() == 1) {
            // 共11个档位
            return 11;
        }
        return config.accConfig.accScaleMaxNumber;
    }

    public int getMaxScaleUnlock() {
        // Same precedence as getMaxScaleNumber, but debug mode gives 300 here instead of 200.
        if (config.openDebugMode) return 300;
        if (getAccControlType() == 1) {
            return 11;
        }
        return config.accConfig.accScaleMaxNumberUnlock;
    }

    public int getMinScale() {
        if (config.openDebugMode) {
            return 1;
        } else if (getAccControlType() == 1) {
            return 1;
        }
        return config.accConfig.accScaleMinNumber;
    }

    /**
     * Unlike the other scale getters, this one ignores the control type and is overridden only by
     * debug mode.
     */
    public int getAccMaxScale() {
        if (config.openDebugMode) {
            return 200;
        }
        return config.accConfig.accScaleMax;
    }

    public int getAccControlType() {
        if (config.openDebugMode) {
            return 0;
        }

        // "decimal_adjust" maps to 1; "normal_speed" and any other string map to 0. The switch
        // needs a non-null string, because a null one throws NullPointerException.
        switch (config.accConfig.accControlUIType) {
            case "decimal_adjust":
                return 1;
            case "normal_speed":
                return 0;
            default:
                return 0;
        }
    }

    public float getDecelerationScale() {
        if (config.openDebugMode) {
            return 0.5f;
        } else if (getAccControlType() == 1) {
            // Debug mode and decimal control both force 0.5; only normal control reads the
            // configured value.
            return 0.5f;
        }
        return config.accConfig.decelerationScaleNumber;
    }

    public boolean isStrategyAreaOnly() {
        // True only when the accelerator page, motion player and news feed page are all off, the
        // strategy area is open and the clicker is off.
        if (config.openAcceleratorPage) return false;
        if (isMotionPlayerOpen()) return false;

        if (config.openNewsFeedPage) return false;
        return isStrategyAreaOpen() && !isClickerOpen();
    }

    // 提示相关
    // 暖心提示相关
    public String getWarmPromptContent() {
        return config.notificationConfig.warmPromptContent;
    }

    public boolean isWarmPromptEnabled() {
        return config.notificationConfig.warmPrompt;
    }

    public NotificationCache getCache() {
        // Created lazily, one per helper, and reused by getNotificationState for the new-version
        // check.
        if (notificationModel == null) {
            notificationModel = new NotificationCache();
        }
        return notificationModel;
    }

    public NotificationInfo getNotificationState() {
        if (notificationState != null) return notificationState;

        notificationState = new NotificationInfo();
        boolean enabled = false;

        // The branches run in priority order and the first match wins. Example: with both
        // emergencyNotification and crushAlertNotification on, the type is 0 with the emergency
        // title and URL. Type 1 sets no webUrl, and type 4 sets neither title nor webUrl.
        if (config.notificationConfig.emergencyNotification) {// 突发事件
            notificationState.type = 0;
            notificationState.title = config.notificationConfig.emergencyNewsTitle;
            notificationState.webUrl = config.notificationConfig.emergencyNewsUrl;
            enabled = true;
        } else if (config.notificationConfig.crushAlertNotification) {// 崩溃提醒
            notificationState.type = 1;
            notificationState.title = config.notificationConfig.crushAlertContent;
            enabled = true;
        } else if (config.notificationConfig.pluginAppUpdateNotification && getCache().hasNewVersion()) {// 插件最新版本的信息
            notificationState.type = 2;
            notificationState.title = "检测到插件有新版本，点击立即更新";
            enabled = true;
        } else if (config.notificationConfig.ghzsAppInstallNotification && !PackageChecker.isInstalled("com.gh.gamecenter")) {// 应用是否已安装
            notificationState.type = 3;
            notificationState.title = "点击即跳转浏览器并下载星云盒子";
            enabled = true;
        } else if (config.notificationConfig.ghLogoNotification) {// logo
            notificationState.type = 4;
            enabled = true;
        }

        // The five display flags always take the same value: all true when a branch matched, all
        // false otherwise.
        if (enabled) {
            notificationState.showInDialog = true;
            notificationState.dismissible = true;
            notificationState.visible = true;
            notificationState.cancelable = true;
            notificationState.enabled = true;
        } else {
            notificationState.showInDialog = false;
            notificationState.dismissible = false;
            notificationState.visible = false;
            notificationState.cancelable = false;
            notificationState.enabled = false;
        }

        return notificationState;
    }

    // 助手下载地址（通知栏类型 2、3）
    public String getAssistantDownloadUrl() {
        return config.otherApi.ghzsAppDownloadUrl;
    }

    // 商店页面 URL
    public String getOfficeWebPageUrl() {
        String url = config.otherApi.ghzsOfficeWebPageUrl;
        // A null or empty configured URL falls back to the fixed store page URL.
        if (TextUtils.isEmpty(url)) {
            url = "https://m.app-store.example/android?source=articlejump_download";
        }
        return url;
    }

    public String getClickerIntroVideoUrl() {
        return config.pluginConfig.clickerIntroduceVideoUrl;
    }

    // 加速器可用: the accelerator page is on and the speed hook is loaded
    public boolean isAccAvailable() {
        // Both must hold: the accelerator page switch in config and the loaded flag on
        // AcceleratorManager.
        return config.openAcceleratorPage && AcceleratorManager.isLoaded;
    }
}
