package com.bytedance.sdk.dp.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import contentserver.ContentServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, under Robolectric: starts the content server's stand-in, writes the SDK's
 * config file, starts the SDK and prints the result.
 * Options: -Dapp_id=... and -Dpartner=... go into the config file.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static ContentServer server;

    /**
     * One content server per run: the SDK keeps the host it first talked to.
     */
    public static synchronized ContentServer server() {
        if (server == null) {
            server = ContentServer.start(0);
            System.setProperty("dpsdk.host", server.baseUrl());
        }
        return server;
    }

    public static File writeConfig(Context context, String appId, String partner) throws IOException {
        File config = new File(context.getFilesDir(), "dpsdk_config.json");
        String json = "{\"site_id\":\"5000001\",\"partner\":\"" + partner
                + "\",\"secure_key\":\"7c3e91a4d25f4b08a6e1f0c93b58d7e2\",\"app_id\":\"" + appId + "\"}";
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return config;
    }

    /**
     * Starts the SDK and runs the main thread until the start listener hears the result.
     */
    public static String startSdk(Context context, File config) throws InterruptedException {
        final String[] result = new String[1];
        DPSdk.start(context, config.getPath(), new DPSdkConfig.Builder().build(),
                (success, message) -> result[0] = (success ? "start succeeded: " : "start failed: ") + message);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0] == null ? "start did not finish" : result[0];
    }

    @Test
    public void run() throws Exception {
        System.out.println("content server: " + server().baseUrl());
        Context context = ApplicationProvider.getApplicationContext();
        File config = writeConfig(context, System.getProperty("app_id", "5001"), System.getProperty("partner", "dpsdk_demo"));
        try {
            System.out.println(startSdk(context, config));
        } catch (IllegalArgumentException e) {
            System.out.println("start failed: " + e.getMessage());
        }
    }
}
