/*
 * Starts the SDK with the demo config, then calls product search through HostExample and each
 * setter on the update object. Each call is checked against the state it should reach: the
 * products in the search response, the token and user-info managers, and the tracker's client
 * extra.
 */
package com.bytedance.sdk.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.UserInfoManager;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.tracker.ActionTracker;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's calls besides widgets: product search from the factory, and the update API.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApiTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void productSearchAndUpdateCalls() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(context));

        String found = HostExample.searchProducts(new JSONObject().put("keyword", "RUNNING"));
        assertTrue(found, found.startsWith("loaded: "));
        // substring(8) drops the 8-character "loaded: " prefix and leaves the JSON body.
        JSONArray products = new JSONObject(found.substring(8)).getJSONObject("data").getJSONArray("products");
        assertEquals(2, products.length());
        assertEquals("p1001", products.getJSONObject(0).getString("product_id"));
        assertEquals("p1002", products.getJSONObject(1).getString("product_id"));
        // An empty keyword gives error code 22 and a message instead of a result.
        assertEquals("error 22: missing parameter: keyword",
                HostExample.searchProducts(new JSONObject().put("keyword", "")));

        IDPUpdate update = DPSdk.update();
        update.setPersonalRec(false);
        assertFalse(update.getPersonRec());
        assertEquals(TokenManager.getInstance().getToken(), update.getToken());
        update.setAvatarAndUserName(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "Ann");
        // The name set through update is read back for id 0L, and clearing it leaves "".
        assertEquals("Ann", UserInfoManager.getInstance().getName(0L));
        update.clearAvatarAndUserName();
        assertEquals("", UserInfoManager.getInstance().getName(0L));
        Map<String, String> luck = new HashMap<>();
        luck.put("from_luckycat", "2");
        update.setExtraFromLuckycat(luck);
        // Only the value "1" turns luckycat on. "2" gives false, "1" gives true, and a later empty
        // map leaves the earlier true in place.
        assertFalse(update.getLuckycatInfo());
        luck.put("from_luckycat", "1");
        update.setExtraFromLuckycat(luck);
        assertTrue(update.getLuckycatInfo());
        update.setExtraFromLuckycat(new HashMap<String, String>());
        assertTrue(update.getLuckycatInfo());
        // FROM_24_TO_30 reaches the tracker as age 3 in the client extra JSON.
        update.setUserLabel(DPUserAge.FROM_24_TO_30, null);
        assertEquals(3, new JSONObject(ActionTracker.getInstance().getClientExtra()).getInt("age"));
    }
}
