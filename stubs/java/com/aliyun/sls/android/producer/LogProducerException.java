// Stand-in for com.aliyun.sls.android.producer.LogProducerException (Aliyun SLS Android
// producer). The real SDK throws it when its native client cannot be set up.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
