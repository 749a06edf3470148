/*
 * Edits one click point in a dialog with three numeric fields for click count, interval and click
 * duration, seeded from the ClickerPointBean. Edits go into working fields. Confirming copies them
 * into the bean and writes it back to PointManager's list at pointIndex - 1, while cancelling
 * dismisses without touching the bean. Deleting asks for confirmation, then removes the point and
 * its guide dialog from PointManager's parallel lists and renumbers the rest. onCreate relies on
 * the views that initViews looks up.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;

public class PointSettingDialog extends ResponsiveDialogLayout implements View.OnClickListener {
    public RelativeLayout rootLayout;
    // -- config data
    public int cnt;
    /**
     * Working values, copied into point only when the positive button is pressed.
     */
    public int interval;
    public int clickTime;
    public ClickerPointBean point;
    public PointManager pointManager;
    /**
     * Position of the point counting from 1; every list access uses pointIndex - 1.
     */
    public int pointIndex;

    // store value
    public int savedCnt;
    /**
     * Together with savedCnt and savedClickTime, holds the values the point had when the dialog
     * opened; the working fields start equal to them.
     */
    public int savedInterval;
    public int savedClickTime;

    // -- views
    public EditText cntEdit;
    public EditText intervalEdit;
    public EditText clickTimeEdit;
    public TextView deleteText;
    public RelativeLayout negativeButton;
    public RelativeLayout positiveButton;
    public TextView cntHint;
    public TextView intervalHint;
    public TextView clickTimeHint;

    // -- settings
    public boolean cntDefault;
    /**
     * Together with cntDefault and clickTimeDefault, set true when the point's value was 0 and the
     * field shows only its hint.
     */
    public boolean intervalDefault;
    public boolean clickTimeDefault;
    public RelativeLayout maskLayout;
    public PluginResources config;

    public PointSettingDialog(Activity activity, PluginResources config, ClickerPointBean pointBean, PointManager pointManager, int pointIndex) {
        super(activity, config, 19);
        this.config = config;
        this.point = pointBean;
        cnt = point.mClickCnt;
        interval = point.mClickInterval;
        clickTime = point.mClickTime;
        this.pointManager = pointManager;
        this.pointIndex = pointIndex;
        this.savedCnt = cnt;
        this.savedInterval = interval;
        this.savedClickTime = clickTime;
    }

    /**
     * Makes the field editable and focused, puts the cursor after its last character, and forces
     * the soft keyboard up for it.
     */
    public static void showKeyboard(PointSettingDialog dialog, EditText text) {
        text.setEnabled(true);
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setCursorVisible(true);
        text.setTextIsSelectable(true);
        text.requestFocus();
        Editable editable = text.getText();
        if (editable != null) {
            text.setSelection(editable.length());
        }
        ((InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(text, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Gives the field focus without changing its enabled state, cursor or keyboard.
     */
    public static void requestEditFocus(PointSettingDialog dialog, EditText text) {
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm copies the working values into the bean and stores it back at the point's
        // 0-based slot, then falls through to the dismiss below.
        if (id == R.id.rl_positive_btn) {
            point.mClickCnt = cnt;
            point.mClickInterval = interval;
            point.mClickTime = clickTime;
            pointManager.points.set(pointIndex - 1, point);
        } else if (id == R.id.rl_negative_btn) {
        } else if (id == R.id.tv_delete) {
            // Delete leaves this dialog open until the prompt is confirmed; the return below skips
            // the dismiss.
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.content = "确定删除该点位吗？";
            builder.negativeText = "取消";
            builder.negativeClickListener = new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    dialog.dismiss();
                }
            };
            builder.positiveText = "确定";
            builder.positiveClickListener = new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View view) {
                    dialog.dismiss();
                    PointSettingDialog.this.dismiss();
                    // All guide dialogs are hidden before the lists change, then shown again while
                    // they are renumbered.
                    for (PointGuideDialog pointDialog : pointManager.pointDialogs) {
                        pointDialog.hide();
                    }
                    // points and pointDialogs are parallel lists, so the same index is removed
                    // from both. Deleting point 2 of 3 removes index 1 and leaves two points
                    // numbered 1 and 2, the second marked last. If the list becomes empty, no
                    // dialog is shown again.
                    int index = pointIndex - 1;
                    pointManager.points.remove(index);
                    pointManager.pointDialogs.remove(index);
                    // renumber the remaining points and mark the last one
                    for (int i = 0; i < pointManager.points.size(); i++) {
                        PointGuideDialog pointDialog = pointManager.pointDialogs.get(i);
                        pointDialog.pointIndex = i + 1;
                        if (i == pointManager.points.size() - 1) {
                            pointDialog.setLastPoint(true);
                        } else {
                            pointDialog.setLastPoint(false);
                        }
                        pointDialog.show();
                    }
                }
            };
            builder.dismissOnTouch = false;
            builder.create(this.getOwnerActivity(), config).show();

            return;
        } else {
            // Clicks from any other view are ignored and leave the dialog open.
            return;
        }
        // Reached by confirm and cancel; cancel dismisses without writing the working values back.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mode = 2;
        // 1. 连点次数
        cntEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cntEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A stored 0 counts as unset, so the field stays empty and its hint shows 1 as the
        // default. A nonzero value is shown with the cursor after it.
        if (cnt != 0) {
            cntEdit.setText(String.valueOf(cnt));
            cntEdit.setSelection(String.valueOf(cnt).length());
            cntDefault = false;
            cntEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            cntHint.setText("1");
            cntDefault = true;
        }
        if (cntDefault) {
            cntEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // Digits-only input limited to 6 characters caps the typed value at 999999.
        cntEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        cntEdit.addTextChangedListener(new CountTextWatcher(this));
        cntEdit.setOnFocusChangeListener(new CountFocusListener(this));

        cntEdit.setOnClickListener(new PointCountClickListener(this));

        // 2. 点击间隔
        intervalEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        intervalEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The same 0-means-unset rule applies; the interval hint default is 1000.
        if (interval != 0) {
            intervalEdit.setText(String.valueOf(interval));
            intervalEdit.setSelection(String.valueOf(interval).length());
            intervalDefault = false;
            intervalEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            intervalHint.setText("1000");
            intervalDefault = true;
        }
        if (intervalDefault) {
            intervalEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        intervalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        intervalEdit.addTextChangedListener(new IntervalTextWatcher(this));
        intervalEdit.setOnFocusChangeListener(new IntervalFocusListener(this));

        intervalEdit.setOnClickListener(new PointIntervalClickListener(this));

        // 3. 点击时长
        clickTimeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        clickTimeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The same rule applies; the click-time hint default is 75.
        if (clickTime != 0) {
            clickTimeEdit.setText(String.valueOf(clickTime));
            clickTimeEdit.setSelection(String.valueOf(clickTime).length());
            clickTimeDefault = false;
            clickTimeEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            clickTimeHint.setText("75");
            clickTimeDefault = true;
        }
        if (clickTimeDefault) {
            clickTimeEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        clickTimeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        clickTimeEdit.addTextChangedListener(new ClickTimeTextWatcher(this));
        clickTimeEdit.setOnFocusChangeListener(new HintFocusListener(this));

        clickTimeEdit.setOnClickListener(new PointClickTimeClickListener(this));

        CompatUtils.setClickListener(deleteText, this);
        CompatUtils.setClickListener(negativeButton, this);
        CompatUtils.setClickListener(positiveButton, this);

        applyLayoutParams();

        maskLayout.setOnTouchListener(new PointMaskTouchListener(this));
    }


    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        // Clearing these two flags lets the window take focus and lets the soft keyboard serve its
        // text fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }



    @Override
    public View getContentView() {
        return rootLayout;
    }

    @Override
    public View getResponsiveView() {
        return rootLayout;
    }

    @Override
    public boolean initViews() {
        try {
            // If inflation throws, the trace is printed and false is returned, leaving every view
            // field unset.
            setContentView(config.inflateView(true, R.layout.dialog_clicker_point_settting));
            maskLayout = findViewById(R.id.rl_mask);
            rootLayout = findViewById(R.id.rl_root);
            cntEdit = findViewById(R.id.et_cnt);
            intervalEdit = findViewById(R.id.et_interval);
            clickTimeEdit = findViewById(R.id.et_click_time);
            deleteText = findViewById(R.id.tv_delete);
            negativeButton = findViewById(R.id.rl_negative_btn);
            positiveButton = findViewById(R.id.rl_positive_btn);
            cntHint = findViewById(R.id.id_tv_point_click_cnt_hint);
            intervalHint = findViewById(R.id.id_tv_point_click_interval_hint);
            clickTimeHint = findViewById(R.id.id_tv_point_click_time_hint);
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
        return false;
    }
}
