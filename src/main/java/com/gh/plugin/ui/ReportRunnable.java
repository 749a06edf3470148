package com.gh.plugin.ui;

/**
 * Reports the holder's info to its writer, then stores the given time on the holder.
 */
public class ReportRunnable implements Runnable {

    public final ListHolder owner;

    public final int index;

    public final long value;

    public ReportRunnable(ListHolder owner, int index, long value) {
        this.owner = owner;
        this.index = index;
        this.value = value;
    }

    /**
     * The report runs first and pauseStart is updated only afterwards, so the callback sees the
     * holder before this change.
     */
    @Override
    public void run() {
        ((ReportManager.Callback) owner.writer).onReport(index, owner.info, owner.manager.currentState, owner.baseTime);

        this.owner.pauseStart = value;
    }

}
