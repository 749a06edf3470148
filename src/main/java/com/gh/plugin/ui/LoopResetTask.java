package com.gh.plugin.ui;

public class LoopResetTask implements Runnable {

    public final ListHolder host;

    @Override
    public void run() {
        // The count is read from the manager before the panel is reset and is shown as the loop
        // total.
        int loopCount = host.manager.loopCount;
        LoopPanel panel = ((LoopPanel.LoopCallback) host.writer).owner;
        panel.statusView.setActionVisibility(4);
        panel.statusView.setProgressVisibility(4);
        LoopStatusView statusView = panel.statusView;
        statusView.loopLabel.setText("\u5df2\u5faa\u73af\u6b21\u6570");
        statusView.loopCountText.setText(String.valueOf(loopCount));
        LoopPanel.onLoopFinished(panel);

        // The player is refreshed once and then cleared, so a later run skips it.
        if (host.player != null) {
            host.player.refresh();
            host.player = null;
        }
    }

    public LoopResetTask(ListHolder host) {
        this.host = host;
    }
}
