/*
 * Shows update progress in an UpdateProgressDialog and reacts to download results delivered as
 * messages to a main-thread handler. start must run before download or cancel, since it resets the
 * dialog and creates the handler they use. Message 0 swaps the dialog for a retry-or-exit prompt,
 * 1 maps a percent to a stage label and the bar, 2 resets and schedules retryRunnable after
 * retryDelay, and 3 swaps the dialog for a restart prompt.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UpdatePresenter implements Presenter<UpdateProgressDialog> {

    public UpdateProgressDialog dialog;
    public Handler handler;
    public boolean downloading;
    public long retryDelay;
    public int dotCount; // 决定追加 "." 的个数
    public Runnable retryRunnable;

    @Override
    public void start() { // 开始更新回调
        // 更新 UI
        dialog.progressBar.setProgress(0);
        dialog.titleView.setText("在线更新");
        dialog.descriptionView.setText("资源包获取中...");
        // Bound to the main looper, so messages sent from any thread update the views on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) { // 回调失败
                    dialog.dismiss();
                    PromptDialog.Builder builder = PromptDialog.createBuilder();
                    builder.title = "更新遇到问题";
                    builder.content = "网络情况不佳";
                    builder.negativeTextColor = Color.parseColor("#F64747");
                    builder.negativeText = "重新启动";
                    builder.negativeClickListener = new ExitProcessClickListener(UpdatePresenter.this);
                    builder.positiveText = "继续下载";
                    builder.positiveClickListener = new ResumeDownloadClickListener(UpdatePresenter.this);
                    builder.create(dialog.getOwnerActivity(), dialog.pluginResources).show();
                } else if (msg.what == 1) { // 进度回调
                    downloading = true;
                    String description;
                    // obj must be a non-null Integer; the cast unboxes it.
                    int percent = (int) msg.obj;
                    int splitPercent = 20;
                    int loadingPercent = 70;
                    int decompressPercent = 100;
                    // Stages split at 20 and 70: 0 to 19 is fetching, 20 to 69 loading and 70 to
                    // 99 unpacking. Each label gets 1 to 3 dots from dotCount % 3 + 1, so 45 with
                    // dotCount 4 shows the loading label with two dots. 100, or any value outside
                    // 0 to 99, shows success and clears downloading.
                    if (percent >= 0 && percent < splitPercent) {
                        description = "资源包获取中";
                        for (int i = 0; i < dotCount % 3 + 1; i++) {
                            description = StringHelper.concat(description, ".");
                        }
                    } else if (percent >= splitPercent && percent < loadingPercent) {
                        description = "资源包加载中";
                        for (int i = 0; i < dotCount % 3 + 1; i++) {
                            description = StringHelper.concat(description, ".");
                        }
                    } else if (percent >= loadingPercent && percent < decompressPercent) {
                        description = "资源包解压中";
                        for (int i = 0; i < dotCount % 3 + 1; i++) {
                            description = StringHelper.concat(description, ".");
                        }
                    } else {
                        description = "更新成功!";
                        downloading = false;
                    }
                    // 获取进度
                    String content = percent + "%";
                    // 更新 UI
                    dialog.descriptionView.setText(description);
                    dialog.progressBar.setProgress(percent);
                    dialog.percentView.setText(content);
                } else if (msg.what == 2) { // 回调重试
                    // 更新 UI
                    dialog.progressBar.setProgress(0);
                    dialog.descriptionView.setText("资源包获取中...");
                    // 延时重试
                    handler.postDelayed(retryRunnable, retryDelay);
                } else if (msg.what == 3) { // 回调完成
                    dialog.dismiss();
                    PromptDialog.Builder builder = PromptDialog.createBuilder();
                    builder.title = "更新完成";
                    builder.content = "资源包更新完成!";
                    builder.hideNegativeButton = true;
                    builder.positiveText = "重启插件";
                    builder.positiveClickListener = new RestartClickListener(UpdatePresenter.this);
                    builder.create(dialog.getOwnerActivity(), dialog.pluginResources).show();
                }
            }
        };
    }

    @Override
    public void download() {
        // The controller gets the handler, so the task's results arrive as the messages handled in
        // start.
        DownloadController callback = new DownloadController(handler);
        TaskScheduler.schedule(new DownloadTask(callback, 1), TaskExecutors.getExecutor());
    }

    @Override
    public void cancel() {
        // Only a pending retry is dropped; a download task already scheduled is not touched here.
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDismiss() {
    }
}
