/*
 * Checks that Robolectric creates the manifest's application as a DPPluginApplication with a base
 * context attached and the expected package name.
 */
package com.bytedance.sdk.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DPPluginApplicationTest {

    @Test
    public void manifestApplicationIsCreatedWithItsBaseContext() {
        // Under Robolectric the application context is the Application instance itself, so its
        // class can be checked directly.
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof DPPluginApplication);
        assertNotNull(app.getBaseContext());
        assertEquals("com.byted.dpsdkx", app.getPackageName());
    }
}
