/*
 * Generic prompt dialog configured by a Builder: callers fill its public fields and call create,
 * and onCreate copies them onto the views that initViews bound. Showing the dialog and each button
 * press are reported to the analytics tracker with the title and content as currently displayed.
 * Show, dismiss and cancel are passed on to the Builder's listeners.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;

public class PromptDialog extends BaseDialog {

    public ConstraintLayout rootLayout;
    public RelativeLayout maskLayout;
    public TextView titleView;
    public TextView contentView;
    public RelativeLayout negativeLayout;
    public RelativeLayout positiveLayout;
    public TextView negativeTextView;
    public TextView positiveTextView;

    public Builder config;
    /**
     * An instance initializer runs after the BaseDialog constructor returns, so this holds
     * pluginResources as it stands at that point.
     */
    public PluginResources resources = pluginResources;

    public static class Builder {
        public String title;
        /**
         * -1 marks a color or gravity as unset, and onCreate then keeps the layout's value.
         * Color.WHITE is also -1 as an int, so it is treated as unset too.
         */
        public int titleColor = -1;

        public String content;
        public int contentColor = -1;
        public int contentGravity = -1;

        public String negativeText;
        public int negativeTextColor = -1;
        public BaseDialog.OnClickListener negativeClickListener;

        public String positiveText;
        public int positiveTextColor = -1;
        public BaseDialog.OnClickListener positiveClickListener;

        public boolean hideNegativeButton;
        public boolean hidePositiveButton;

        public boolean dismissOnTouch;
        public DialogInterface.OnShowListener onShowListener;
        public DialogInterface.OnDismissListener onDismissListener;

        public Builder() {
        }

        /**
         * The Builder is kept by reference, not copied. Field changes made before onCreate still
         * show, and listeners are read when their events fire.
         */
        public PromptDialog create(Activity activity, PluginResources resources) {
            return new PromptDialog(activity, resources, this);
        }
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    /**
     * Private, so dialogs are built only through Builder.create.
     */
    private PromptDialog(Activity activity, PluginResources resources, Builder builder) {
        super(activity, resources, 3);

        this.config = builder;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (config.onDismissListener != null) {
            config.onDismissListener.onDismiss(PromptDialog.this);
        }
    }

    /**
     * A cancel is reported through the same onDismissListener as a dismiss; unlike onDismissed,
     * super is not called here.
     */
    @Override
    public void onCancelled() {
        if (config.onDismissListener != null) {
            config.onDismissListener.onDismiss(PromptDialog.this);
        }
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);

        applyWindowStyle(window);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        super.onShow();

        if (config.onShowListener != null) {
            config.onShowListener.onShow(PromptDialog.this);
        }

        // Logs an EXPOSURE event. Title and content are read from the views, so HTML content is
        // logged as plain text without tags.
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;

        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.properties.put("name", builder.properties.wrap("弹窗"));
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());

        AnalyticsParams params = new AnalyticsParams();
        params.put("title", params.wrap(getTitleText()));
        params.put("content", params.wrap(getContentText()));

        builder.properties.put("content", params);
        analytics.track(builder.build(), 0L, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every step below uses views bound in initViews, so nothing is configured unless
        // initialized is true.
        if (!initialized)
            return;

        // A null text keeps the layout's own text for that view.
        if (config.title != null) {
            titleView.setText(config.title);
        }
        if (config.titleColor != -1) {
            titleView.setTextColor(config.titleColor);
        }

        if (config.content != null) {
            // Content is parsed as HTML, so tags format it and a literal '<' or '&' must be
            // escaped. API 24 and up use the flag overload, and older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(config.content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                contentView.setText(Html.fromHtml(config.content));
            }
        }
        if (config.contentColor != -1) {
            contentView.setTextColor(config.contentColor);
        }
        if (config.contentGravity != -1) {
            contentView.setGravity(config.contentGravity);
        }

        if (config.negativeText != null) {
            negativeTextView.setText(config.negativeText);
        }
        if (config.negativeTextColor != -1) {
            negativeTextView.setTextColor(config.negativeTextColor);
        }
        if (config.positiveText != null) {
            positiveTextView.setText(config.positiveText);
        }
        if (config.positiveTextColor != -1) {
            positiveTextView.setTextColor(config.positiveTextColor);
        }

        // With one button hidden, the other gets the single-button background. If both flags are
        // set, both buttons vanish and the negative layout ends up with that background.
        if (config.hideNegativeButton) {
            negativeLayout.setVisibility(View.GONE);
            // The drawable comes from the plugin's resources, not the host app's.
            Drawable singleBackgroundDrawable = resources.resources.getDrawable(R.drawable.prompt_tab_single_background_selector);
            positiveLayout.setBackground(singleBackgroundDrawable);
        }
        if (config.hidePositiveButton) {
            positiveLayout.setVisibility(View.GONE);
            Drawable singleBackgroundDrawable = resources.resources.getDrawable(R.drawable.prompt_tab_single_background_selector);
            negativeLayout.setBackground(singleBackgroundDrawable);
        }

        // The caller's listener runs first. A CLICK event then records both button labels, with
        // hits 1 for the pressed button and 0 for the other. The views are read after the listener
        // runs, and that listener may already have dismissed the dialog.
        CompatUtils.setClickListener(negativeLayout, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (config.negativeClickListener != null) {
                    config.negativeClickListener.onClick(PromptDialog.this, v);
                }

                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                builder.properties.put("name", builder.properties.wrap("弹窗"));
                builder.event(AnalyticsEvent.EventType.CLICK);
                builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());

                AnalyticsParams params = new AnalyticsParams();
                params.put("title", params.wrap(getTitleText()));
                params.put("content", params.wrap(getContentText()));
                params.put("negative_btn_text", params.wrap(negativeTextView.getText().toString()));
                params.put("negative_btn_hits", params.wrap(1));
                params.put("positive_btn_text", params.wrap(positiveTextView.getText().toString()));
                params.put("positive_btn_hits", params.wrap(0));

                builder.properties.put("content", params);
                analytics.track(builder.build(), 0L, false);
            }
        });
        // Mirror of the negative handler, with the hit counts swapped.
        CompatUtils.setClickListener(positiveLayout, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (config.positiveClickListener != null) {
                    config.positiveClickListener.onClick(PromptDialog.this, v);
                }

                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                builder.properties.put("name", builder.properties.wrap("弹窗"));
                builder.event(AnalyticsEvent.EventType.CLICK);
                builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());

                AnalyticsParams params = new AnalyticsParams();
                params.put("title", params.wrap(getTitleText()));
                params.put("content", params.wrap(getContentText()));
                params.put("negative_btn_text", params.wrap(negativeTextView.getText().toString()));
                params.put("negative_btn_hits", params.wrap(0));
                params.put("positive_btn_text", params.wrap(positiveTextView.getText().toString()));
                params.put("positive_btn_hits", params.wrap(1));

                builder.properties.put("content", params);
                analytics.track(builder.build(), 0L, false);
            }
        });

        maskLayout.setOnTouchListener(new PromptTouchListener(PromptDialog.this));
    }

    /**
     * Inflates dialog_prompt through the plugin resources and binds the views used by onCreate,
     * the click handlers and the text getters. An inflate failure is printed and returns false
     * before any view is bound.
     */
    @Override
    public boolean initViews() {
        try {
            setContentView(resources.inflateView(true, R.layout.dialog_prompt));
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }

        maskLayout = findViewById(R.id.rl_mask);
        rootLayout = findViewById(R.id.rl_root);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        negativeLayout = findViewById(R.id.rl_negative_btn);
        positiveLayout = findViewById(R.id.rl_positive_btn);
        negativeTextView = findViewById(R.id.tv_negative_text);
        positiveTextView = findViewById(R.id.tv_positive_text);
        return true;
    }

    /**
     * Reads the shown text rather than config.title, so with no title set it returns the layout's
     * default text.
     */
    public String getTitleText() {
        return titleView.getText().toString();
    }

    public String getContentText() {
        return contentView.getText().toString();
    }
}
