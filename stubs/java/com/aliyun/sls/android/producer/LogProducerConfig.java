// Stand-in for com.aliyun.sls.android.producer.LogProducerConfig (Aliyun SLS Android producer).
// The real config lives in the SDK's native library; this one only keeps the values given, for
// the stand-in LogProducerClient and for tests.
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    public final String endpoint;
    public final String project;
    public final String logstore;
    public final String accessKeyId;
    public final String accessKeySecret;
    public int packetLogBytes;
    public int packetLogCount;
    public int packetTimeout;
    public int maxBufferLimit;
    public int sendThreadCount;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret) throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore must not be null");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void setPacketLogBytes(int num) {
        packetLogBytes = num;
    }

    public void setPacketLogCount(int num) {
        packetLogCount = num;
    }

    public void setPacketTimeout(int num) {
        packetTimeout = num;
    }

    public void setMaxBufferLimit(int num) {
        maxBufferLimit = num;
    }

    public void setSendThreadCount(int num) {
        sendThreadCount = num;
    }
}
