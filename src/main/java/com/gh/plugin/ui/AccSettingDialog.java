/*
 * The dialog owns the views, and its SettingPresenter reads and writes the prefs through
 * PreferenceStore and AcceleratorManager. On every show, onReset has the presenter set each switch
 * from the current prefs. A row click asks the presenter for the opposite of what its switch
 * shows. The presenter writes the pref and then sets that switch, so the switch always shows what
 * was last written.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gh.plugin.main.R;
import com.gh.plugin.main.logic.model.AccConfig;

/**
 * Accelerator settings, opened from the accelerator page's top bar. Each row switches one pref
 * that the rest of the plug-in reads: the upper limit (only when the config's unlock_limit allows
 * it), global mode (only when unlock_global allows it), the reset on entering the game, the icon
 * docking to the edge, and the icon as a speed switch. A tap outside the box closes it.
 */
public class AccSettingDialog extends AnimatedDialog implements View.OnClickListener {
    public RelativeLayout maskLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout closeButton;
    public RelativeLayout upperLimitRow;
    public RelativeLayout globalModeRow;
    public RelativeLayout autoResetRow;
    public RelativeLayout iconWeltRow;
    public RelativeLayout quickOperationRow;
    public ImageView upperLimitSwitch;
    public ImageView globalModeSwitch;
    public ImageView autoResetSwitch;
    public ImageView iconWeltSwitch;
    public ImageView quickOperationSwitch;

    /**
     * Created with the dialog and pointed back at it. Its methods touch the view fields, so they
     * may only run after initViews has filled them.
     */
    public final SettingPresenter presenter;

    public AccSettingDialog(Activity activity, PluginResources resources) {
        // 8 is this dialog's key in ActivityWatcher.activeDialogs. Another dialog with key 8 shown
        // on the same activity would replace this one's entry.
        super(activity, resources, 8);
        this.presenter = new SettingPresenter();
        this.presenter.settingDialog = this;
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        // Runs after the base style, so the window also follows the game's full-screen and cutout
        // state.
        applyWindowStyle(window);
    }

    @Override
    public boolean initViews() {
        try {
            // If inflation throws InflateException, initViews returns false, and onCreate and
            // onReset then skip wiring and binding.
            setContentView(pluginResources.inflateView(true, R.layout.dialog_acc_setting));
            maskLayout = findViewById(R.id.rl_mask);
            rootLayout = findViewById(R.id.rl_root);
            closeButton = findViewById(R.id.rl_close_btn);
            upperLimitRow = findViewById(R.id.rl_acc_setting_upper_limit);
            globalModeRow = findViewById(R.id.rl_acc_setting_global_mode);
            autoResetRow = findViewById(R.id.rl_acc_setting_auto_reset);
            iconWeltRow = findViewById(R.id.rl_acc_setting_icon_welt);
            quickOperationRow = findViewById(R.id.rl_acc_setting_quick_operation);
            upperLimitSwitch = findViewById(R.id.iv_acc_setting_upper_limit);
            globalModeSwitch = findViewById(R.id.iv_acc_setting_global_mode);
            autoResetSwitch = findViewById(R.id.iv_acc_setting_auto_reset);
            iconWeltSwitch = findViewById(R.id.iv_acc_setting_icon_welt);
            quickOperationSwitch = findViewById(R.id.iv_acc_setting_quick_operation);
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initViews failed, the view fields may be null, so no listeners are set.
        if (!this.initialized) {
            return;
        }
        CompatUtils.setClickListener(closeButton, this);
        CompatUtils.setClickListener(upperLimitRow, this);
        CompatUtils.setClickListener(globalModeRow, this);
        CompatUtils.setClickListener(autoResetRow, this);
        CompatUtils.setClickListener(iconWeltRow, this);
        CompatUtils.setClickListener(quickOperationRow, this);
        // Touches on the mask go to AccSettingMaskTouchListener, which dismisses the dialog when
        // they land clearly outside rootLayout.
        maskLayout.setOnTouchListener(new AccSettingMaskTouchListener(this));
    }

    /**
     * The switches show the prefs as they are now, each time the dialog shows.
     */
    @Override
    public void onReset() {
        super.onReset();
        if (this.initialized) {
            presenter.bindSettings();
        }
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        // Each row asks for the opposite of what its switch shows. Example: a selected auto-reset
        // switch sends false, and the presenter then unselects it.
        switch (v.getId()) {
            case R.id.rl_close_btn:
                // The same animated dismissal that a tap outside the box uses.
                dismissAnimated(true, true, new DismissAnimationListener(this));
                break;
            case R.id.rl_acc_setting_upper_limit:
                presenter.setUpperLimit(!upperLimitSwitch.isSelected());
                break;
            case R.id.rl_acc_setting_global_mode:
                presenter.setGlobalMode(!globalModeSwitch.isSelected());
                break;
            case R.id.rl_acc_setting_auto_reset:
                presenter.setAutoReset(!autoResetSwitch.isSelected());
                break;
            case R.id.rl_acc_setting_icon_welt:
                presenter.setIconWelt(!iconWeltSwitch.isSelected());
                break;
            case R.id.rl_acc_setting_quick_operation:
                presenter.setQuickOperation(!quickOperationSwitch.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Reads and writes the accelerator prefs behind the dialog's switches.
     */
    public static class SettingPresenter {
        public AccSettingDialog settingDialog;
        /**
         * Both are taken from AppContext when the presenter is built, so AppContext.start must
         * have run before the dialog is created.
         */
        public final PreferenceStore store = AppContext.instance.preferenceStore;
        public final AcceleratorManager accelerator = AppContext.instance.acceleratorManager;

        /**
         * Rows for locked features are hidden with GONE, but their switches are still set. Global
         * mode comes from AcceleratorManager and quick operation from PreferenceStore.isAccMode.
         * The other three are read straight from the store, with false as the default.
         */
        public void bindSettings() {
            AccSettingDialog dialog = settingDialog;
            AccConfig accConfig = AppContext.instance.configHelper.config.accConfig;
            dialog.upperLimitRow.setVisibility(accConfig.unlockAccUpperLimit ? View.VISIBLE : View.GONE);
            dialog.globalModeRow.setVisibility(accConfig.unlockAccGlobalMode ? View.VISIBLE : View.GONE);
            dialog.upperLimitSwitch.setSelected(store.getStore().getBoolean("acceleratorUpperLimit", false));
            dialog.globalModeSwitch.setSelected(accelerator.isGlobalMode());
            dialog.autoResetSwitch.setSelected(store.getStore().getBoolean("acceleratorAutoReset", false));
            dialog.iconWeltSwitch.setSelected(store.getStore().getBoolean("acceleratorIconWelt", false));
            dialog.quickOperationSwitch.setSelected(store.isAccMode());
        }

        /**
         * Unlocked, the page goes up to the config's unlocked maximum. Locked again, a saved level
         * above the new limit comes down to it (and is applied while speed-up is on).
         */
        public void setUpperLimit(boolean unlocked) {
            store.getStore().putBoolean("acceleratorUpperLimit", unlocked);
            // The limit is read after the pref is written, so it matches the new state. Example:
            // if getUpperLimit now returns 4 and the saved level is 6, the saved level becomes 4,
            // and 4 is applied while speed-up is on.
            int upperLimit = accelerator.getUpperLimit();
            if (store.getSavedScale() > upperLimit) {
                store.setSavedScale(upperLimit);
                if (accelerator.scaleUpdateEnabled) {
                    accelerator.applyScale(upperLimit);
                }
            }
            settingDialog.upperLimitSwitch.setSelected(unlocked);
            // Only the first page is checked. If it is the accelerator page, its seek bar maximum,
            // level, label and state icon are redrawn.
            PanelPageCallback page = PageManager.InstanceHolder.instance.pages.get(0);
            if (page instanceof AcceleratorPage) {
                ((AcceleratorPage) page).refresh();
            }
        }

        /**
         * The mode is handed to the speed hook, so it is started again with the new one and given
         * the level in force again.
         */
        public void setGlobalMode(boolean global) {
            // Stored as 1 for global and 0 otherwise.
            store.getStore().putInt("acceleratorMode", global ? 1 : 0);
            accelerator.initNative();
            accelerator.setEnabled(accelerator.scaleUpdateEnabled);
            settingDialog.globalModeSwitch.setSelected(global);
        }

        /**
         * Read at attach: when on, the speed goes back to the default level each time the game
         * starts.
         */
        public void setAutoReset(boolean autoReset) {
            store.getStore().putBoolean("acceleratorAutoReset", autoReset);
            settingDialog.autoResetSwitch.setSelected(autoReset);
        }

        /**
         * The value is only stored and the switch updated; nothing here moves the icon.
         */
        public void setIconWelt(boolean welt) {
            store.getStore().putBoolean("acceleratorIconWelt", welt);
            settingDialog.iconWeltSwitch.setSelected(welt);
        }

        /**
         * When on, a tap on the floating icon turns speed-up on and off.
         */
        public void setQuickOperation(boolean quickOperation) {
            store.setAcceleratorEnabled(quickOperation);
            settingDialog.quickOperationSwitch.setSelected(quickOperation);
        }
    }
}
