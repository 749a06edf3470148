/*
 * A dialog that asks for a name for a clicker scheme and saves the scheme under it. initViews
 * inflates the layout and looks up the views; onCreate then uses those views, so it depends on
 * initViews having succeeded. onCreate prefills the box or shows a default name as a hint,
 * installs filters and listeners, and routes clicks to onClick. onClick clears the box, cancels,
 * or saves. A save resolves the name, rejects an empty or duplicate one, and writes the scheme to
 * the shared scheme store. It then updates the list selection, the save counter, the editor's
 * state and its current name, and sends an analytics event.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

import java.util.List;

/**
 * 方案命名保存弹窗
 */
public class SchemeNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 父容器
     */
    public RelativeLayout maskLayout;
    /**
     * 根容器
     */
    public RelativeLayout rootLayout;
    /**
     * 名称输入框
     */
    public EditText nameInput;
    /**
     * 提示输入名称文案框
     */
    public TextView nameHint;

    /**
     * 清除输入文本按钮
     */
    public RelativeLayout clearLayout;
    /**
     * 取消按钮
     */
    public RelativeLayout negativeButton;
    /**
     * 保存按钮
     */
    public RelativeLayout positiveButton;
    /**
     * Used both to inflate the layout and to show every toast.
     */
    public PluginResources dialogConfig;
    /**
     * The scheme being named; a save writes the chosen name into it before storing it.
     */
    public ClickerSchemeBean scheme;
    public ClickerMenuDialog menu;
    /**
     * True for "save as": the box always starts empty with the default hint, the name never counts
     * as the editor's own, and modified flags are left unchanged.
     */
    public boolean saveAsCopy;
    public PointManager pointManager;

    public SchemeNameDialog(Activity activity, PluginResources dialogConfig, ClickerSchemeBean scheme,
                            boolean z, ClickerMenuDialog menu, boolean saveAsCopy, PointManager pointManager) {
        super(activity, dialogConfig, 18);
        this.dialogConfig = dialogConfig;
        this.scheme = scheme;
        this.menu = menu;
        this.saveAsCopy = saveAsCopy;
        this.pointManager = pointManager;
    }

    @Override
    public boolean initViews() {
        try {
            // If inflation fails, initViews returns false and every view field stays null.
            setContentView(dialogConfig.inflateView(true, R.layout.dialog_clicker_scheme_name_settting));
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        maskLayout = findViewById(R.id.rl_mask);
        rootLayout = findViewById(R.id.rl_root);
        nameInput = findViewById(R.id.et_name);
        clearLayout = findViewById(R.id.rl_edit_clear);
        positiveButton = findViewById(R.id.rl_positive_btn);
        negativeButton = findViewById(R.id.rl_negative_btn);
        nameHint = findViewById(R.id.id_tv_name_hint);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nameInput.setFocusableInTouchMode(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // For example, a plain save of a scheme named "A" puts "A" in the box with the cursor
        // after it. A save-as or an unnamed scheme shows the default name only as a hint.
        if (saveAsCopy || TextUtils.isEmpty(scheme.schemeName)) {
            //另存为或尚未命名
            String name = getDefaultSchemeName();
            nameHint.setText(name);
            clearLayout.setVisibility(View.GONE);
        } else {
            //重新编辑
            nameInput.setText(scheme.schemeName);
            nameInput.setSelection(scheme.schemeName.length());
        }

        NameInputFilter keyboardFilter = new NameInputFilter(this);
        NameCharFilter emojiFilter = new NameCharFilter(this);
        // The filters run in array order, so the 12-character cap applies before the keyboard and
        // character filters see the text.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        nameInput.setFilters(new InputFilter[]{lengthFilter, keyboardFilter, emojiFilter});//设置输入过滤
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        /** 焦点监听和点击监听 */
        nameInput.setFocusableInTouchMode(false);//初始组件的时候使其失去焦点
        nameInput.setOnFocusChangeListener(new SchemeNameFocusListener(this));
        nameInput.setOnClickListener(new FocusRequestListener(this));
        CompatUtils.setClickListener(clearLayout, this);
        CompatUtils.setClickListener(negativeButton, this);
        CompatUtils.setClickListener(positiveButton, this);
        maskLayout.setOnTouchListener(new SchemeNameMaskTouchListener(this));

    }

    /**
     * @return 默认方案名
     */
    public final String getDefaultSchemeName() {
        // The default is the fixed prefix followed by the store size plus one; with three stored
        // names it ends in 4.
        List<String> schemeNames = AppContext.instance.schemeStore
                .getSchemeNames();
        return StringHelper.newBuilder("方案名称").append(schemeNames.size() + 1).toString();
    }


    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        // Clearing both flags lets the dialog window take focus and receive the soft keyboard,
        // which the name box needs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onClick(View v) {
        String schemeName;
        int id = v.getId();
        if (id == R.id.rl_edit_clear) {
            // Only a non-empty box is cleared, so an empty box fires no text change.
            String name = this.nameInput.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                this.nameInput.setText("");
            }
            //名称输入框清除文本
        } else if (id == R.id.rl_negative_btn) {
            //取消
            dismiss();
        } else if (id == R.id.rl_positive_btn) {
            //保存
            schemeName = this.nameInput.getText().toString();
            // 输入的名称为空，则赋予默认的名称
            if (schemeName == null || TextUtils.isEmpty(schemeName)) {
                // The hint holds the default name only when onCreate set it, that is, for save-as
                // or an unnamed scheme.
                CharSequence s = nameHint.getText();
                if (s != null) {
                    schemeName = s.toString();
                }
            }
            // 若输入的还是为空，说明没有输入默认的名称也为空了，那么弹窗提示
            if (schemeName == null || TextUtils.isEmpty(schemeName)) {
                ToastHelper.makeText(getOwnerActivity(), dialogConfig, "方案名为空，无法保存方案！", 6000)
                        .popup.show();
                return;
            }

            /**
             * 判断此名称是否已存在：已存在则提示；不存在则保存
             */
            // A plain save under the name the editor holds writes over its own entry.
            boolean ownName = !saveAsCopy && schemeName.equals(pointManager.currentSchemeName);
            // Example: while editing "A", a plain save as "A" gives ownName true and overwrites
            // the entry. A save-as under "A" gives ownName false and is rejected because the name
            // is taken.
            boolean taken = AppContext.instance.schemeStore.contains(schemeName);
            if (!ownName && taken) {
                //重名，则直接提示
                ToastHelper.makeText(getOwnerActivity(), dialogConfig, "方案名已存在!", 6000)
                        .popup.show();
            } else {
                //不重名,则进行保存
                scheme.schemeName = schemeName;
                // Runs for a name not already in the store, or for the editor's own one.
                AppContext.instance.schemeStore.save(schemeName, scheme);
                // the new name is the list's top row, and the editor now holds it
                // (its own entry keeps its row)
                if (!taken) {
                    SchemeListView.selectedIndex = 0;
                }
                // Counts every successful save, overwrites of the editor's own entry included.
                ClickerStats.savedSchemeCount++;
                // A plain save clears the modified flag in all three places that hold one; a
                // save-as leaves them as they were.
                if (!saveAsCopy) {
                    // 非另存为时重置编辑状态
                    menu.modified = false;
                    pointManager.menu.modified = false;
                    pointManager.modified = false;
                }
                dismiss();

                //提示保存成功
                ToastHelper.makeText(getOwnerActivity(), dialogConfig, "保存成功！", 6000).popup.show();
                // After either kind of save the editor holds the saved name, so a later plain save
                // under it counts as its own entry, even after a save-as.
                pointManager.currentSchemeName = schemeName;

                // The event carries the action name, a click type, the page name, and a content
                // map with the scheme's name, loop count, interval and duration.
                AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                String eventName = saveAsCopy ? "另存为" : "保存";
                AnalyticsParams nameParams = builder.properties;
                nameParams.put("name", nameParams.wrap(eventName));
                builder.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams pageParams = builder.properties;
                pageParams.put("page", pageParams.wrap("点击器保存方案页面"));

                AnalyticsParams contentMap = new AnalyticsParams();
                contentMap.put("scheme_name", contentMap.wrap(scheme.schemeName));
                contentMap.put("loop_count", contentMap.wrap(Integer.valueOf(scheme.schemeLoopCnt)));
                int clickInterval = scheme.clickInterval;
                // A zero interval is reported as 1000 and a zero click time as 75; other values
                // are sent unchanged.
                contentMap.put("loop_interval", contentMap.wrap(Integer.valueOf(clickInterval == 0 ?
                        1000 : clickInterval)));
                int clickTime = scheme.clickTime;
                contentMap.put("loop_duration", contentMap.wrap(Integer.valueOf(clickTime == 0 ?
                        75 : clickTime)));

                builder.properties.put("content", contentMap);
                tracker.track(builder.build(), 0L, false);
            }
        }
    }
}
