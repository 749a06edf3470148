/*
 * A Runnable that calls the holder's loop-display callback for one position with the holder's info
 * and its loop interval, then stores this task's timestamp in holder.duration. holder.writer must
 * be a LoopDisplay.Callback, or run throws ClassCastException.
 */
package com.gh.plugin.ui;

/**
 * 回调通知任务
 */
public class ListenerNotifyTask implements Runnable {

    public final ListHolder holder; // 回调持有器
    public final int position; // 数据索引
    public final long timestamp; // 任务触发时间戳

    public ListenerNotifyTask(ListHolder holder, int position, long timestamp) {
        this.holder = holder;
        this.position = position;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // 触发数据循环显示回调
        ((LoopDisplay.Callback) holder.writer).onLoop(position, holder.info, this.holder.info.loopInterval);
        // 重置任务触发时间戳
        holder.duration = timestamp;
    }

}
