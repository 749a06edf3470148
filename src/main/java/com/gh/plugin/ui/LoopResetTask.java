/*
 * Runnable that, for a RecordSession, shows the player's loop count on the presenter's view, puts
 * its start/pause control and state text into state 4, and makes the view clickable again. It then
 * fires the session's stop callback once.
 */
package com.gh.plugin.ui;

public class LoopResetTask implements Runnable {

    public final RecordSession host;

    @Override
    public void run() {
        // The count is read before any view update, so the text shows the value at the moment the
        // task runs.
        int loopCount = host.player.loopCount;
        // host.listener must be a MotionPlayerPresenter.PageListener, or this cast throws
        // ClassCastException.
        MotionPlayerPresenter panel = ((MotionPlayerPresenter.PageListener) host.listener).presenter;
        panel.view.updateStartPauseState(4);
        panel.view.updateStateText(4);
        SchemeMainView statusView = panel.view;
        statusView.loopCountDesc.setText("\u5df2\u5faa\u73af\u6b21\u6570");
        statusView.loopCount.setText(String.valueOf(loopCount));
        MotionPlayerPresenter.bindClickable(panel);

        // The stop callback runs once and is then cleared, so a later run skips it.
        if (host.stopCallback != null) {
            host.stopCallback.onStopped();
            host.stopCallback = null;
        }
    }

    public LoopResetTask(RecordSession host) {
        this.host = host;
    }
}
