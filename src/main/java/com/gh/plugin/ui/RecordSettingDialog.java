/*
 * Shows a dialog for a recorded touch script's name and loop settings, used both to save a new
 * recording and to edit an existing one. Builder picks the presenter: build wraps the record in a
 * SchemeSettingPresenter, buildSave wraps the events and record in a SchemeSavePresenter, and the
 * constructor attaches the chosen one to the dialog. initViews inflates the layout and looks up
 * every view; onCreate then uses those views to set input types, filters, watchers and click
 * listeners, and asks the presenter to fill them last. Clicks and the base dialog's show, dismiss
 * and layout callbacks go to the presenter, and the public setters are the hooks for the name
 * error, the loading spinner and the loop-mode display.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;

import java.util.List;

public class RecordSettingDialog extends BaseDialog implements View.OnClickListener {

    // 新建Dialog
    public static class Builder{
        /**
         * Kept as Object so null means no color was set; onCreate then gives the mask a fully
         * transparent background, otherwise it unboxes this to an int.
         */
        public Object color;

        /**
         * Must be assigned before build or buildSave, since it is handed to the dialog and its
         * base class.
         */
        public PluginResources inflater;

        /**
         * Takes a resolved color int, such as a Color.parseColor result, not a resource id,
         * because onCreate passes it straight to setBackgroundColor.
         */
        public Builder setColor(int colorRef) {
            this.color = colorRef;
            return this;
        }

        /**
         * Opens the dialog for an existing record by wrapping it in a SchemeSettingPresenter.
         */
        public RecordSettingDialog build(Activity owner, ScriptRecord dataItem) {
            SchemeSettingPresenter presenter = new SchemeSettingPresenter(dataItem);
            return new RecordSettingDialog(this, owner, inflater, presenter);
        }

        /**
         * The dialog that saves a new recording: events are the recorded touches and record their
         * summary.
         */
        public RecordSettingDialog buildSave(Activity owner, List<LightMotionEvent> events, ScriptRecord record) {
            SchemeSavePresenter presenter = new SchemeSavePresenter(events, record);
            return new RecordSettingDialog(this, owner, inflater, presenter);
        }
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public RelativeLayout maskLayout;
    public RelativeLayout rootLayout;

    public RelativeLayout closeLayout;
    public TextView titleText;

    public ImageView loopModeSwitch;
    public EditText nameEdit;
    public TextView nameErrorText;

    public TextView loopCountText;
    public EditText loopCountEdit;
    public TextView loopCountUnit;
    public TextView loopIntervalText;
    public EditText loopIntervalEdit;
    public TextView loopIntervalUnit;

    public TextView negativeText;
    public TextView positiveText;
    public RelativeLayout negativeButton;
    public RelativeLayout positiveButton;

    public ConstraintLayout loadingMask;
    public ImageView loadingIcon;

    public SettingContract presenter;
    public PluginResources inflater;
    public Builder builder;

    /**
     * presenter.attachView runs last, after presenter and builder are assigned, so the presenter
     * receives a dialog whose fields are already in place.
     */
    private RecordSettingDialog(
            Builder builder, Activity owner, PluginResources inflater, SettingContract presenter
    ) {
        super(owner, inflater, 7);
        this.presenter = presenter;
        this.inflater = pluginResources;
        this.builder = builder;
        presenter.attachView(this);
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);

        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and
        // work with the soft keyboard, which the three text fields need.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
    }

    @Override
    public void onCancelled() {
        // The back key on the save dialog ends as 放弃 does; the edit dialog's negative button is 删除.
        if (presenter instanceof SchemeSavePresenter) {
            presenter.onNegativeClick();
        }
    }

    /**
     * The selected state of nameEdit is what switches its border; GONE takes the error line out of
     * the layout instead of leaving a blank gap.
     */
    public void setNameErrorVisible(boolean visible) {
        if(visible) {
            // 设置名称输入框边框为红色
            nameEdit.setSelected(true);
            nameErrorText.setVisibility(View.VISIBLE);
        }else {
            nameEdit.setSelected(false);
            nameErrorText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialized is false, none of the view setup below runs and the presenter is never
        // asked to fill the views.
        if(!initialized) return;
        // The base dialog's dismiss, show and layout callbacks are forwarded to the presenter.
        animationListener = new AnimationListener() {
            @Override
            public void onDismiss(BaseDialog dialog) {
                presenter.onDismiss();
            }

            @Override
            public void onShow(BaseDialog dialog) {
                presenter.onShown();
            }

            @Override
            public void onLayout(BaseDialog dialog) {
                // 按单位文字位置调整输入框右侧内边距
                int right = loopCountEdit.getWidth() - loopCountUnit.getLeft();
                // Right padding is the edit's width minus the unit label's left edge plus 4dp, so
                // digits stop before the unit text; e.g. width 300px and unit left 240px give
                // 60px, plus 8px for 4dp at density 2, so 68px.
                right += pluginResources.dpToPx(4.0F);
                loopCountEdit.setPadding(0, 0, right, 0);

                right = loopIntervalEdit.getWidth() - loopIntervalUnit.getLeft();
                right += pluginResources.dpToPx(4.0F);
                loopIntervalEdit.setPadding(0, 0, right, 0);

                // Called only after both paddings have been set.
                presenter.onLayoutReady();
            }
        };

        // 名称输入框

        // 隐藏名称错误提示
        nameErrorText.setVisibility(View.GONE);

        // 设置输入框类型
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // 最大输入字符数是12
        nameEdit.setTextColor(Color.parseColor("#ff5d5d5d"));
        nameEdit.setHintTextColor(Color.parseColor("#ff5d5d5d"));
        NameInputFilter symbolFilter = new NameInputFilter(this);
        NameCharFilter emojiFilter = new NameCharFilter(this);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        // Filters run in array order: the 12-character cap first, then the symbol filter and the
        // character filter, each seeing the previous one's output.
        nameEdit.setFilters(
                new InputFilter[]{lengthFilter, symbolFilter, emojiFilter}
        );

        // 设置输入框响应
        nameEdit.addTextChangedListener(new NameWatcher(this));

        // 循环次数
        // 输入限制数字
        loopCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The number input type allows only digits, and the filter below caps them at 2, so the
        // count text is empty or 0 to 99.
        loopCountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // 设置输入框长度
        loopCountEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(2)}
        );

        // 设置对应监听器
        loopCountEdit.addTextChangedListener(new LoopCountWatcher(this));

        // 循环间隔
        loopIntervalEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The interval follows the same pattern with up to 3 digits, 0 to 999; its colors are
        // fixed here because setLoopInputsEnabled greys out only the count row.
        loopIntervalEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // 设置输入框长度
        loopIntervalEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(3)}
        );
        loopIntervalEdit.setTextColor(Color.parseColor("#ff5d5d5d"));
        loopIntervalText.setTextColor(Color.parseColor("#ff999999"));
        loopIntervalUnit.setTextColor(Color.parseColor("#ff999999"));

        loopIntervalEdit.addTextChangedListener(new LoopIntervalWatcher(this));

        // 设置加载框
        loadingMask.setVisibility(View.GONE);
        loadingMask.setOnTouchListener(new HitRectTouchListener(this));

        if(builder.color == null) {
            maskLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }else {
            int color = (int)builder.color;
            maskLayout.setBackgroundColor(color);
        }

        // 设置监听器
        CompatUtils.setClickListener(loopModeSwitch, this);

        CompatUtils.setClickListener(closeLayout, this);
        CompatUtils.setClickListener(negativeButton, this);
        CompatUtils.setClickListener(positiveButton, this);

        maskLayout.setOnTouchListener(new HitRectTouchListener(this));

        // Lets a tap on any of the three fields give it focus.
        nameEdit.setFocusableInTouchMode(true);
        loopCountEdit.setFocusableInTouchMode(true);
        loopIntervalEdit.setFocusableInTouchMode(true);

        // Runs last, so any text the presenter sets in the fields passes through the filters and
        // watchers attached above.
        presenter.fillViews();
    }

    @Override
    public boolean initViews() {
        // Returns false, after printing the stack trace, when the layout cannot be inflated;
        // returns true once every view field has been looked up.
        try {
            View view = this.inflater.inflateView(
                    true, R.layout.dialog_motionplayer_record_setting
            );
            setContentView(view);

            // 获取遮罩层和根视图
            maskLayout = findViewById(R.id.rl_mask);
            rootLayout = findViewById(R.id.rl_root);

            // 左上角关闭按钮
            closeLayout = findViewById(R.id.rl_close);

            // 获取循环次数，循环间隔
            RelativeLayout loopCountLayout = findViewById(R.id.rl_loop_count);
            RelativeLayout loopIntervalLayout = findViewById(R.id.rl_loop_interval);

            // 获取弹窗标题
            titleText = findViewById(R.id.tv_dialog_title);

            // 获取底部按钮文字
            negativeText = findViewById(R.id.tv_negative_text);
            positiveText = findViewById(R.id.tv_positive_text);

            // 无限循环开关按钮
            loopModeSwitch = findViewById(R.id.iv_loop_mode_switch);

            // 方案名称错误提示
            nameErrorText = findViewById(R.id.tv_record_name_error);

            nameEdit = findViewById(R.id.et_name);
            loopCountEdit = findViewById(R.id.et_loop_count);
            loopCountText = findViewById(R.id.tv_loop_count_text);
            loopCountUnit = findViewById(R.id.tv_loop_count_unit);
            loopIntervalEdit = findViewById(R.id.et_loop_interval);
            loopIntervalText = findViewById(R.id.tv_loop_interval_text);
            loopIntervalUnit = findViewById(R.id.tv_loop_interval_unit);
            negativeButton = findViewById(R.id.rl_negative_btn);
            positiveButton = findViewById(R.id.rl_positive_btn);
            loadingMask = findViewById(R.id.cl_loading_mask);
            loadingIcon = findViewById(R.id.iv_loading);

        }catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setLoading(boolean visible) {
        if(visible) {
            // 添加一个转圈动画
            RotateAnimation animation = new RotateAnimation(
                    0f, 359f,

                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );

            // One turn per second at constant speed, repeating without end; 359 degrees rather
            // than 360 keeps the last frame from repeating the first.
            animation.setDuration(1000);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatMode(Animation.RESTART);

            animation.setRepeatCount(Animation.INFINITE);
            loadingIcon.clearAnimation();
            loadingIcon.setAnimation(animation);

            loadingMask.setVisibility(View.VISIBLE);

        }else {
            // Hiding stops the spin as well as removing the mask.
            loadingIcon.clearAnimation();
            loadingMask.setVisibility(View.GONE);
        }
    }

    public void setMaskTransparent(boolean transparent) {
        // Acts only while the loading mask is shown, picking fully transparent or half-transparent
        // black (#80000000); a call made before setLoading(true) changes nothing.
        if(loadingMask.getVisibility() == View.VISIBLE) {
            String color = "#80000000";
            if(transparent)
                color = "#00000000";
            loadingMask.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setLoopInputsEnabled(boolean enabled) {
        // True marks the switch selected and disables the count field with pale text and grey
        // labels; false re-enables it with the normal dark text. The interval row stays unchanged
        // either way.
        loopModeSwitch.setSelected(enabled);
        int colorRef;
        if(enabled) {
            loopCountEdit.setEnabled(false);
            loopCountEdit.setTextColor(Color.parseColor("#fff5f5f5"));
            colorRef = Color.parseColor("#ffd5d5d5");
        }else {
            loopCountEdit.setEnabled(true);
            loopCountEdit.setTextColor(Color.parseColor("#ff5d5d5d"));
            colorRef = Color.parseColor("#ff999999");
        }
        loopCountText.setTextColor(colorRef);
        loopCountUnit.setTextColor(colorRef);
    }

    @Override
    public void onClick(View v) {
        // Only the loop switch reads the count text, and only the positive button reads all three
        // fields; values reach the presenter as raw strings, empty ones included, and any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.iv_loop_mode_switch:

                String text = loopCountEdit.getText().toString();
                presenter.onLoopModeSwitchClick(text);
                break;
            case R.id.rl_close:
                presenter.onCloseClick();
                break;
            case R.id.rl_negative_btn:
                presenter.onNegativeClick();
                break;
            case R.id.rl_positive_btn:
                String name = nameEdit.getText().toString();
                String loopCount = loopCountEdit.getText().toString();
                String loopInterval = loopIntervalEdit.getText().toString();
                presenter.onPositiveClick(name, loopCount, loopInterval);
                break;
        }
    }
}
