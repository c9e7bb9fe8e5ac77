/*
 * Sets up a plugin's application on the Zeus application base: when the base context is attached,
 * it hands the superclass a context built by ZeusTransformUtils for the package name
 * "com.byted.dpsdkx", then registers eight stub activity names, each paired with one activity
 * class name and that same package name.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

import com.bytedance.pangle.ZeusApplication;
import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPPluginApplication extends ZeusApplication {

    /**
     * Wraps the base context for the plugin package and maps the host stub activities
     * to the plugin activities they stand in for.
     */
    @Override
    public void attachBaseContext(Context base) {
        // The base parameter is reassigned before the superclass call, so super.attachBaseContext
        // receives the wrapped context and the original one is not kept.
        base = (Context) ZeusTransformUtils.wrapperContextForParams(base, Context.class,"com.byted.dpsdkx");
        super.attachBaseContext(base);
        // Each stub name is the package prefix joined to a class path, so the first one is
        // "com.bytedance.sdk.dp.stub.activity.Stub_SingleTop_Portrait_AppCompatActivity1"; stubs 1
        // to 7 are single-top portrait, and each takes a one-element array.
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity1", new String[]{"com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity2", new String[]{"com.bytedance.sdk.dp.host.act.DPAuthor2Activity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity3", new String[]{"com.bytedance.sdk.dp.host.act.DPBrowserActivity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity4", new String[]{"com.bytedance.sdk.dp.host.act.DPDrawPlayActivity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity5", new String[]{"com.bytedance.sdk.dp.host.act.DPReportActivity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity6", new String[]{"com.bytedance.sdk.dp.host.act.DPHomePageActivity",}, "com.byted.dpsdkx");
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_SingleTop_Portrait_AppCompatActivity7", new String[]{"com.bytedance.sdk.dp.host.act.DPSearchActivity",}, "com.byted.dpsdkx");
        // Only this last stub uses the standard name with a T suffix; its array holds just the
        // news detail activity.
        ZeusTransformUtils.registerZeusActivityStub("com.bytedance.sdk.dp" + ".stub.activity.Stub_Standard_Portrait_AppCompatActivity_T", new String[]{"com.bytedance.sdk.dp.host.act.DPNewsDetailActivity",}, "com.byted.dpsdkx");
    }
}
