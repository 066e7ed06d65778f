package com.alibaba.apmplus.agent.android.instrumentation.net;

import java.util.List;
import java.util.Map;

/**
 * One HTTP transaction as the reporter reads it. errorCode is -1 when the request got a response.
 */
public class TransactionData {
    private String url;
    private String httpMethod;
    private int statusCode;
    private int errorCode = -1;
    private Map<String, List<String>> requestHeader;
    private Map<String, List<String>> responseHeader;
    private String requestBody;
    private String responseBody;
    private String requestBodyFile;
    private String responseBodyFile;
    private String context;
    private long bytesSent;
    private long bytesReceived;
    private long timestamp;
    private long startTime;
    private long totalTime;
    private Throwable throwable;

    public String getUrl() { return url; }
    public String getHttpMethod() { return httpMethod; }
    public int getStatusCode() { return statusCode; }
    public int getErrorCode() { return errorCode; }
    public Map<String, List<String>> getRequestHeader() { return requestHeader; }
    public Map<String, List<String>> getResponseHeader() { return responseHeader; }
    public String getRequestBody() { return requestBody; }
    public String getResponseBody() { return responseBody; }
    public String getRequestBodyFile() { return requestBodyFile; }
    public String getResponseBodyFile() { return responseBodyFile; }
    public String getContext() { return context; }
    public long getBytesSent() { return bytesSent; }
    public long getBytesReceived() { return bytesReceived; }
    public long getTimestamp() { return timestamp; }
    public long getStartTime() { return startTime; }
    public long getTotalTime() { return totalTime; }
    public Throwable getThrowable() { return throwable; }

    @Override
    public String toString() {
        return "[url:" + url + "][httpMethod:" + httpMethod + "][statusCode:" + statusCode + "][errorCode:" + errorCode
                + "][bytesSent:" + bytesSent + "][bytesReceived:" + bytesReceived + "][totalTime:" + totalTime + "]";
    }
}
