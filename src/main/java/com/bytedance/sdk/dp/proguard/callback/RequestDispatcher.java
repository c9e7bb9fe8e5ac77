/*
 * Gates token requests so at most one is in flight and at most ten are started over the process
 * lifetime. Both fields are static, so the state is shared by every caller. A successful response
 * hands the payload to TokenManager for storage, while a failure only releases the in-flight flag
 * so a later trigger can retry.
 */
package com.bytedance.sdk.dp.proguard.callback;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.dp.AccessTokenApi;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求调度器，用于管理token请求的状态、数量
 */
public class RequestDispatcher {

    /**
     * Counts started requests; nothing here resets it, so once it reaches 10 the check below
     * refuses further token requests.
     */
    private static AtomicInteger attemptCount = new AtomicInteger(0);

    private static AtomicBoolean inFlight = new AtomicBoolean(false);

    /**
     * 触发请求操作
     *
     * @param type 类型，1 为 token 请求
     */
    public static void triggerRequest(int type) {
        switch (type) {
            case 1:
                // 防止重复请求，限制10次内请求
                if (inFlight.compareAndSet(false, true) && attemptCount.get() <= 9) {
                    attemptCount.incrementAndGet();
                    inFlight.set(true);
                    AccessTokenApi.requestToken(new ResponseCallback<DataResponse>() {
                        @Override
                        public void onSuccess(DataResponse data) {
                            handleSuccess((DataResponse) ZeusTransformUtils.preCheckCast(data, DataResponse.class, "com.byted.dpsdkx"));
                        }

                        @Override
                        public void onFailure(int code, String msg, DataResponse data) {
                            handleFailure(code, msg, (DataResponse) ZeusTransformUtils.preCheckCast(data, DataResponse.class, "com.byted.dpsdkx"));
                        }

                        // The flag is cleared before the token is saved, so a new trigger can
                        // proceed while storage is still running.
                        public void handleSuccess(DataResponse data) {
                            inFlight.set(false);
                            TokenManager.getInstance().saveToken(data);
                        }

                        public void handleFailure(int code, String msg, DataResponse data) {
                            inFlight.set(false);
                        }
                    });
                }
                break;
            default:
        }
    }
}
