package com.gh.plugin.ui;

/**
 * Hands the current loop count of a scheme run to its list listener.
 */
public class LoopCountTask implements Runnable {
    public final ListHolder state;
    public final Throwable failure;

    public LoopCountTask(ListHolder state, Throwable failure) {
        this.state = state;
        this.failure = failure;
    }

    @Override
    public void run() {
        ((SchemePresenter.ListListener) state.writer).onComplete(state.info, null, state.manager.count);
    }
}
