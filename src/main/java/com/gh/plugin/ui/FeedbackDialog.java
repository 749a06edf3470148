/*
 * Shows a feedback dialog with the plugin version, an optional prompt text, a copy action and an
 * entry that leads to a feedback page. initViews inflates the layout, binds the views and fills
 * the prompt from the shared config; onCreate then installs the click handlers, the mask touch
 * listener and an animation listener. A FeedbackPresenter, created in the constructor and pointed
 * back at this dialog, does the work for each action. It reports exposure when the dialog shows,
 * fills in the version after layout, and copies the problem info on click.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.blankj.utilcode.util.AppUtils;

import com.gh.plugin.main.R;

/**
 * Feedback dialog showing the plugin version and a link to the feedback page
 */
public class FeedbackDialog extends ResponsiveDialogLayout implements View.OnClickListener {
    public RelativeLayout maskLayout;
    public RelativeLayout rootLayout;
    public ConstraintLayout copyClipboardLayout;
    public ConstraintLayout pluginVersionLayout;
    public RelativeLayout gobackButton;
    public RelativeLayout feedbackButton;
    public RelativeLayout warmPromptLayout;
    public TextView md5Text;
    public TextView warmPromptContent;
    public TextView pluginVersionValue;
    public TextView pluginVersionDesc;

    /**
     * Set from the inherited pluginResources field by a field initializer, which runs after the
     * superclass constructor returns; initViews inflates the layout through it.
     */
    public PluginResources resources = pluginResources;
    public PluginConfigHelper settings;

    /**
     * Presenter holding a back reference to this dialog; the click handlers, the confirm prompt's
     * button listeners and the animation callbacks all act through it.
     */
    public FeedbackPresenter controller;
    public PageHistory.Page sourcePage;

    public FeedbackDialog(Activity activity, PluginResources resources, PageHistory.Page sourcePage) {
        super(activity, resources, 9);
        this.controller = new FeedbackPresenter();
        this.controller.dialog = this;
        this.sourcePage = sourcePage;
        // Read from the shared AppContext; initViews uses it to decide whether the prompt block is
        // shown and with what text.
        this.settings = AppContext.instance.configHelper;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialized is false, no click, touch or animation handlers are installed.
        if (!this.initialized) {
            return;
        }

        // The listener is installed only after a successful init, so exposure reporting and the
        // version fill depend on the early return above not being taken.
        this.animationListener = new BaseDialog.AnimationListener() {
            @Override public void onShow(BaseDialog dialog) {
                controller.reportExposure();
            }

            @Override public void onDismiss(BaseDialog dialog) {
                // Nothing to do when the dialog is dismissed
            }

            // Once the dialog is laid out, the version row is rebuilt in code. Its current
            // constraints are copied, then the description is pinned to the parent's start and the
            // value to its end, both centered vertically.
            @Override public void onLayout(BaseDialog dialog) {
                // When CompatUtils.shouldSkipTransition is true for the owner activity, the row
                // keeps the constraints from its layout file, but the version is still filled in
                // below.
                if (!CompatUtils.shouldSkipTransition(getOwnerActivity())) {
                    // Copy the constraints of the version row, then re-anchor its two labels
                    ConstraintSet constraintSet = new ConstraintSet();

                    constraintSet.clone(pluginVersionLayout);

                    // The description's start goes to the parent's start and its end is left
                    // unconstrained.
                    constraintSet.connect(
                        pluginVersionDesc.getId(),
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START);
                    constraintSet.clear(
                        pluginVersionDesc.getId(),
                        ConstraintSet.END);
                    constraintSet.connect(
                        pluginVersionDesc.getId(),
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP);
                    constraintSet.connect(
                        pluginVersionDesc.getId(),
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM);

                    constraintSet.clear(
                        pluginVersionValue.getId(),
                        ConstraintSet.START);
                    constraintSet.connect(
                        pluginVersionValue.getId(),
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END);
                    constraintSet.connect(
                        pluginVersionValue.getId(),
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP);
                    constraintSet.connect(
                        pluginVersionValue.getId(),
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM);
                    // Aligns the value's text baseline with the description's, so the two labels
                    // read on one line even if their heights differ.
                    constraintSet.connect(
                        pluginVersionValue.getId(),
                        ConstraintSet.BASELINE,
                        pluginVersionDesc.getId(), ConstraintSet.BASELINE);

                    constraintSet.applyTo(pluginVersionLayout);
                    // Drops any ConstraintSet still held by the layout, leaving only the
                    // parameters just applied by applyTo.
                    pluginVersionLayout.setConstraintSet(null);
                }

                // Runs on every layout callback, whether or not the constraint step above was
                // taken.
                controller.showVersion();
            }
        };

        // The clipboard helper is set up with the owner activity here, before any click on the
        // copy row can reach copyProblemInfo.
        ClipboardHelper.setup(this.getOwnerActivity());
        CompatUtils.setClickListener(this.gobackButton, this);
        CompatUtils.setClickListener(this.feedbackButton, this);
        CompatUtils.setClickListener(this.copyClipboardLayout, this);
        CompatUtils.setClickListener(this.pluginVersionLayout, this);

        this.applyLayoutParams();
        // Touches on the dimmed mask around the content go to MaskTouchListener, which is given
        // this dialog.
        this.maskLayout.setOnTouchListener(new MaskTouchListener(this));
    }

    @Override
    public View getContentView() {
        return this.rootLayout;
    }

    @Override public void onClick(View v) {
        // Only the copy row, the back button and the feedback button have actions; a click on the
        // version row, which also has this listener, falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.cl_copy_to_clipboard:
                this.controller.copyProblemInfo();
                break;
            case R.id.rl_goback_btn: {
                // controller.dialog is this dialog, set in the constructor, so the back button
                // dismisses this dialog with animation and hands a DismissAnimationListener for
                // it.
                FeedbackDialog dialog = this.controller.dialog;
                dialog.dismissAnimated(true, true, new DismissAnimationListener(dialog));
                break;
            }
            case R.id.rl_goto_ghgamecenter_feedback: {
                FeedbackPresenter presenter = this.controller;
                // The prompt text depends only on whether a given package is installed on the
                // device; both branches go to the same positive listener.
                String message = AppUtils.isAppInstalled("com.gh.gamecenter")
                    ? "即将进入蓝鲸中心App反馈页面"
                    : "即将进入蓝鲸中心官网反馈页面";
                PromptDialog.Builder builder = PromptDialog.createBuilder();
                builder.title = "打开蓝鲸中心";
                builder.content = message;
                builder.negativeText = "取消";
                builder.positiveText = "确认";
                // Confirm goes to FeedbackClickListener and cancel to DismissOnClickListener, both
                // given the same presenter so they can reach this dialog.
                builder.positiveClickListener = new FeedbackClickListener(presenter);
                builder.negativeClickListener = new DismissOnClickListener(presenter);
                // The prompt is built on this dialog's owner activity and plugin resources and
                // shown on top of it.
                builder.create(presenter.dialog.getOwnerActivity(), presenter.dialog.pluginResources).show();

                // Track the click on the feedback entry
                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams attributes = event.properties;
                // The event carries a fixed name property, the current page from the page history,
                // the click type and an empty content map.
                attributes.put("name", attributes.wrap("问题反馈"));
                event.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                event.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams content = new AnalyticsParams();
                event.properties.put("content", content);
                analytics.track(event.build(), 0L, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Normalizes line breaks and strips a leading "温馨提示" label
     */
    public String formatPrompt(String original) {
        // Replaces the two-character sequence of a backslash followed by n, as stored in config
        // text, with a real line break, then does the same for HTML break tags. A null argument
        // throws here, so callers must pass a non-null string.
        original = original.replace("\\n", "\n");
        original = original.replace("<br>", "\n");
        // Only a label at the start is cut, with its colon and one line break right after it.
        // Example: "温馨提示:\\n正文" becomes "温馨提示:\n正文", and substring(6) leaves "正文".
        if (original.startsWith("温馨提示:") || original.startsWith("温馨提示：")) {
            // The label plus an ASCII or full-width colon is five characters; a line break at
            // index 5 is cut as well, so six characters go.
            original = original.substring(original.startsWith("\n", 5) ? 6 : 5);
        } else if (original.startsWith("温馨提示")) {
            // Without a colon the label is four characters. Example: "温馨提示\n正文" has a line break
            // at index 4, so substring(5) leaves "正文".
            original = original.substring(original.startsWith("\n", 4) ? 5 : 4);
        }
        return original;
    }

    @Override public void onAttachWindow(Window window) {
        super.onAttachWindow(window);

        // The window style is applied after the superclass has attached the window.
        this.applyWindowStyle(window);
    }

    /**
     * Returns the same root view as getContentView.
     */
    @Override public View getResponsiveView() {
        return rootLayout;
    }


    @Override public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
    }

    @Override public boolean initViews() {
        try {
            // Inflation can throw ResourceErrors.InflateException; the catch below then returns
            // false, and views bound after the failing call stay null.
            setContentView(resources.inflateView(true, R.layout.dialog_feedback));
            this.maskLayout = findViewById(R.id.rl_mask);
            this.rootLayout = findViewById(R.id.rl_root);
            this.gobackButton = findViewById(R.id.rl_goback_btn);
            this.feedbackButton = findViewById(R.id.rl_goto_ghgamecenter_feedback);
            this.warmPromptLayout = findViewById(R.id.rl_warmprompt);
            this.warmPromptContent = findViewById(R.id.tv_warmprompt_content);
            // When the prompt is disabled, its block keeps whatever visibility the layout file
            // gives it and its text is not set.
            if (this.settings.isWarmPromptEnabled()) {
                this.warmPromptLayout.setVisibility(View.VISIBLE);
                String promptContent = this.settings.getWarmPromptContent();
                promptContent = formatPrompt(promptContent);
                this.warmPromptContent.setText(promptContent);
            }

            this.copyClipboardLayout = findViewById(R.id.cl_copy_to_clipboard);
            this.md5Text = findViewById(R.id.tv_md5_value);
            this.pluginVersionValue = findViewById(R.id.tv_plugin_version_value);
            this.pluginVersionDesc = findViewById(R.id.tv_plugin_version_desc);
            this.pluginVersionLayout = findViewById(R.id.cl_plugin_version);

        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
