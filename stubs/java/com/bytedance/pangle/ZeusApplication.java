// Stand-in for the plug-in framework's Application class (outside code, not served by any registry).
// Without a plug-in host it is a plain Application.
package com.bytedance.pangle;

import android.app.Application;

public class ZeusApplication extends Application {
}
