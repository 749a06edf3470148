/*
 * Holds the accelerator page's views and handles their clicks, routing each by view id to the
 * presenter and its accelerator. The minus and plus buttons move the seekbar level by one within
 * 0..getUpperLimit(), update the scale label, apply the scale only while updates are enabled,
 * notify levelListener, and are the only cases that reach presenter.sendReport after their
 * prepareReport. The other buttons toggle acceleration, open the settings or feedback dialog, or
 * act on the top-bar notification; the first three also track an analytics click. bindViews must
 * run first, as the view fields stay null until then.
 */
package com.gh.plugin.ui;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.main.custom.MarqueeTextView;

public class SpeedupViewHolder implements View.OnClickListener{

    /**
     * Every click handler reads this, so it must be set before clicks arrive.
     */
    public AcceleratorPage presenter;

    public SeekBar seekBar;
    public TextView scaleText;
    public RelativeLayout minusButton;
    public RelativeLayout plusButton;
    public ImageView activatedStateIcon;
    public MarqueeTextView notificationText;
    public ImageView logoImage;

    public RelativeLayout settingButton;
    public RelativeLayout feedbackButton;
    public RelativeLayout activatedSwitchButton;
    public RelativeLayout notificationBg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_acc_control_minus_btn: {
                // prepareReport runs before the change and sendReport after the switch, so one
                // report spans the level update.
                presenter.prepareReport(ScaleButton.Action.minus);
                AcceleratorPage page = presenter;
                // The new level is clamped to 0..getUpperLimit(), so a press at either end keeps the
                // level. For example, progress 0 minus one stays 0.
                int level = seekBar.getProgress() - 1;
                if (level < 0) {
                    level = 0;
                }
                if (level > page.accelerator.getUpperLimit()) {
                    level = page.accelerator.getUpperLimit();
                }
                // The level was read from this holder's seekBar but is written through page.view.
                page.view.seekBar.setProgress(level);
                // scaleLabels is indexed by level, so it needs at least getUpperLimit() + 1 entries.
                page.view.scaleText.setText(page.accelerator.scaleLabels[level]);
                // While acceleration is paused the level and label still change, but the
                // accelerator keeps its current scale.
                if (page.accelerator.scaleUpdateEnabled) {
                    page.accelerator.applyScale(level);
                }
                // Listeners get page.getLevel(), read after the seekbar was set.
                page.levelListener.onLevelChanged(page.getLevel());
                break;
            }
            case R.id.rl_acc_control_plus_btn: {
                presenter.prepareReport(ScaleButton.Action.plus);
                AcceleratorPage page = presenter;
                // Same clamp as minus, so a press at getUpperLimit() keeps the level.
                int level = seekBar.getProgress() + 1;
                if (level < 0) {
                    level = 0;
                }
                if (level > page.accelerator.getUpperLimit()) {
                    // Example: progress 5 with upper limit 5 gives 6, clamped back to 5.
                    level = page.accelerator.getUpperLimit();
                }
                page.view.seekBar.setProgress(level);
                page.view.scaleText.setText(page.accelerator.scaleLabels[level]);
                if (page.accelerator.scaleUpdateEnabled) {
                    page.accelerator.applyScale(level);
                }
                page.levelListener.onLevelChanged(page.getLevel());
                break;
            }
            case R.id.rl_acc_activated_state_switch_btn: {
                AcceleratorPage page = presenter;
                // Toggles by inverting scaleUpdateEnabled; the icon's selected state mirrors the
                // new value.
                boolean activated = !page.accelerator.scaleUpdateEnabled;
                page.view.activatedStateIcon.setSelected(activated);
                page.accelerator.setEnabled(activated);
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                // The event name follows the new state, and the mode label follows globalMode.
                // getSpeedup() is read after setEnabled has run.
                String name = activated ? "\u5f00\u59cb\u52a0\u901f" : "\u6682\u505c\u52a0\u901f";
                AnalyticsParams params = builder.properties;
                // Each tracked click carries a name property, the current page name from the page
                // history, the CLICK type and content params.
                params.put("name", params.wrap(name));
                builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                builder.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams extra = new AnalyticsParams();
                extra.put("mode", extra.wrap(page.accelerator.isGlobalMode()
                        ? "\u5168\u5c40\u52a0\u901f" : "\u975e\u5168\u5c40\u52a0\u901f"));
                extra.put("speedup", extra.wrap(page.getSpeedup()));
                builder.contentParams(extra);
                AppContext.instance.analyticsTracker.track(builder.build(), 0L, false);
                return;
            }
            case R.id.rl_topbar_setting_btn: {
                // Opens settings in the host page's owner activity with the plugin resources, then
                // tracks a click with empty content params.
                new AccSettingDialog(
                        presenter.host.pageView.getOwnerActivity(),
                        presenter.host.pageView.pluginResources
                ).showAnimated(true);
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = builder.properties;
                params.put("name", params.wrap("\u52a0\u901f\u8bbe\u7f6e"));
                builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                builder.event(AnalyticsEvent.EventType.CLICK);
                builder.contentParams(new AnalyticsParams());
                AppContext.instance.analyticsTracker.track(builder.build(), 0L, false);
                return;
            }
            case R.id.rl_topbar_feedback_btn: {
                // Same pattern as settings, with the feedback dialog opened for the MAIN_ACC page.
                new FeedbackDialog(
                        presenter.host.pageView.getOwnerActivity(),
                        presenter.host.pageView.pluginResources,
                        PageHistory.Page.MAIN_ACC
                ).showAnimated(true);
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = builder.properties;
                params.put("name", params.wrap("\u5e2e\u52a9\u548c\u53cd\u9988"));
                builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                builder.event(AnalyticsEvent.EventType.CLICK);
                builder.contentParams(new AnalyticsParams());
                AppContext.instance.analyticsTracker.track(builder.build(), 0L, false);
                return;
            }
            // Follows NotificationInfo.onClick, but opens links through page.openUri and takes the
            // web dialog from the host page's activity watcher.
            case R.id.rl_topbar_notification_bg: {
                AcceleratorPage page = presenter;
                NotificationInfo info = page.notificationInfo;
                int type = info.type;
                if (type != 0) {
                    // Types 2 and 3 open a link; type 0 shows the web page in a dialog
                    String url;
                    if (type != 2) {
                        // Type 3 opens the download URL only while the checked package is absent;
                        // any type other than 0, 2 and 3 returns with no action.
                        if (type != 3 || PackageChecker.isInstalled("com.gh.gamecenter")) {
                            return;
                        }
                        url = AppContext.instance.configHelper.getAssistantDownloadUrl();
                    } else {
                        // Type 2 fills the package name into the route when the package is
                        // installed, else uses the download URL.
                        url = PackageChecker.isInstalled("com.gh.gamecenter")
                                ? "ghzhushou://download?packageName=${packageName}"
                                .replace("${packageName}", AppContext.instance.analyticsTracker.deviceInfo.packageName)
                                : AppContext.instance.configHelper.getAssistantDownloadUrl();
                    }
                    page.openUri(Uri.parse(url));
                    return;
                }
                String webUrl = info.webUrl;
                WebViewDialog dialog = page.host.pageView.activityWatcher.getWebViewDialog();
                dialog.showUrl(webUrl, true, false);
                return;
            }
            default:
                return;
        }
        // Reached only by the minus and plus cases, whose break leaves the switch; every other
        // case returns first.
        presenter.sendReport();
    }

    /**
     * Must be called with the inflated page layout before onClick or the visibility setters, which
     * dereference these fields.
     */
    public void bindViews(View view, PluginResources r) {
        seekBar = view.findViewById(R.id.acc_seekbar);
        scaleText = view.findViewById(R.id.tv_acc_scale);

        minusButton = view.findViewById(R.id.rl_acc_control_minus_btn);
        plusButton = view.findViewById(R.id.rl_acc_control_plus_btn);

        settingButton = view.findViewById(R.id.rl_topbar_setting_btn);
        feedbackButton = view.findViewById(R.id.rl_topbar_feedback_btn);
        activatedSwitchButton =
                view.findViewById(R.id.rl_acc_activated_state_switch_btn);
        activatedStateIcon =
                view.findViewById(R.id.iv_acc_activated_state_switch_btn_icon);

        notificationBg = view.findViewById(R.id.rl_topbar_notification_bg);
        notificationText = view.findViewById(R.id.tv_topbar_notification);
        logoImage = view.findViewById(R.id.iv_topbar_logo);
    }

    public void setNotificationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar frees its space; setLogoVisible does the
        // same for the logo.
        notificationBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLogoVisible(boolean visible) {
        logoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
