// Stand-in for HMS's com.huawei.hms.common.internal.TaskApiCall: one service request (API uri and
// JSON body) whose subclass turns the service's reply into the result of a task.
package com.huawei.hms.common.internal;

import com.huawei.e.a.g;

public abstract class TaskApiCall<ClientT, ResultT> {
    private final String uri;
    private final String requestJson;
    private final String transactionId;

    protected TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public abstract int getMinApkVersion();

    protected abstract void doExecute(ClientT client, ResponseErrorCode errorCode, String jsonResp,
                                      g<ResultT> source);

    /** Hands the service's reply to doExecute, which completes source. */
    public final void onResponse(ClientT client, ResponseErrorCode errorCode, String jsonResp, g<ResultT> source) {
        doExecute(client, errorCode, jsonResp, source);
    }
}
