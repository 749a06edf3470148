// Stand-in for com.aliyun.sls.android.producer.LogProducerClient (Aliyun SLS Android producer).
// The real client batches logs in its native library and uploads them to the SLS endpoint. This
// one sends nothing: it keeps every log it is given in the process-wide `SENT`, in order, where
// tests read them, and reports each add as OK to the callback.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogProducerClient {
    public static final List<Log> SENT = Collections.synchronizedList(new ArrayList<Log>());

    public final LogProducerConfig config;
    public final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config must not be null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        SENT.add(log);
        if (callback != null) {
            callback.onCall(LogProducerResult.LOG_PRODUCER_OK.ordinal(), "", "", 0, 0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
