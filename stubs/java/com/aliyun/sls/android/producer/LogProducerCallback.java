// Stand-in for com.aliyun.sls.android.producer.LogProducerCallback (Aliyun SLS Android producer):
// the client reports each send result through it.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
