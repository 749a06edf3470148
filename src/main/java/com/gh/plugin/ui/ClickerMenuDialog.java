/*
 * Floating clicker panel that turns button taps into calls on ActionCallbacks and PointManager,
 * then relabels itself through updateViews. The static current and secondMenuVisible are shared by
 * all instances. onReset makes this the shown menu and unfolds it; onDismissed clears them only if
 * this is still current. onCreate wires the drag handle and buttons only after initViews found the
 * views. Dismissing the panel releases its session's points and drops the session from
 * SchemeListView.runningTasks.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

/**
 * The clicker's floating control panel. Its handle drags the window and folds or unfolds the second
 * menu: run/stop, hide points, add point, delete point, scheme settings, save and save-as.
 */
public class ClickerMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Whether the shown menu's second menu is unfolded; FloatIconDialog folds it before the panel opens.
     */
    public static boolean secondMenuVisible;
    /**
     * The menu that last ran onReset; toggleSecondMenu acts on it, and it goes back to null when
     * that menu is dismissed.
     */
    public static ClickerMenuDialog current;

    public ActionCallbacks callbacks;
    public PointManager pointManager;
    // The scheme was changed since it was last saved (≡ PointManager.modified for the menu).
    public boolean modified;

    public TextView switchButton;
    public LinearLayout secondMenu;
    public TextView runButton;
    public TextView hideButton;
    public TextView addButton;
    public TextView deleteButton;
    public View settingIcon;
    public TextView saveButton;
    public TextView saveAsButton;

    /**
     * Raw screen coordinates: down* is where the finger landed and decides whether the touch
     * became a drag, last* is the previous event and gives each step the window moves.
     */
    public float downRawX, downRawY, lastRawX, lastRawY;
    public boolean dragging;
    /**
     * Pixels, on either axis from the down point, that turn a touch into a drag; set in onCreate.
     */
    public int touchSlop;

    public ClickerMenuDialog(Activity activity, PluginResources resources, int dialogId, ActionCallbacks callbacks, PointManager pointManager, boolean showGuide) {
        super(activity, resources, dialogId);
        this.callbacks = callbacks;
        this.pointManager = pointManager;
        pointManager.menu = this;
    }

    /**
     * Folds or unfolds the second menu of the shown clicker menu.
     */
    public static void toggleSecondMenu() {
        // The flag flips even with no shown menu; views change only when current exists and its
        // secondMenu was found.
        secondMenuVisible = !secondMenuVisible;
        if (current != null && current.secondMenu != null) {
            current.secondMenu.setVisibility(secondMenuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean initViews() {
        try {
            // On failure it returns before any findViewById, so the view fields stay null;
            // onCreate and updateViews check initialized before touching them.
            setContentView(pluginResources.inflateView(true, R.layout.dialog_clicker_menu));
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        switchButton = findViewById(R.id.tv_clicker_menu_switch);
        secondMenu = findViewById(R.id.ll_clicker_second_menu);
        runButton = findViewById(R.id.tv_clicker_run);
        hideButton = findViewById(R.id.tv_clicker_hide);
        addButton = findViewById(R.id.tv_clicker_add);
        deleteButton = findViewById(R.id.tv_clicker_delete);
        settingIcon = findViewById(R.id.tv_clicker_setting);
        saveButton = findViewById(R.id.tv_clicker_save);
        saveAsButton = findViewById(R.id.tv_clicker_save_as);
        return true;
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
        // Sized to the panel's content rather than the whole screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        // Top-left gravity makes x/y screen offsets; the menu starts at the left edge, a sixth down.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        // The integer division happens first: a 2400-pixel-high screen gives y = 400.
        attrs.y = Math.round(CompatUtils.getScreenHeight() / 6);
        window.setAttributes(attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) return;
        touchSlop = pluginResources.dpToPx(2.0F);
        // The handle drags the window; a touch that barely moves folds or unfolds the second menu.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = lastRawX = event.getRawX();
                        downRawY = lastRawY = event.getRawY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Slop is measured from the down point, not the last event. With slop 6
                        // and down at x=100, a move to 103 is no drag yet but still moves last to
                        // 103; a move to 110 (10 from down) starts the drag and shifts the window
                        // by 110-103 = 7, so the pixels moved before the drag are not applied.
                        if (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                            dragging = true;
                        }
                        Window window = getWindow();
                        if (dragging && window != null) {
                            WindowManager.LayoutParams attrs = window.getAttributes();
                            // Each step's delta is added to the window offset, which the top-left
                            // gravity from onWindowAttached makes a screen position.
                            attrs.x += Math.round(event.getRawX() - lastRawX);
                            attrs.y += Math.round(event.getRawY() - lastRawY);
                            window.setAttributes(attrs);
                        }
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch that stayed within slop counts as a tap. Once dragging is set it
                        // stays set until the next ACTION_DOWN resets it.
                        if (!dragging) {
                            toggleSecondMenu();
                        }
                        break;
                }
                // Consuming every event means the handle never also fires its own click.
                return true;
            }
        });
        CompatUtils.setClickListener(runButton, this);
        CompatUtils.setClickListener(hideButton, this);
        CompatUtils.setClickListener(addButton, this);
        CompatUtils.setClickListener(deleteButton, this);
        CompatUtils.setClickListener(settingIcon, this);
        CompatUtils.setClickListener(saveButton, this);
        CompatUtils.setClickListener(saveAsButton, this);
    }

    @Override
    public void onReset() {
        super.onReset();
        current = this;
        // Every reset shows the panel unfolded, whatever state an earlier menu left.
        secondMenuVisible = true;
        updateViews();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The session's points go with its menu, and the session leaves runningTasks.
        callbacks.release();
        SchemeListView.runningTasks.remove(callbacks);
        if (current == this) {
            current = null;
            // Only the current menu clears the shared state, so dismissing an older menu cannot
            // fold a newer one.
            secondMenuVisible = false;
        }
    }

    public void updateViews() {
        if (!initialized) return;
        secondMenu.setVisibility(secondMenuVisible ? View.VISIBLE : View.GONE);
        // running is read from the PointManager class, not from this panel's manager.
        runButton.setText(PointManager.running ? "暂停" : "开始");
        hideButton.setText(pointManager.hidden ? "显示点位" : "隐藏点位");
    }

    @Override
    public void onClick(View v) {
        Activity activity = getOwnerActivity();
        ClickerSchemeBean scheme = pointManager.getScheme();
        int id = v.getId();
        if (id == R.id.tv_clicker_run) {
            // Start runs the scheme with the markers locked; pause ends the run and unlocks them.
            if (PointManager.running) {
                callbacks.pause();
                callbacks.enable();
            } else {
                callbacks.start();
                callbacks.disable();
            }
        } else if (id == R.id.tv_clicker_hide) {
            // Hiding the markers does not stop a run.
            if (pointManager.hidden) {
                callbacks.showPoints();
            } else {
                callbacks.hide();
            }
        } else if (id == R.id.tv_clicker_add) {
            pointManager.addPoint();
        } else if (id == R.id.tv_clicker_delete) {
            pointManager.deleteLastPoint();
        } else if (id == R.id.tv_clicker_setting) {
            // SchemeSettingDialog enables the icon again when it closes.
            settingIcon.setEnabled(false);
            // The flag passed is true only while the session has no saved name.
            new SchemeSettingDialog(activity, pluginResources, scheme, pointManager, pointManager.currentSchemeName == null, this).show();
        } else if (id == R.id.tv_clicker_save) {
            String name = scheme.schemeName;
            if (TextUtils.isEmpty(pointManager.currentSchemeName)) {
                // Never saved in this session: name it and save it.
                new SaveSchemeDialog(activity, pluginResources, scheme, pointManager).show();
            } else if (pointManager.currentSchemeName.equals(name) && AppContext.instance.schemeStore.contains(name)) {
                // Saved before under the same name: the stored one is written over.
                AppContext.instance.schemeStore.save(name, scheme);
                // The panel's flag and the manager's flag are cleared together, as they track the
                // same state.
                modified = false;
                pointManager.modified = false;
                ToastHelper.makeText(activity, pluginResources, "保存成功！", 6000L).popup.show();
            } else {
                // Reached when the session has a saved name but the scheme's own name differs from
                // it, or the store no longer holds that name. For example, a scheme saved as A and
                // renamed to B comes here. It differs from save-as only in the last boolean.
                new SchemeNameDialog(activity, pluginResources, scheme, false, this, false, pointManager).show();
            }
        } else if (id == R.id.tv_clicker_save_as) {
            new SchemeNameDialog(activity, pluginResources, scheme, false, this, true, pointManager).show();
        }
        // Runs after every branch so the run and hide labels match what the callbacks just did;
        // the dialogs opened above have not finished yet, so their results are not shown here.
        updateViews();
    }
}
