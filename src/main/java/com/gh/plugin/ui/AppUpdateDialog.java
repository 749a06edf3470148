/*
 * Shows a two-button prompt whose texts, colors, icon and click handlers come from a DialogConfig
 * made with createConfig and passed to the constructor. initViews inflates the layout and finds
 * each child view. onCreate then copies every set config value onto those views and wires the
 * buttons and the mask. A config value of null or -1 leaves what the layout defines. Show and
 * dismiss events reach the config listeners through a DialogCallbackAdapter installed as the base
 * dialog's listener.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;

public class AppUpdateDialog extends com.gh.plugin.ui.BaseDialog {
  /**
   * Initialized from the inherited resourceHelper after the super constructor returns; initViews
   * inflates the layout through it.
   */
  public PluginResources viewFactory = resourceHelper;
  public RelativeLayout maskView;
  public ConstraintLayout rootLayout;
  public TextView titleView;
  public TextView contentView;
  /**
   * Text, color and icon fields are applied once in onCreate; listener fields are read each time a
   * button is clicked or a show or dismiss event arrives.
   */
  public DialogConfig config;
  public TextView negativeTextView;
  public RelativeLayout negativeButton;
  public TextView positiveTextView;
  public RelativeLayout positiveButton;
  public ImageView iconView;

  public AppUpdateDialog(
          Activity ownerActivity,
          PluginResources viewFactory,
          DialogConfig config,
          DialogCallbackAdapter callbackAdapter
  ) {
    super(ownerActivity, viewFactory, 3);
    this.config = config;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stops here when the base class reports the dialog as not initialized, before any view field
    // is touched.
    if (!initialized) return;

    // Routes the base dialog's shown, dismissed and cancelled events to config.onShowListener and
    // config.onDismissListener.
    listener = new DialogCallbackAdapter(this);

    if (config.title != null) titleView.setText(config.title);
    // -1 means unset; because -1 is also the int for opaque white, white cannot be applied through
    // the config.
    if (config.titleColor != -1) titleView.setTextColor(config.titleColor);
    if (config.content != null) contentView.setText(config.content);
    if (config.contentColor != -1) contentView.setTextColor(config.contentColor);
    if (config.negativeText != null) negativeTextView.setText(config.negativeText);
    if (config.negativeTextColor != -1) negativeTextView.setTextColor(config.negativeTextColor);
    if (config.positiveText != null) positiveTextView.setText(config.positiveText);
    if (config.positiveTextColor != -1) positiveTextView.setTextColor(config.positiveTextColor);
    if (config.icon != null) iconView.setImageDrawable(config.icon);

    // A click only forwards to the config listener; the dialog stays open unless that listener
    // dismisses it, as DismissOnClickListener does.
    CompatUtils.setClickListener(negativeButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (config.negativeClickListener != null) {
          config.negativeClickListener.onClick(AppUpdateDialog.this, v);
        }
      }
    });
    CompatUtils.setClickListener(positiveButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (config.positiveClickListener != null) {
          config.positiveClickListener.onClick(AppUpdateDialog.this, v);
        }
      }
    });

    maskView.setOnTouchListener(new MaskTouchListener(this));
  }

  /**
   * Each call returns a new config with every color at -1 and every text, icon and listener null,
   * so all layout defaults apply until fields are set.
   */
  public static DialogConfig createConfig() {
    return new DialogConfig();
  }

  @Override
  public void setupWindow(Window window) {
    super.setupWindow(window);
    applyWindowDefaults(window);
  }


  @Override
  public boolean initViews() {
    try {
      View contentView = viewFactory.inflateView(true, R.layout.dialog_prompt_app_update);
      setContentView(contentView);

      maskView = findViewById(R.id.rl_mask);
      rootLayout = findViewById(R.id.rl_root);
      titleView = findViewById(R.id.tv_title);
      // The local contentView above shadows the TextView field, so the field has to be written
      // through this.
      this.contentView = findViewById(R.id.tv_content);
      negativeButton = findViewById(R.id.rl_negative_btn);
      positiveButton = findViewById(R.id.rl_positive_btn);
      negativeTextView = findViewById(R.id.tv_negative_text);
      positiveTextView = findViewById(R.id.tv_positive_text);
      iconView = findViewById(R.id.iv_icon);

      // Returns true only after every findViewById has run; an InflateException is printed and
      // yields false.
      return true;
    } catch (ResourceErrors.InflateException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static class DialogConfig {
    public String title;
    /**
     * -1 marks a color as not set, and onCreate then keeps the layout's color.
     */
    public int titleColor = -1;
    public String content ;
    public int contentColor = -1;
    public String negativeText;
    public int negativeTextColor = -1;
    public String positiveText;
    public int positiveTextColor = -1;
    public boolean cancelable;
    public Drawable icon;
    public BaseDialog.OnClickListener negativeClickListener;
    public BaseDialog.OnClickListener positiveClickListener;
    public DialogInterface.OnShowListener onShowListener;
    public DialogInterface.OnDismissListener onDismissListener;
  }
}
