/*
 * Adapts the base dialog's animation callbacks to the owning AppUpdateDialog's config listeners,
 * looking each listener up at callback time so a null one is simply skipped.
 */
package com.gh.plugin.ui;

import android.content.DialogInterface;

public class DialogCallbackAdapter implements BaseDialog.AnimationListener {
  public final AppUpdateDialog dialog;

  public DialogCallbackAdapter(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismissed(BaseDialog dialog) {
    DialogInterface.OnDismissListener onDismissListener = this.dialog.config.onDismissListener;
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onCancelled(BaseDialog dialog) {
    // A cancel is reported as a dismiss, since the config holds no separate cancel listener.
    DialogInterface.OnDismissListener onDismissListener = this.dialog.config.onDismissListener;
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onShown(BaseDialog dialog) {
    DialogInterface.OnShowListener onShowListener = this.dialog.config.onShowListener;
    if (onShowListener != null) {
      onShowListener.onShow(dialog);
    }
  }
}
