/*
 * Runs three starts through HostExample, each with a config written for its case. Each start is
 * checked by its result text, DPSdk state and the code on the last t_sdk_init analytics event. The
 * a_, b_ and c_ prefixes make NAME_ASCENDING run the cases in that order.
 */
package com.bytedance.sdk.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.alralin.adclog.AdLogger;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's start against the content server's stand-in. The SDK is one per process, so the
 * cases run in order: a refused token, a start that succeeds, then a broken config; the remote log
 * stays off, as the content server's settings say.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkStartTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void a_startFailsWithTokenCodeWhenServerRefusesToken() throws Exception {
        HostExample.server();
        String result = HostExample.startSdk(context, HostExample.writeConfig(context, "5001", "unknown_partner"));
        assertEquals("start failed: 获取token失败，请检查网络，并提供抓包信息给技术支持", result);
        // A refused token is recorded as code 7 on the init event.
        assertEquals(7, lastInitEvent().params.getInt("code"));
    }

    @Test
    public void b_startSucceedsAndTokenIsKnownToServer() throws Exception {
        String result = HostExample.startSdk(context, HostExample.writeConfig(context, "5001", "dpsdk_demo"));
        assertEquals("start succeeded: sdk启动成功", result);
        assertTrue(DPSdk.isStartSuccess());
        // The server must know a user for the token the SDK now holds.
        assertNotNull(HostExample.server().userForToken(TokenManager.getInstance().getToken()));
        // A successful start is recorded as code 0.
        assertEquals(0, lastInitEvent().params.getInt("code"));
    }

    @Test
    public void c_nonNumericAppIdFailsInInitParamsAndALaterStartRunsWithRemoteLogOff() throws Exception {
        String result = HostExample.startSdk(context, HostExample.writeConfig(context, "12a", "dpsdk_demo"));
        // An app id that is not numeric fails while the init params are parsed. startsWith allows
        // further text after this message.
        assertTrue(result, result.startsWith("start failed: InitHelperBase: AppId parsing failed, AppId = 12a"));
        assertEquals("start succeeded: sdk启动成功",
                HostExample.startSdk(context, HostExample.writeConfig(context, "5001", "dpsdk_demo")));
        // The remote log stays off because no adclog switch is set by these cases.
        assertFalse(AdLogger.initialized);
    }

    private static IAppLogInstance.Event lastInitEvent() {
        // Keeps the last t_sdk_init among all recorded events, so the checked event belongs to the
        // most recent start. The test fails if there is none.
        IAppLogInstance.Event last = null;
        for (IAppLogInstance.Event event : AppLog.getInstance().getEvents()) {
            if ("t_sdk_init".equals(event.name)) {
                last = event;
            }
        }
        assertNotNull("no t_sdk_init event", last);
        return last;
    }
}
