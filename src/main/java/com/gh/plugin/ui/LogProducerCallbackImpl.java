/*
 * Receives the outcome of each upload from the Aliyun SLS log producer, which calls onCall with a
 * status code, a request id, an error message and the raw and compressed sizes.
 */
package com.gh.plugin.ui;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerResult;

/**
 * Receives reports about the upload process result.
 */
public class LogProducerCallbackImpl
implements LogProducerCallback
{
    public LogProducerCallbackImpl(AnalyticsTracker host) {
    }

    @Override
    public void onCall(final int code, final String requestId, final String errMsg, final int rawSize, final int compressedSize) {
        // The numeric status code is converted to a LogProducerResult value.
        LogProducerResult.fromInt(code);
    }

}
