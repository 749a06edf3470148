/*
 * Shows the progress of an update in a dialog. The constructor wires an UpdatePresenter to this
 * dialog with a one-second retry delay and a poll task, and submits a check task to the IO
 * executor. The poller starts on create and on start, its pending poll is dropped on pause, and it
 * is stopped when the dialog closes.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;

public class UpdateProgressDialog extends BaseDialog {

    public TextView titleView;
    public TextView descriptionView;
    public TextView percentView;
    public ProgressBar progressBar;

    public final PluginResources dialogStyle = resources;

    public final UpdatePresenter progressPoller = new UpdatePresenter();

    public UpdateProgressDialog(Activity activity, PluginResources resources) {
        super(activity, resources, 13);
        this.progressPoller.dialog = this;
        this.progressPoller.retryDelay = 1000L;
        this.progressPoller.retryRunnable = new UpdatePollTask(this.progressPoller);
        // The check task is submitted as soon as the dialog is constructed, before it is created
        // or shown.
        TaskScheduler.submit(new UpdateCheckTask(this.progressPoller), IoExecutor.get());
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The poller starts only when the inherited shown flag is set.
        if (!this.shown) {
            return;
        }

        progressPoller.start();
    }

    @Override public boolean initViews() {
        try {
            setContentView(dialogStyle.inflateView(true, R.layout.dialog_prompt_nbzip_update));
            RelativeLayout maskLayout = findViewById(R.id.rl_mask);
            ConstraintLayout rootLayout = findViewById(R.id.rl_root);
            titleView = findViewById(R.id.tv_title);
            descriptionView = findViewById(R.id.tv_download_progress_description);
            percentView = findViewById(R.id.tv_download_progress_percent);
            progressBar = findViewById(R.id.progress_horizontal);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    @Override public void start() {
        progressPoller.start();
    }
    @Override public void onResume() {
        super.onResume();
    }
    /**
     * Only the queued retry is removed; the poller is not stopped, and start() starts it again.
     */
    @Override public void onPause() {
        // Stop the pending progress poll
        UpdatePresenter presenter = this.progressPoller;
        presenter.handler.removeCallbacks(presenter.retryRunnable);
    }
    @Override public void onClosed() {
        super.onClosed();
        // The superclass close runs first, then the poller is stopped for good.
        progressPoller.stop();
    }
}
