/*
 * Dialog that names and stores a clicker scheme. onCreate prepares the name field: it is either
 * prefilled with the scheme's current name, or left empty with a numbered suggestion in a hint
 * view. Input is limited through a length filter and custom filters. One click handler serves the
 * clear, cancel and save buttons. Save falls back to the hint, rejects empty or already stored
 * names, stores the bean, refreshes the caller and shows a toast with the outcome.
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
 * 保存方案对话框.
 */
public class SaveSchemeDialog extends BaseDialog implements View.OnClickListener {

    public RelativeLayout maskLayout;
    public RelativeLayout rootLayout;
    public EditText nameEdit;
    public RelativeLayout clearLayout;
    public TextView nameHintView;
    public RelativeLayout negativeLayout;
    public RelativeLayout positiveLayout;

    public ClickerSchemeBean mSchemeBean;
    public PointManager callback;// 保存成功或取消后回调刷新

    /**
     * Plugin resources used both to inflate the layout and to build the toasts.
     */
    public PluginResources inflater;

    public SaveSchemeDialog(Activity activity, PluginResources inflater,
                            ClickerSchemeBean schemeInfo, PointManager callback) {
        super(activity, inflater, 20);
        this.inflater = inflater;
        this.mSchemeBean = schemeInfo;
        StringHelper.newBuilder("mSchemeBean = ").append(mSchemeBean).toString();

        this.callback = callback;
    }

    @Override
    public boolean initViews() {
        try {
            setContentView(inflater.inflateView(true, R.layout.dialog_clicker_tips_name_save_setting));
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        maskLayout = findViewById(R.id.rl_mask);
        rootLayout = findViewById(R.id.rl_root);
        nameEdit = findViewById(R.id.et_name);
        clearLayout = findViewById(R.id.rl_edit_clear);
        negativeLayout = findViewById(R.id.rl_negative_btn);
        positiveLayout = findViewById(R.id.rl_positive_btn);
        nameHintView = findViewById(R.id.id_tv_name_hint);
        return true;
    }

    /**
     * Dispatches by view id for the three views registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edit_clear:
                StringHelper.newBuilder("mSchemeBean = ").append(mSchemeBean).toString();

                String inputName = nameEdit.getText().toString();
                StringHelper.newBuilder("getText ").append((Object) nameEdit.getText()).toString();
                // Empty input is left as is, so the text watcher only fires when there was text to
                // clear.
                if (!TextUtils.isEmpty(inputName))
                    nameEdit.setText("");
                break;
            case R.id.rl_negative_btn:
                //取消 save scheme
                dismiss();
                // Cancel refreshes the caller too, as a successful save does.
                callback.refresh();
                break;
            case R.id.rl_positive_btn:
                StringHelper.newBuilder("mSchemeBean = ").append(mSchemeBean).toString();

                String configName = nameEdit.getText().toString(); // 可能是中文字符
                // 获取输入框中的名字
                if (TextUtils.isEmpty(configName)) { //无输入，取提示信息保存
                    CharSequence text = nameHintView.getText();
                    if (text != null) {
                        configName = text.toString();
                    }
                }
                // Example: blank input with the hint 方案名称3 saves as 方案名称3, unless the store
                // already contains that name, which gives 2.
                int result = 0;
                if (TextUtils.isEmpty(configName)) {
                    result = 1;
                } else { // 判断方案名是否重复
                    ClickSchemeStore store = AppContext.instance.schemeStore;
                    // The check does not exclude the scheme being edited. Saving a prefilled name
                    // unchanged therefore reports it as existing whenever the store lists that
                    // name.
                    if (store.contains(configName)) {
                        result = 2;
                    } else {
                        // 将当前方案保存
                        mSchemeBean.schemeName = configName;
                        store.save(configName, mSchemeBean);

                        // Each successful save raises the shared static selectedIndex by one.
                        SchemeListView.selectedIndex++;
                        // the session now edits the scheme saved under this name
                        callback.currentSchemeName = configName;

                        result = 0;
                        // Dismisses before refreshing the caller and before the success toast is
                        // shown.
                        dismiss();

                        callback.refresh(); // 更新方案列表
                    }
                }

                switch (result) {
                    case 0: // 成功
                        ToastHelper.makeText(getOwnerActivity(), inflater,
                                "保存成功！", 6000L).popup.show();
                        break;
                    case 1:// 空字符串
                        ToastHelper.makeText(getOwnerActivity(), inflater,
                                "方案名为空，无法保存方案！", 6000L).popup.show();
                        break;
                    case 2: // 重复
                        ToastHelper.makeText(getOwnerActivity(), inflater,
                                "方案名已存在!", 6000L).popup.show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 编辑框单独处理，这样可以接受键盘事件
         */
        nameEdit.setFocusableInTouchMode(true);
        // Plain text input with a Done action key on the keyboard.
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        String name = mSchemeBean.schemeName;
        if (TextUtils.isEmpty(name)) { // 新建方案
            ClickSchemeStore store = AppContext.instance.schemeStore;
            List<String> list = store.getSchemeNames();
            // Suggests the next number: with 2 saved schemes the hint reads 方案名称3. Uniqueness is
            // only checked on save.
            String hintName = StringHelper.newBuilder("方案名称").append(list.size() + 1).toString();
            nameHintView.setText(hintName);
            // The clear button starts hidden because a new scheme begins with an empty field.
            clearLayout.setVisibility(View.GONE);
        } else {
            // 显示原来的方案名
            nameEdit.setText(name);
            // Puts the cursor after the prefilled name.
            nameEdit.setSelection(name.length());
        }

        StringHelper.newBuilder("mSchemeBean = ").append(mSchemeBean).toString();

        // 限制名称长度为12并添加输入过滤
        NameInputFilter symbolFilter = new NameInputFilter(this);
        NameCharFilter emojiFilter = new NameCharFilter(this);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        // Filters run in array order, each on the previous one's output. The length filter counts
        // UTF-16 units, so a character outside the basic plane counts as two of the 12.
        InputFilter[] filters = {lengthFilter, symbolFilter, emojiFilter};
        nameEdit.setFilters(filters);
        // 添加一个输入监听事件
        nameEdit.addTextChangedListener(new NameTextWatcher(this));

        // 设置EditText获得焦点的方式
        nameEdit.setFocusableInTouchMode(false);
        nameEdit.setOnFocusChangeListener(new EditTextFocusListener(this));
        nameEdit.setOnClickListener(new FocusOnClickListener(this));

        CompatUtils.setClickListener(clearLayout, this);
        CompatUtils.setClickListener(negativeLayout, this);
        CompatUtils.setClickListener(positiveLayout, this);

        maskLayout.setOnTouchListener(new OutsideTouchListener(this));

    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        // 清除禁止焦点与输入法的标志位，使编辑框可以输入
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
