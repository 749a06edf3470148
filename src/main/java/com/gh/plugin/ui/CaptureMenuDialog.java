/*
 * Shows a floating recording menu pinned to the left edge of the screen, in a folded strip or an
 * unfolded panel. The user can drag either one up and down, and taps on the unfolded buttons drive
 * a small state machine: idle, countdown, recording, paused or resumed. Each transition is
 * reported to menuListener. initViews binds the views and the menuButtons array, which onCreate,
 * updateButtons and the touch listeners then dereference, so binding has to happen first. The
 * countdown runs as a background CountdownTask that posts ticks to the main thread and moves the
 * state on when it finishes or is cancelled. The static sharedWindowY carries the last dragged
 * position into the next dialog.
 */
package com.gh.plugin.ui;

import static java.lang.Math.abs;
import static java.lang.Math.round;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;

public class CaptureMenuDialog extends BaseDialog {

    /**
     * Integer.MIN_VALUE marks the position as not yet chosen. moveWindowBy overwrites it on every
     * drag, so a later instance reopens where the last one was left.
     */
    public static int sharedWindowY = Integer.MIN_VALUE;

    private final static int STATE_START = 0;
    /**
     * The countdown state, between a start tap and actual recording. The start/terminate label
     * shows the remaining seconds while in it.
     */
    private final static int STATE_START_ING = 1;

    private final static int STATE_RECORDING = 2;

    private final static int STATE_PAUSED = 3;

    /**
     * Looks the same as STATE_RECORDING in updateButtons. It only records that the last
     * pause/resume tap resumed.
     */
    private final static int STATE_RESUMED = 4;

    public PluginResources layoutProvider;

    public LinearLayout foldMenu;
    public ConstraintLayout unfoldRoot;
    public ConstraintLayout unfoldMenu;
    public LinearLayout foldStateLayout;
    public TextView foldStateDescription;
    public RelativeLayout foldButton;
    public RelativeLayout exitButton;
    public RelativeLayout startTerminateButton;
    public RelativeLayout pauseResumeButton;
    public RelativeLayout gotoQaButton;
    public RelativeLayout guideBubble;
    public TextView startTerminateLabel;
    public ImageView pauseResumeIcon;

    public ConstraintLayout manuRecordLimitation;

    public CountdownTask countdownTask;

    /**
     * Holds one of the STATE_ constants. It is written by the tap handler and by the countdown's
     * onCancel and onSuccess, and each write is followed by updateButtons.
     */
    public int state;

    /**
     * touchDownX/Y is where the gesture started and is used to tell a tap from a drag. lastRawY is
     * the previous event's raw y and is used for incremental drag deltas.
     */
    public float touchDownX;
    public float touchDownY;
    public float lastRawY;
    public int touchSlop;

    /**
     * The largest window y that keeps the taller of the two menus on screen. It stays 0 until
     * onLayout runs, so a drag before layout clamps the window to the top.
     */
    public int maxOffsetY;

    public NewsFeedView menuListener;

    /**
     * The five buttons that the unfolded-menu touch handler hit-tests and highlights, with only
     * one pressed at a time.
     */
    public View[] menuButtons;


    public CaptureMenuDialog(Activity ownerActivity, PluginResources resources, NewsFeedView menuListener) {
        super(ownerActivity, resources, 6);
        this.menuListener = menuListener;
        // Aliases the base class's pluginResources, which initViews uses for inflation.
        layoutProvider = pluginResources;
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        // With START|TOP gravity, the x and y in the layout params become offsets from the
        // top-left corner, which is what moveWindowBy adjusts.
        window.setGravity(Gravity.START|Gravity.TOP);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        state = STATE_START;

        updateButtons();

        if (sharedWindowY == Integer.MIN_VALUE) {
            // The first dialog starts a sixth of the way down. For example, a 1920 px tall screen
            // gives y = 320.
            sharedWindowY = Math.round(CompatUtils.getScreenHeight() / 6);
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = 0;
            wlp.y = sharedWindowY;
            window.setAttributes(wlp);
        }

        animationListener = new AnimationListener() {
            @Override
            public void onShow(BaseDialog dialog) {

            }

            @Override
            public void onDismiss(BaseDialog dialog) {
                // Cancelling on dismiss stops the background loop, which would otherwise keep
                // posting ticks to views that are gone.
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
            }

            @Override
            public void onLayout(BaseDialog dialog) {

                int height;
                {
                    int h1 = foldMenu.getHeight();
                    int h2 = unfoldMenu.getHeight();
                    // The taller menu is used so the clamp holds whichever menu is currently
                    // visible.
                    height = h1 > h2 ? h1 : h2;
                }

                // Example: a 1920 px screen with a 120 px folded menu and a 400 px unfolded menu
                // gives maxOffsetY = 1520.
                maxOffsetY = CompatUtils.getScreenHeight() - height;

                // Every layout pass opens the unfolded panel.
                setMenuMode(1);

                if (unfoldRoot.getVisibility() == View.VISIBLE) {
                    // The guide bubble appears with the unfolded panel, and the first touch-down
                    // on that panel hides it again.
                    guideBubble.setVisibility(View.VISIBLE);
                }
            }
        };

        // A gesture that moves less than 1 dp on both axes counts as a tap rather than a drag.
        touchSlop = pluginResources.dpToPx(1f);

        foldMenu.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves by the change since the previous event, not since touch-down. The
                    // break then falls to the lastRawY update below, so DOWN seeds that value and
                    // each MOVE refreshes it.
                    moveWindowBy(CaptureMenuDialog.this, round(event.getRawY() - lastRawY));
                    break;

                case MotionEvent.ACTION_UP:
                    int dx = round(abs(event.getRawX() - touchDownX));
                    int dy = round(abs(event.getRawY() - touchDownY));

                    // Example: if touchSlop is 3 px and the finger ends 1 px right and 2 px down,
                    // both distances are below 3, so the folded strip expands.
                    if (dx < touchSlop && dy < touchSlop) {
                        // Barely moved: treat as a tap
                        setMenuMode(1);
                    }
                    // UP returns early, which skips the lastRawY update because the gesture is
                    // over.
                    return true;

                default:
                    return true;
                }

                lastRawY = event.getRawY();
                return true;
            }
        });

        unfoldMenu.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    lastRawY = event.getRawY();

                    // Hit-testing uses coordinates local to unfoldMenu, while dragging uses raw
                    // screen coordinates. The window moves under the finger during a drag, so
                    // local coordinates would not give a stable delta.
                    View pressedButton = findMenuButtonAt(CaptureMenuDialog.this, round(event.getX()), round(event.getY()));

                    // With no button under the finger every highlight is cleared. Otherwise only
                    // the hit button stays pressed.
                    if (pressedButton == null) {

                        for (View button : menuButtons) {
                            if (button.isPressed()) {
                                button.setPressed(false);
                            }
                        }

                    } else {

                        for (View button : menuButtons) {
                            if (button == pressedButton) {
                                button.setPressed(true);
                            } else {
                                button.setPressed(false);
                            }
                        }

                    }

                    // Any touch-down on the unfolded panel dismisses the guide bubble.
                    guideBubble.setVisibility(View.GONE);

                    break;

                case MotionEvent.ACTION_MOVE:
                    moveWindowBy(CaptureMenuDialog.this, round(event.getRawY() - lastRawY));
                    // lastRawY is updated right after moving so the next MOVE applies only the new
                    // delta.
                    lastRawY = event.getRawY();

                    int x = round(event.getX());
                    int y = round(event.getY());

                    // The pressed highlight follows the finger as it slides across buttons, even
                    // while the window is being dragged.
                    View buttonUnderFinger = findMenuButtonAt(CaptureMenuDialog.this, x, y);

                    if (buttonUnderFinger == null) {

                        for (View button : menuButtons) {
                            if (button.isPressed()) {
                                button.setPressed(false);
                            }
                        }

                    } else {

                        for (View button : menuButtons) {
                            if (button == buttonUnderFinger) {
                                button.setPressed(true);
                            } else {
                                button.setPressed(false);
                            }
                        }

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    int dx = round(abs(event.getRawX() - touchDownX));
                    int dy = round(abs(event.getRawY() - touchDownY));

                    // Only a tap triggers a button. A drag that ends over a button just clears the
                    // highlights below.
                    if (dx < touchSlop && dy < touchSlop) {
                        // Barely moved: treat as a tap on the button under the finger

                        int tapX = round(event.getX());
                        int tapY = round(event.getY());

                        View tappedButton = findMenuButtonAt(CaptureMenuDialog.this, tapX, tapY);

                        if (tappedButton != null) {

                            switch (tappedButton.getId()) {

                            case R.id.rl_menu_unfold_btn_start_terminate:

                                switch (state) {
                                case STATE_START:
                                    // Any earlier countdown is cancelled before a fresh 3-second
                                    // one starts, so at most one task drives the label.
                                    state = STATE_START_ING;
                                    if (countdownTask != null) {
                                        countdownTask.cancel();
                                    }
                                    countdownTask = new MenuCountdownTask(CaptureMenuDialog.this, 3);
                                    countdownTask.finished = false;
                                    TaskExecutors.execute(countdownTask);
                                    break;

                                case STATE_START_ING:
                                    // Tapping during the countdown cancels it. onCancel then
                                    // resets the state to STATE_START and calls showLoading, the
                                    // same steps the else branch takes directly when no task
                                    // exists.
                                    if (countdownTask != null) {
                                        countdownTask.cancel();
                                        // state will updated in counter callback
                                    } else {
                                        state = STATE_START;
                                        updateButtons();

                                        menuListener.showLoading();
                                    }
                                    break;

                                case STATE_RECORDING:
                                case STATE_PAUSED:
                                case STATE_RESUMED:
                                    // Terminating from any recording state returns to idle.
                                    state = STATE_START;
                                    updateButtons();

                                    menuListener.showLoading();
                                    break;
                                }

                                break;

                            case R.id.rl_menu_unfold_btn_pause_resume:

                                // Toggles between the two states. PAUSED becomes RESUMED and any
                                // other state becomes PAUSED. For example, RECORDING goes to
                                // PAUSED and calls showContent, and a second tap goes to RESUMED
                                // and calls hideLoading.
                                state = state != STATE_PAUSED ? STATE_PAUSED : STATE_RESUMED;
                                updateButtons();

                                if (state == STATE_PAUSED) {
                                    menuListener.showContent();
                                    break;
                                }
                                menuListener.hideLoading();
                                break;

                            case R.id.rl_menu_unfold_btn_goto_qa:

                                menuListener.showEmpty();
                                break;

                            case R.id.rl_menu_unfold_btn_exit:
                                menuListener.showError();
                                break;

                            case R.id.rl_menu_fold_btn_fold:
                                // The fold button collapses the panel back to the folded strip.
                                setMenuMode(0);
                                break;
                            }

                        }

                    }

                    // Every gesture end clears all highlights, whether or not a button fired.
                    for (View button : menuButtons) {
                        if (button.isPressed()) {
                            button.setPressed(false);
                        }
                    }

                default:
                    break;
                }

                return true;
            }
        });

        CompatUtils.setClickListener(manuRecordLimitation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the limitation view, which only setMenuMode(2) shows, reports
                // showLoading.
                CaptureMenuDialog.this.menuListener.showLoading();
            }
        });
    }

    /**
     * Maps state to the widgets. The fold status row and the pause/resume button are visible only
     * in the three recording states. The start/terminate label is selected in those states and
     * activated only during the countdown. The pause icon is selected only when paused.
     */
    public final void updateButtons() {
        switch (state) {
        case STATE_START:
            foldStateLayout.setVisibility(View.GONE);

            startTerminateLabel.setText("");
            startTerminateLabel.setSelected(false);
            startTerminateLabel.setActivated(false);

            pauseResumeIcon.setSelected(false);
            pauseResumeButton.setVisibility(View.GONE);

            break;

        case STATE_START_ING:
            foldStateLayout.setVisibility(View.GONE);

            // The label text is not reset here, so the countdown digit that the tick set just
            // before this call stays visible.
            startTerminateLabel.setActivated(true);

            pauseResumeIcon.setSelected(false);
            pauseResumeButton.setVisibility(View.GONE);

            break;


        case STATE_RECORDING:
            foldStateLayout.setVisibility(View.VISIBLE);
            // Shows the "recording" status text. STATE_PAUSED shows a "paused" one instead.
            foldStateDescription.setText("录制中");

            startTerminateLabel.setText("");
            startTerminateLabel.setSelected(true);
            startTerminateLabel.setActivated(false);

            pauseResumeIcon.setSelected(false);
            pauseResumeButton.setVisibility(View.VISIBLE);

            break;

        case STATE_PAUSED:
            foldStateLayout.setVisibility(View.VISIBLE);
            foldStateDescription.setText("暂停中");

            startTerminateLabel.setText("");
            startTerminateLabel.setSelected(true);
            startTerminateLabel.setActivated(false);

            pauseResumeIcon.setSelected(true);
            pauseResumeButton.setVisibility(View.VISIBLE);

            break;

        case STATE_RESUMED:
            foldStateLayout.setVisibility(View.VISIBLE);
            foldStateDescription.setText("录制中");

            startTerminateLabel.setText("");
            startTerminateLabel.setSelected(true);
            startTerminateLabel.setActivated(false);

            pauseResumeIcon.setSelected(false);
            pauseResumeButton.setVisibility(View.VISIBLE);

            break;
        }
    }

    /**
     * Clamps the new y to the range 0 to maxOffsetY. For example, y = 100 moved by -150 gives 0,
     * and y = 1500 moved by +50 with maxOffsetY 1520 gives 1520. The result is also saved to
     * sharedWindowY.
     */
    public static void moveWindowBy(CaptureMenuDialog dialog, int by) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            int y = wlp.y + by;
            if (y < 0) {
                y = 0;
            }
            if (y > dialog.maxOffsetY) {
                y = dialog.maxOffsetY;
            }
            wlp.x = 0;
            wlp.y = y;
            sharedWindowY = y;
            window.setAttributes(wlp);
        }
    }

    /**
     * Mode 0 shows the folded strip, 1 the unfolded panel, and 2 neither one but the limitation
     * view instead. Any other value returns before changing anything.
     */
    public void setMenuMode(int mode) {
        switch (mode) {
        case 0:
            foldMenu.setVisibility(View.VISIBLE);
            unfoldRoot.setVisibility(View.GONE);
            break;

        case 1:
            foldMenu.setVisibility(View.GONE);
            unfoldRoot.setVisibility(View.VISIBLE);
            break;

        case 2:
            foldMenu.setVisibility(View.GONE);
            unfoldRoot.setVisibility(View.GONE);
            break;

        default:
            return;
        }

        if (mode != 2) {
            manuRecordLimitation.setVisibility(View.GONE);
        } else {
            manuRecordLimitation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean initViews() {
        try {
            // On an InflateException this returns false and leaves every view field null.
            setContentView(layoutProvider.inflateView(true,R.layout.dialog_motionplayer_cupturer_menu));

            manuRecordLimitation = findViewById(R.id.cl_manu_record_reach_limitation);

            foldMenu = findViewById(R.id.ll_menu_fold);

            foldStateLayout = findViewById(R.id.ll_menu_fold_state);
            TextView foldIndicator = findViewById(R.id.tv_menu_fold_state_indicator);
            foldStateDescription = findViewById(R.id.tv_menu_fold_state_description);

            unfoldRoot = findViewById(R.id.cl_menu_unfold_root);
            unfoldMenu = findViewById(R.id.cl_menu_unfold);

            foldButton = findViewById(R.id.rl_menu_fold_btn_fold);
            exitButton = findViewById(R.id.rl_menu_unfold_btn_exit);
            startTerminateButton = findViewById(R.id.rl_menu_unfold_btn_start_terminate);
            startTerminateLabel = findViewById(R.id.tv_menu_unfold_btn_start_terminate);
            pauseResumeButton = findViewById(R.id.rl_menu_unfold_btn_pause_resume);
            pauseResumeIcon = findViewById(R.id.iv_menu_unfold_btn_pause_resume);
            gotoQaButton = findViewById(R.id.rl_menu_unfold_btn_goto_qa);

            guideBubble = findViewById(R.id.rl_menu_guide_bubble);

            // This array has to be built after the lookups above, because it captures the button
            // references they return.
            menuButtons = new View[] {
                foldButton, exitButton, startTerminateButton, pauseResumeButton, gotoQaButton
            };

        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Counts down on a background task and posts each remaining second to the main thread.
     * Subclasses must be MenuCountdownTask, because the tick, onCancel and onSuccess cast to it to
     * reach the dialog.
     */
    public abstract class CountdownTask extends TaskExecutors.TaskBase {

        /**
         * Volatile because cancel sets it on another thread and the background loop polls it.
         */
        public volatile boolean finished;

        public Handler mainHandler;
        public Runnable tickRunnable;

        public int secondsRemaining;

        public CountdownTask(int secondsRemaining) {
            this.secondsRemaining = secondsRemaining;

            // Bound to the main looper so tickRunnable updates views on the UI thread even though
            // doInBackground runs elsewhere.
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.tickRunnable = new Runnable() {
                @Override
                public void run() {
                    int seconds = CountdownTask.this.secondsRemaining;
                    MenuCountdownTask task = (MenuCountdownTask) CountdownTask.this;
                    // A tick that reads 0 is ignored. With 3 seconds the label shows 3, 2 and 1,
                    // and onSuccess then clears it through the recording state.
                    if (seconds > 0) {
                        task.outer.startTerminateLabel.setText(String.valueOf(seconds));
                        task.outer.updateButtons();
                    }
                }
            };
        }

        @Override
        public Object doInBackground() {

            long t0 = TimeUtils.now();

            // The first post shows the starting number at once, before a full second has passed.
            mainHandler.post(tickRunnable);

            // Polls every 60 ms and decrements once at least 1000 ms have passed since the last
            // tick. Each step can therefore be up to about 60 ms late. The loop ends when the
            // count reaches zero or cancel sets finished.
            while (secondsRemaining != 0 && !finished) {

                if ((TimeUtils.now() - t0) >= 1000) {
                    secondsRemaining -- ;
                    mainHandler.post(tickRunnable);
                    t0 = TimeUtils.now();
                }

                SystemClock.sleep(60);
            }

            return null;
        }

        @Override
        public void cancel() {
            // finished is set before cancelWork so the loop exits on its next poll regardless of
            // how cancelWork stops the work.
            finished = true;
            cancelWork(true);
        }

        @Override
        public void onCancel() {
            StringHelper.newBuilder("onCancel: ").append(Thread.currentThread()).toString();

            MenuCountdownTask task = (MenuCountdownTask) this;
            CaptureMenuDialog dialog = task.outer;
            // A cancelled countdown returns to idle and reports showLoading, matching the
            // terminate tap.
            dialog.state = STATE_START;
            dialog.updateButtons();

            task.outer.menuListener.showLoading();
        }

        @Override
        public void onSuccess(Object result) {
            MenuCountdownTask task = (MenuCountdownTask) this;
            CaptureMenuDialog dialog = task.outer;
            // When the countdown completes, recording starts, the menu folds out of the way and
            // showRetry is reported.
            dialog.state = STATE_RECORDING;
            dialog.updateButtons();

            task.outer.setMenuMode(0);

            task.outer.menuListener.showRetry();
        }

        @Override
        public void cleanup() {
            super.cleanup();
        }

    }

    public static View findMenuButtonAt(CaptureMenuDialog dialog, int x, int y) {
        // Returns the menu button containing the point, with the point given in unfoldMenu's local
        // coordinates. Callers treat null as no button.
        return TouchHitTester.hitTest(x, y, dialog.unfoldMenu, dialog.menuButtons);
    }

}
