/*
 * Shows one clicker point as a small floating dialog window that the user can tap, drag or
 * long-press. The window has two looks: a guide with hint text for the first point, and the normal
 * marker with the point's index and an icon. initViews inflates both, onCreate attaches a touch
 * listener to each, and onAttachWindow places the window. A tap on the guide switches to the
 * marker, a drag on the marker moves the window, and a 600 ms long press on either opens
 * PointSettingDialog. Window positions are written back into pointBean's xLocation and yLocation.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;

public class PointGuideDialog extends BaseDialog {
    // first point view
    public RelativeLayout firstPointRoot;
    public RelativeLayout firstPointLayout;
    public TextView clickGuideText;
    // normal point view
    public RelativeLayout normalPointLayout;
    public TextView normalPointIndex;
    public ImageView normalPointImage;
    /**
     * Copied from the base class's pluginResources when the object is built, after the superclass
     * constructor has run; the constructor's own contextHelper argument only reaches the
     * superclass.
     */
    public PluginResources contextHelper = this.pluginResources;
    // The point data model
    public ClickerPointBean pointBean;
    // true -> first point, false -> normal point
    public boolean isFirstPoint;
    // current point index, starting at 1
    public int pointIndex;
    // the last point of the scheme shows the active icon
    public boolean lastPoint;
    /**
     * Bound to the main looper, so the delayed long-press runnable runs on the UI thread.
     */
    public Handler handler;
    public float downX, downY;
    /**
     * 2 dp converted to pixels; total movement beyond it on either axis cancels the pending long
     * press during a drag.
     */
    public double touchSlop;
    /**
     * Starts true and turns false on the first switch to the marker, so a long press switches the
     * view at most once.
     */
    public boolean firstPointShown = true;
    public PointManager pointManager;
    /**
     * Raw coordinates of the previous touch event; each move applies only the change since then.
     */
    public float prevX, prevY;
    /**
     * Set when the long press fires, so the lift that follows on the guide is not also taken as a
     * tap.
     */
    public boolean longPressTriggered;
    public float touchRawX, touchRawY;
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressTriggered = true;

            if (isFirstPoint && firstPointShown) {
                // long click -> switch to normal point
                switchPointView(false);
            }
            final ClickerPointBean listedPoint = pointManager.points.get(pointIndex - 1);
            final PreferenceStore preferenceStore = AppContext.instance.preferenceStore;
            // The hadLongClickPoint preference is written once, the first time any point is
            // long-pressed.
            if (!preferenceStore.hadLongClickPoint())
                preferenceStore.getStore().putBoolean("hadLongClickPoint", true);
            // The settings dialog gets this point's bean, the manager and the point's 1-based
            // index.
            new PointSettingDialog(getOwnerActivity(), contextHelper, pointBean, pointManager, pointIndex).showAnimated(false);
        }
    };
    /**
     * Sums of absolute movement per axis since the last press, so back-and-forth motion also
     * counts toward the slop.
     */
    public float moveDistanceX, moveDistanceY;

    public PointGuideDialog(Activity context, PluginResources contextHelper, boolean isFirstPoint, ClickerPointBean pointBean, PointManager pointManager) {
        super(context, contextHelper, 16);
        this.isFirstPoint = isFirstPoint;
        this.pointBean = pointBean;
        this.pointManager = pointManager;
        // indexOf is 0-based, so the first point in the manager gets index 1.
        this.pointIndex = pointManager.indexOf(pointBean) + 1;
        handler = new Handler(Looper.getMainLooper());
        touchSlop = this.contextHelper.dpToPx(2.0F);
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        final Window ownerWindow = getOwnerActivity().getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        final WindowManager.LayoutParams ownerAttrs = ownerWindow.getAttributes();
        // keep the point window's cutout mode the same as the owner window's
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            attrs.layoutInDisplayCutoutMode = ownerAttrs.layoutInDisplayCutoutMode;
        window.setAttributes(attrs);
    }

    /**
     * Copies the window's current x and y into the bean; does nothing when the dialog has no
     * window.
     */
    public static void saveWindowPosition(PointGuideDialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            dialog.pointBean.xLocation = attributes.x;
            dialog.pointBean.yLocation = attributes.y;
        }
    }

    public void setLastPoint(boolean active) {
        lastPoint = active;
        // before the first show the views are not there yet; onReset applies the icon then
        if (normalPointImage == null) return;
        // a hidden window is shown again without onReset, so the renumbered index is written here
        normalPointIndex.setText(String.valueOf(pointIndex));
        // active picks the point_active icon, otherwise point_normal.
        final Drawable drawable = active ? contextHelper.resources.getDrawable(R.mipmap.point_active) : contextHelper.resources.getDrawable(R.mipmap.point_normal);
        normalPointImage.setImageDrawable(drawable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports it is not initialized the method returns here, and neither
        // layout gets a touch listener.
        if (!initialized) return;

        // The system long click is turned off; long presses are timed by the handler instead.
        firstPointLayout.setLongClickable(false);
        // first point view: tap switches to the normal point, long press opens the settings
        firstPointLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While PointManager.disabled is set, every touch is consumed and ignored.
                if (PointManager.disabled)
                    return true;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        prevX = downX;
                        prevY = downY;
                        longPressTriggered = false;
                        // The long press fires 600 ms after the press unless a lift or a cancel
                        // removes it first.
                        handler.postDelayed(longPressRunnable, 600);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        {
                            handler.removeCallbacks(longPressRunnable);
                            touchRawX = event.getRawX();
                            touchRawY = event.getRawY();

                            // Saving before the switch as well keeps the bean in step with the
                            // window when a long press has skipped the switch.
                            saveWindowPosition(PointGuideDialog.this);
                            if (!longPressTriggered) {
                                final int x = getWindow().getAttributes().x;
                                switchPointView(false);
                                // saved again after the switch moved the window down to the marker
                                saveWindowPosition(PointGuideDialog.this);
                                final int x2 = getWindow().getAttributes().x;
                            }
                            break;
                        }
                }
                // Returning true consumes every event, which is what lets this listener receive
                // the rest of the gesture after the press.
                return true;
            }
        });
        // normal point view: drag moves the window, long press opens the settings
        normalPointLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PointManager.disabled)
                    return true;
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        moveDistanceX = moveDistanceY = 0;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        prevX = downX;
                        prevY = downY;
                        handler.postDelayed(longPressRunnable, 600);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        {
                            touchRawX = event.getRawX();
                            touchRawY = event.getRawY();

                            // Deltas are taken from the previous event, not from the press, and
                            // rounded because window x and y are whole pixels.
                            final int deltaX = Math.round(touchRawX - prevX);
                            final int deltaY = Math.round(touchRawY - prevY);

                            moveDistanceX += Math.abs(touchRawX - prevX);
                            moveDistanceY += Math.abs(touchRawY - prevY);

                            // Example: at 3 px per dp the slop is 6 px; moves of 4 px and then 3
                            // px add up to 7, so the pending long press is removed.
                            if (moveDistanceX > touchSlop || moveDistanceY > touchSlop) {
                                handler.removeCallbacks(longPressRunnable);
                            }

                            // The window follows the finger even below the slop; the slop only
                            // decides whether the long press may still fire.
                            final Window window = getWindow();
                            if (window != null) {
                                final WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.x += deltaX;
                                attributes.y += deltaY;
                                window.setAttributes(attributes);
                            }
                            prevX = touchRawX;
                            prevY = touchRawY;
                            break;
                        }
                    // a gesture the system takes away ends as a lift does
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        {
                            touchRawX = event.getRawX();
                            touchRawY = event.getRawY();

                            handler.removeCallbacks(longPressRunnable);

                            // Saving on lift keeps the dragged position in the bean for the next
                            // time this point's window is placed.
                            saveWindowPosition(PointGuideDialog.this);
                            break;
                        }
                }
                return true;
            }
        });
    }

    @Override
    public void onAttachWindow(final Window window) {
        super.onAttachWindow(window);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final DialogWindowHelper dialogWindowHelper = DialogWindowHelper.getInstance();
        dialogWindowHelper.applyWindow(window, true);
        // The first point's window goes 76 px up, and the later switch to the marker moves it 76
        // px down, so y0 becomes y0-76 and then y0 again.
        if (isFirstPoint) {
            shiftWindowY(true);
        } else {
            // Other points are placed at the position stored in their bean.
            final int pointX = pointBean.xLocation;
            final int pointY = pointBean.yLocation;
            final Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                final WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                attributes.x = pointX;
                attributes.y = pointY;
                dialogWindow.setAttributes(attributes);
            }
        }
    }

    /**
     * true moves the window up 76 px and false moves it down by the same amount; without a window
     * the call does nothing.
     */
    public final void shiftWindowY(boolean isShift) {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y += isShift ? -76 : 76;
            window.setAttributes(attributes);
        }
    }

    @Override
    public boolean initViews() {
        try {
            // Inflation errors are caught below and make the method return false.
            setContentView(contextHelper.inflateView(true, R.layout.dialog_point));
            firstPointRoot = findViewById(R.id.rl_point_first_root);
            clickGuideText = findViewById(R.id.tv_click_guide_text);
            firstPointLayout = findViewById(R.id.rl_point_first);
            clickGuideText.setText(Html.fromHtml("<b><tt>长按点位</tt></b> 可对单点进行参数设置和删除"));
            normalPointLayout = findViewById(R.id.rl_point_normal_root);
            normalPointImage = findViewById(R.id.id_iv_point_normal_view_image);
            normalPointIndex = findViewById(R.id.id_point_normal_index);
            if (isFirstPoint) { // is auto pop up point view
                switchPointView(true);
            }
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each switch to the marker moves the window 76 px down, so it must run once per point: the
     * long press checks firstPointShown, and once the guide is GONE it receives no more taps.
     */
    public void switchPointView(boolean showFirstPoint) {
        if (showFirstPoint) {
            normalPointLayout.setVisibility(View.GONE);
            firstPointRoot.setVisibility(View.VISIBLE);
        } else {
            firstPointShown = false;
            firstPointRoot.setVisibility(View.GONE);
            shiftWindowY(false);
            normalPointLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Writes the index and reapplies the icon for the current lastPoint value; it expects
        // initViews to have set the views.
        normalPointIndex.setText(String.valueOf(pointIndex));
        setLastPoint(lastPoint);
    }

}
