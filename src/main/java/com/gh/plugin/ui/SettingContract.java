package com.gh.plugin.ui;

/**
 * What RecordSettingDialog asks of its presenter: SchemeSettingPresenter edits a saved record,
 * SchemeSavePresenter saves a new recording. The dialog passes the raw text of its fields.
 */
public interface SettingContract {
    /**
     * Called in the dialog's constructor, before any view exists.
     */
    void attachView(RecordSettingDialog dialog);

    /**
     * Fills the views, at the end of the dialog's onCreate.
     */
    void fillViews();

    void onShown();

    /**
     * The first layout is done and the fields have their size.
     */
    void onLayoutReady();

    void onDismiss();

    /**
     * The ∞ switch was tapped; text is the loop count field.
     */
    void onLoopModeSwitchClick(String text);

    /**
     * The close button.
     */
    void onCloseClick();

    /**
     * The negative button.
     */
    void onNegativeClick();

    /**
     * The positive button, with the three fields as typed.
     */
    void onPositiveClick(String name, String loopCount, String loopInterval);

    /**
     * The name field changed.
     */
    void onNameChanged(String name);

    /**
     * The loop count field changed.
     */
    void onLoopCountChanged(String text);

    /**
     * The loop interval field changed.
     */
    void onLoopIntervalChanged(String text);
}
