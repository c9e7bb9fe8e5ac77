/*
 * Drives the remote-log module end to end through HostExample. The first two tests turn it on with
 * a server setting and a restart, then check the upload payload and the replies to commands. The
 * last test runs LogCleanupTask directly on files with set ages in the app's files directory.
 */
package com.alralin.adclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.example.HostExample;
import java.io.File;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the adclog switch on in the content server's settings, the next start's InitAdcLog task
 * starts the remote log and the command channel: a logged line reaches the content server's uploads (gzip), a route command fed to the
 * command server opens its scheme through RouteHandler, and the cleanup deletes only old logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCLogTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void loggedLineIsUploadedAndRouteCommandOpensItsScheme() throws Exception {
        HostExample.server().putSetting("adclog_switch", 1);
        HostExample.startRemoteLog(context);
        assertTrue(AdLogger.initialized);

        // The nanoTime suffix makes the line unique, so finding it in the upload shows it came
        // from this call and not from an earlier test's log.
        String line = "adclog test line " + System.nanoTime();
        // uploadLog returns the server's JSON, and only the first entry of its data array is
        // checked.
        JSONObject upload = new JSONObject(HostExample.uploadLog(line)).getJSONArray("data").getJSONObject(0);
        assertTrue(upload.getString("content"), upload.getString("content").contains(line));
        assertTrue(upload.getBoolean("gzip"));
        assertEquals("android", upload.getJSONObject("fields").getString("device_platform"));
        assertEquals("5001", upload.getJSONObject("fields").getString("aid"));

        // Two replies are expected. The first carries the outcome, with executed true and code 0
        // once the scheme was opened.
        List<String> replies = HostExample.feedCommand("route", "{\"schema\":\"https://example.org/promo\"}");
        assertEquals(replies.toString(), 2, replies.size());
        JSONObject outcome = new JSONObject(replies.get(0));
        assertTrue(outcome.getBoolean("executed"));
        assertEquals(0, outcome.getInt("code"));
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here to check its data URI.
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://example.org/promo", String.valueOf(opened.getData()));

        // Without a schema the command is refused with code -1.
        List<String> refused = HostExample.feedCommand("route", "{}");
        assertEquals(-1, new JSONObject(refused.get(0)).getInt("code"));
    }

    @Test
    public void routeCommandForASchemeNoAppHandlesIsAnsweredWithoutCrashingTheHost() throws Exception {
        HostExample.server().putSetting("adclog_switch", 1);
        HostExample.startRemoteLog(context);
        // Waits for the start pass still running, whose InitAdcLog gives the command channel this test's context.
        HostExample.startDemoSdk(context);
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // opening this scheme fails. The test passes only if the command still gets two replies
        // and reports executed.
        shadowOf((Application) context).checkActivities(true);
        List<String> replies = HostExample.feedCommand("route", "{\"schema\":\"nosuchapp://promo\"}");
        assertEquals(replies.toString(), 2, replies.size());
        assertTrue(new JSONObject(replies.get(0)).getBoolean("executed"));
    }

    @Test
    public void cleanupDeletesOnlyOldLogs() throws Exception {
        File logs = new File(context.getFilesDir(), "logs");
        File uploaded = new File(context.getFilesDir(), "uploaded");
        logs.mkdirs();
        uploaded.mkdirs();
        // Files 8 days old in logs and 2 days old in uploaded must be deleted, and files 0 days
        // old in both directories must be kept.
        File oldLog = touch(new File(logs, "adclog_20200101.log"), 8);
        File newLog = touch(new File(logs, "adclog_20200108.log"), 0);
        File oldSent = touch(new File(uploaded, "adclog_20200101.log.1"), 2);
        File newSent = touch(new File(uploaded, "adclog_20200108.log.2"), 0);
        new LogCleanupTask(logs.getPath(), uploaded.getPath()).run();
        assertFalse(oldLog.exists());
        assertTrue(newLog.exists());
        assertFalse(oldSent.exists());
        assertTrue(newSent.exists());
    }

    private static File touch(File file, int daysOld) throws Exception {
        file.createNewFile();
        // The extra second puts the file just past the whole number of days. 24L keeps the product
        // in long arithmetic: 8 days is 691,200,000 ms plus 1,000.
        file.setLastModified(System.currentTimeMillis() - daysOld * 24L * 60 * 60 * 1000 - 1000);
        return file;
    }
}
