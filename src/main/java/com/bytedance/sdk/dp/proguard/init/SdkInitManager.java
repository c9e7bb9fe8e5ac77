/*
 * Runs SDK start-up as a graph of InitTask nodes, where each task names the tasks it waits on in
 * its constructor and the gate is the only ancestor of initCrashTask. start() stores the context,
 * config path, config and listener, moves state to INITIALIZING, resets every task and the gate,
 * then opens the gate on the main thread. Crash setup, the plugin version check, config parsing,
 * DevInfo setup, AppLog, did and token form a chain that, together with the resource check and the
 * player and drama preloads, leads into initResultTask. That task calls finishInit, which sets
 * SUCCESS or FAILED, notifies the listener and sends a t_sdk_init event. Tasks hanging off
 * initResultTask then fetch settings, warm caches, load components, replay events and set up
 * AdCLog, sharing data through DevInfo statics, AppConfig and the fields set by start().
 */
package com.bytedance.sdk.dp.proguard.init;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Xml;

import com.byted.dpsdkx.R;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.act.ActRegistry;
import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.impl.DPSdkInstance;
import com.bytedance.sdk.dp.impl.DPSdkStartHelper;
import com.bytedance.sdk.dp.impl.plugin.DPSdkApiReporter;
import com.bytedance.sdk.dp.internal.utils.DPLogger;
import com.bytedance.sdk.dp.proguard.base.ActionStateManager;
import com.bytedance.sdk.dp.proguard.base.ComponentLoader;
import com.bytedance.sdk.dp.proguard.base.CoreInit;
import com.bytedance.sdk.dp.proguard.base.EarlyInit;
import com.bytedance.sdk.dp.proguard.base.TaskNode;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.config.ConfigData;
import com.bytedance.sdk.dp.proguard.crash.CrashCollector;
import com.bytedance.sdk.dp.proguard.draw.OfflineCache;
import com.bytedance.sdk.dp.proguard.draw.PreloadCache;
import com.bytedance.sdk.dp.proguard.drama.DramaManager;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.feed2.DefaultFeedProvider;
import com.bytedance.sdk.dp.proguard.feed2.FeedProvider;
import com.bytedance.sdk.dp.proguard.image.ImageCache;
import com.bytedance.sdk.dp.proguard.interceptor.PartnerInterceptor;
import com.bytedance.sdk.dp.proguard.live.LiveService;
import com.bytedance.sdk.dp.proguard.live.LiveServiceImpl;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.oaid.OaidUpdater;
import com.bytedance.sdk.dp.proguard.plugin.PluginVersionChecker;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.proguard.setting.SettingProvider;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.service.IDPLiveService;
import com.bytedance.sdk.dp.settings.DPGlobalSettings;
import com.bytedance.sdk.dp.utils.ActivityLifecycleHelper;
import com.bytedance.sdk.dp.utils.AdCLogSwitch;
import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.DPSdkUtils;
import com.bytedance.sdk.dp.utils.DPThread;
import com.bytedance.sdk.dp.utils.EnvInfo;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.PluginProcessHelper;
import com.bytedance.sdk.dp.utils.ResourceUtil;
import com.bytedance.sdk.dp.utils.SignUtils;
import com.bytedance.sdk.dp.utils.SpProvider;
import com.bytedance.sdk.dp.utils.Utils;
import com.bytedance.sdk.dp.utils.VerifierSp;
import com.bytedance.sdk.dp.utils.ZeusUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.hangman.verifier.Verifier;
import com.alralin.adclog.AdCLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * SDK 初始化管理
 */

public class SdkInitManager {

    /**
     * IDLE until the first start(), INITIALIZING while the graph runs, then SUCCESS or FAILED as
     * set by finishInit; a later start() from SUCCESS or FAILED runs the whole graph again.
     */
    public enum InitState {
        IDLE, INITIALIZING, FAILED, SUCCESS
    }

    /**
     * Volatile so start() sees the latest value written by finishInit even when the two run on
     * different threads.
     */
    private volatile InitState state = InitState.IDLE;
    /**
     * These four fields are overwritten on every start() call before the state check and are read
     * by the task bodies; startListener must be non-null by the time finishInit runs.
     */
    private Context appContext;
    private String configPath;
    private DPSdkConfig sdkConfig;
    private DPSdk.StartListener startListener;
    /**
     * Root of the task graph: initCrashTask names it as its only ancestor, and start() resets it
     * and then opens it on the main thread.
     */
    private final TaskNode.Gate gate = new TaskNode.Gate();

    /**
     * 内部固定初始化相关任务 start
     */
    // ========== 初始化 Crash ==========
    private final InitTask initCrashTask = new InitTask("InitCrash", gate) {
        @Override
        public Boolean execute() {
            // The wrapped app context is installed into InnerManager first, because later code
            // such as initAppLogTask and reportInitResult reads InnerManager.getContext().
            InnerManager.setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext, "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));

            // Plugin process setup runs only when DPSdkUtils reports that the SDK is running as a
            // plugin.
            if (DPSdkUtils.isRunningPlugin()) {
                PluginProcessHelper.init();
            }
            CrashCollector.init();
            EarlyInit.init();
            NetClient.getInstance()
                    .initClient(Collections.singletonList(
                            PartnerInterceptor.create(DevInfo.sPartner)
                    ));
            CoreInit.init();

            // Default services are registered here so that later lookups, such as the FeedProvider
            // read by the SettingProvider in updateNetTask, find an implementation;
            // LiveServiceImpl is registered under both live interfaces as two separate instances.
            ServiceManager.getInstance().registerDefaultService(LiveService.class,new LiveServiceImpl());
            ServiceManager.getInstance().registerDefaultService(IDPLiveService.class, new LiveServiceImpl());
            ServiceManager.getInstance().registerDefaultService(FeedProvider.class, new DefaultFeedProvider());
            return true;
        }
    };


    /**
     * 检测插件版本
     */
    private final InitTask pluginVersionCheckTask = new InitTask("PluginVersionCheck", initCrashTask) {

        @Override
        public Boolean execute() {
            // A blocked plugin version is uninstalled, and any exception from that is only
            // printed. Outside plugin mode (Utils.IS_P false) the task aborts, the instance
            // restarts through its fallback and execute returns null. In plugin mode it falls
            // through and returns true, so the chain continues.
            if (!PluginVersionChecker.isAllowed()) {
                LG.d("InitTaskPool", "plugin init failed, plugin version in block list");
                try {
                    ZeusUtils.unInstallPlugin(DPSdkUtils.getPluginPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utils.IS_P) {
                    abort();
                    DPSdkInstance.getInstance().reStartFallback();
                    return null;
                }
            }

            return true;
        }
    };

    /**
     * 初始化参数
     */
    private final InitTask initParamsTask = new InitTask("InitParams", pluginVersionCheckTask) {
        @Override
        public Boolean execute() {
            // A null or empty configPath goes to AssertHelper.throwNow; the return after it is
            // reached only if that call returns.
            if (TextUtils.isEmpty(configPath)) {
                AssertHelper.throwNow("config file must not be null");
                return true;
            }
            AppConfig.getInstance().load((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext, "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), configPath);
            ConfigData config = AppConfig.getInstance().getConfig();
            // Required values are checked in the order config, site_id, partner, secure_key,
            // app_id; the site id is saved to DPGlobalSettings before app_id is checked.
            AssertHelper.throwNull(config, "config file must not be null, please check your config file!");

            String siteId = config.siteId;
            AssertHelper.throwEmpty(siteId, "site_id must not be null, please check your config file!");

            String partner = config.partner;
            AssertHelper.throwEmpty(partner, "partner must not be null, please check your config file!");

            String secureKey = config.secureKey;
            AssertHelper.throwEmpty(secureKey, "secure_key must not be null, please check your config file!");

            String appId = config.appId;
            DPGlobalSettings.getInstance().saveSiteId(siteId);
            AssertHelper.throwEmpty(appId, "app_id not must be null, please check your config file!");

            // app_id must parse as a signed long: "12345" passes, while "12a45", or a number above
            // 9223372036854775807, makes parseLong throw, and this is rethrown as
            // IllegalArgumentException carrying the value and EnvInfo.describe().
            try {
                Long.parseLong(appId);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("InitHelperBase: AppId parsing failed, AppId = " + appId + "\n" + EnvInfo.describe());
            }
            LG.d("InitTaskPool", "config file parser success: " + config.toString());
            return true;
        }
    };

    /**
     * 初始化sdk配置
     */
    private final InitTask initSdkConfigTask = new InitTask("InitSdkConfig", initParamsTask) {
        @Override
        public Boolean execute() {

            // Must run after initParamsTask, because getConfig() is dereferenced without a null
            // check; sdkConfig from start() must also be non-null. Config-file credentials and
            // DPSdkConfig options are copied into DevInfo statics that later tasks read.
            DevInfo.sPartner = AppConfig.getInstance().getConfig().partner;
            DevInfo.sSecureKey = AppConfig.getInstance().getConfig().secureKey;
            DevInfo.sAppId = AppConfig.getInstance().getConfig().appId;
            DevInfo.sIsDebug = sdkConfig.isDebug();
            DevInfo.sPrivacyController = sdkConfig.getPrivacyController();
            DevInfo.sImageCacheSize = sdkConfig.getImageCacheSize();
            DevInfo.sLiveConfig = sdkConfig.getLiveConfig();
            DevInfo.sToastController = sdkConfig.getToastController();
            DevInfo.sOldPartner = sdkConfig.getOldPartner();
            DevInfo.sOldUUID = sdkConfig.getOldUUID();
            DevInfo.sContentUUID = sdkConfig.getContentUUID();
            DevInfo.sDisableABTest = sdkConfig.isDisableABTest();
            DevInfo.sIsNewUser = sdkConfig.isNewUser();
            DevInfo.sAliveSeconds = sdkConfig.getAliveSeconds();
            DevInfo.sInterestType = sdkConfig.getInterestType();
            DevInfo.sArticleDetailListFontStyle = sdkConfig.getFontStyle();
            // Valid interest types are 1 to 29, except 15 and 18. An invalid value, for example 15
            // or 30, is only logged and stays in DevInfo.sInterestType.
            if (DevInfo.sInterestType < 1 || DevInfo.sInterestType > 29
                    || DevInfo.sInterestType == 15
                    || DevInfo.sInterestType == 18) {
                LG.e("InitTaskPool", "interest type invalid, type value = " + DevInfo.sInterestType);
            }
            DevInfo.sLuckConfig = sdkConfig.getLuckConfig();

            // The secure key and image cache size are pushed into SignUtils and ImageCache here,
            // and LG.DEBUG follows sdkConfig.isDebug().
            SignUtils.setSecureKey(DevInfo.sSecureKey);
            ImageCache.setMaxSize(DevInfo.sImageCacheSize);
            LG.DEBUG = sdkConfig.isDebug();
            return true;
        }
    };

    /**
     * 初始化AppLog
     */
    private final InitTask initAppLogTask = new InitTask("InitAppLog", initSdkConfigTask) {
        @Override
        public Boolean execute() {
            IAppLogInstance appLog = AppLogHelper.getAppLog();
            // getAppId() is dereferenced directly, so it must return non-null; a repeated start()
            // with an unchanged app id skips init and reuses the AppLog as it is.
            if (!appLog.getAppId().equals(DevInfo.sAppId)) {// 未以当前 AppId 初始化时才初始化
                InitConfig config = new InitConfig(DevInfo.sAppId, "dpsdk");
                config.setUriConfig(0);
                config.setAbEnable(true);
                config.setAutoStart(true);
                // The privacy setters share one try: if one throws, for example because the AppLog
                // in use lacks that setter, the remaining flags are left unset, the error is
                // logged, and init still runs with the config built so far.
                try {
                    config.setMacEnable(DevInfo.getPrivacyController().isCanUseMac());
                    config.setImeiEnable(DevInfo.getPrivacyController().isCanUsePhoneState());
                    config.setOaidEnabled(DevInfo.getPrivacyController().isCanUseOAID());
                    config.setAndroidIdEnabled(DevInfo.getPrivacyController().isCanUseAndroidId());
                    config.setIccIdEnabled(DevInfo.getPrivacyController().isCanUseICCID());
                    config.setSerialNumberEnable(DevInfo.getPrivacyController().isCanUseSerialNumber());
                    config.setGaidEnabled(DevInfo.getPrivacyController().isCanUseGAID());
                    config.setOperatorInfoEnabled(DevInfo.getPrivacyController().isCanUseOperatorInfo());
                } catch (Throwable throwable) {
                    LG.e("InitTaskPool", "Please use the recommended AppLog version");
                    throwable.printStackTrace();
                }
                appLog.init((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), config);
            }

            // OAID observation starts on every run, whether or not AppLog was initialised here.
            OaidUpdater.observeOaid();
            return true;
        }
    };
    /**
     * 检测资源白名单
     */
    private final InitTask resourceCheckTask = new InitTask("ResourceCheck",
            true,
            TaskExecutor.BACKGROUND,
            pluginVersionCheckTask) {

        @Override
        public Boolean execute() {
            LG.d("DPSdkInstance", "start checking resources ");
            // result stays false unless the whole check finishes. Any exception, such as a missing
            // tools:keep attribute or an item without a '/', is caught and leaves the result
            // false.
            boolean result = false;
            InputStream inputStream = null;
            try {
                // Reads the keep list from a raw resource, expecting a root resources element
                // whose tools:keep attribute holds comma-separated resource references.
                inputStream = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext, "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").openRawResource(ZeusTransformUtils.mapRes(R.raw.zeus_keep_res_dpsdk, "raw","zeus_keep_res_dpsdk"));
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, null);
                xmlPullParser.nextTag();
                xmlPullParser.require(XmlPullParser.START_TAG, null, "resources");
                String namespace = xmlPullParser.getNamespace("tools");
                String toolsKeep = xmlPullParser.getAttributeValue(namespace, "keep");
                String[] keepArray = toolsKeep.split(",");
                boolean allFound = true;
                for (String resItem : keepArray) {
                    // Each item is cleaned and split: " @drawable/icon" loses the "@", is trimmed
                    // to "drawable/icon" and splits into type "drawable" and name "icon". The loop
                    // stops at the first resource that checkRes does not find.
                    String[] typeAndName = resItem.replace("@", "").trim().split("/");
                    if (!ResourceUtil.checkRes(typeAndName[0], typeAndName[1])) {
                        DPLogger.e("DPSdkInstance", typeAndName[0] + " " + typeAndName[1] + " " +
                                "" +
                                "not found ! Please check your resource keep whiteList");
                        allFound = false;
                        break;
                    }
                }
                result = allFound;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so the stream is released even when parsing throws.
                IOUtil.closeIOQuietly(inputStream);
            }

            LG.d("DPSdkInstance", "resources checking done, result = " + result);
            return result;
        }

        @Override
        public void onDone() {
            super.onDone();
            Boolean.FALSE.equals(result);
        }
    };
    /**
     * 提前初始化 Player
     */
    public final InitTask initPlayerTask = new InitTask("InitPlayer",
            true,
            TaskExecutor.BACKGROUND,
            initSdkConfigTask
    ) {

        @Override
        public Boolean execute() {

            // Declared with TaskExecutor.BACKGROUND and waits only on initSdkConfigTask, not on
            // the AppLog, did or token tasks.
            VodManager.getInstance().prepare();
            return true;
        }
    };

    /**
     * 预加载剧
     */
    public final InitTask initDramaPreloadTask = new InitTask("InitDramaPreload",
            true,
            TaskExecutor.BACKGROUND,
            initSdkConfigTask
    ) {
        @Override
        public Boolean execute() {
            // Like initPlayerTask, this background task depends only on initSdkConfigTask; it
            // always returns true, so initResultTask never reports a failure because of it.
            DramaManager.preload();

            return true;
        }
    };


    /**
     * 获取did
     */
    public final InitTask getDidTask = new GetDidTask(this, "GetDidTask", initAppLogTask);

    /**
     * 初始化Token
     */
    public final InitTask initTokenTask = new RequestTokenTask(this, "InitToken", initAppLogTask, getDidTask);


    /**
     * 初始化结果
     */
    public final InitTask initResultTask = new InitTask("InitResult", initTokenTask, resourceCheckTask,
            initDramaPreloadTask, initPlayerTask) {
        // Every finished ancestor is checked. A FALSE result from initTokenTask or
        // resourceCheckTask calls finishInit(false) with a message that errorCodeOf maps to 7 or
        // 5; FALSE from the player or drama tasks, or a null result from any ancestor, triggers
        // nothing here.
        @Override
        public void onAncestorFinished(TaskNode ancestor) {
            super.onAncestorFinished(ancestor);
            if (Boolean.FALSE.equals(ancestor.result)) {
                if (ancestor == initTokenTask) {
                    finishInit(false, "获取token失败，请检查网络，并提供抓包信息给技术支持");
                } else if (ancestor == resourceCheckTask) {
                    finishInit(false, "资源校验失败，请先将keep_res.txt中的资源全部加入白名单中");
                }
            }
        }

        @Override
        public Boolean execute() {
            // The success message maps to code 0 in errorCodeOf, and finishInit moves state to
            // SUCCESS.
            finishInit(true, "sdk启动成功");
            return true;
        }
    };

    public final InitTask updateNetTask = new InitTask("UpdateNet", initResultTask) {

        @Override
        public Boolean execute() {
            //noinspection ConstantConditions
            SettingPresenter.getInstance().setConfig(new SettingProvider() {
                @Override
                public boolean isEnabled() {
                    return ((FeedProvider)ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(FeedProvider.class), FeedProvider.class, "com.byted.dpsdkx")).isEnabled();
                }

                @Override
                public Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("vod_version", VersionUtils.getVodVersion());
                    params.put("siteid", AppConfig.getInstance().getSiteId());
                    return params;
                }

                @Override
                public String getPartner() {
                    return DevInfo.sPartner;
                }
            });
            // After settings are requested, the app config is updated and both the offline and
            // preload caches are refreshed, in that order.
            SettingPresenter.getInstance().requestSettings();
            AppConfig.getInstance().update();
            OfflineCache.getInstance().refresh();
            PreloadCache.getInstance().refresh();
            return true;
        }
    };

    /**
     * 获取配置
     */
    public final InitTask initSettingsTask = new InitTask("InitSettingsTask", true, TaskExecutor.BACKGROUND,
            initResultTask) {
        @Override
        public Boolean execute() {
            SettingsManager.init();
            return true;
        }
    };

    /**
     * 预拉原生缓存
     */
    public final InitTask initDrawPreloadTask = new InitTask("InitDrawPreload", true, TaskExecutor.BACKGROUND,
            initSettingsTask, initResultTask) {
        @Override
        public Boolean execute() {
            // The instance is fetched and discarded, so obtaining the PreloadCache is the only
            // effect here; the task waits on initSettingsTask as well as initResultTask.
            PreloadCache.getInstance();
            return true;
        }
    };

    /**
     * verifier 被禁用时尝试重新开启 class verify 校验
     */
    public final InitTask verifyCloseTask = new InitTask("VerifyClose", initResultTask) {
        @Override
        public Boolean execute() {
            // Runs only when the stored flag says class verification is off. A true return from
            // enableClassVerify clears the flag, while false leaves it set. A Throwable is
            // recorded with markCrash and also leaves the flag set, so the next start tries again.
            if (VerifierSp.isVerifierDisabled()) {
                boolean verifierDisabled = false;

                try {
                    verifierDisabled = Verifier.enableClassVerify();
                } catch (Throwable e) {
                    VerifierSp.markCrash();
                    LG.e("InitTaskPool", "verifier: enable class verifier error, msg = [" + e.getMessage() + "]");
                }

                if (verifierDisabled) {
                    LG.d("InitTaskPool", "verifier: enable success.");
                    VerifierSp.setVerifierDisabled(false);
                } else {
                    LG.d("InitTaskPool", "verifier: enable failed.");
                }
            }

            return true;
        }
    };


    /**
     * 初始化组件
     */
    public final InitTask initComponentTask = new InitTask("InitComponent", initResultTask) {
        @Override
        public Boolean execute() {
            ActRegistry.init();
            ActionStateManager.init();
            ComponentLoader.getInstance().load();
            return true;
        }
    };

    /**
     * 上报插件注册事件并注册页面生命周期回调
     */
    public final InitTask sendLogTask = new InitTask("SendLog", initResultTask) {
        @Override
        public Boolean execute() {
            // Both plugin-registration events are replayed, start before finish, before the
            // lifecycle callback is added.
            reportEvent("video_plugin_register_start");
            reportEvent("video_plugin_register_finish");
            registerLifecycleCallback();
            return true;
        }

        private void reportEvent(String eventName) {
            // Every stored parameter entry for the event is parsed and sent. The first entry that
            // is not valid JSON stops the loop, and the stored params are cleared in finally
            // either way, so the same entries are not sent again.
            try {
                JSONArray eventParamsArray = DPSdkApiReporter.getInstance().getEventParams(eventName);
                for (int i = 0; i < eventParamsArray.length(); i++) {
                    JSONObject eventParams = new JSONObject(eventParamsArray.optString(i));
                    com.bytedance.sdk.dp.proguard.json.EventLogger.EventSender.send(eventName, null, eventParams, null);
                }
            } catch (JSONException ignored) {
            } finally {
                DPSdkApiReporter.getInstance().clear(eventName);
            }
        }

        private void registerLifecycleCallback() {
            ActivityLifecycleHelper helper = ActivityLifecycleHelper.getInstance();
            helper.registerCallback(new ActivityLifecycleHelper.DefaultActivityLifecycleCallback() {

                @Override
                public void onActivityStopped(Activity activity) {
                    LG.i("InitTaskPool", "activity -> " + ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx") + " onStopped, isForeground = " + helper.isForeground());
                    // When helper reports that the app is no longer in the foreground after an
                    // activity stops, dpRedPointKey in the default SpProvider store is set to
                    // false.
                    if (!helper.isForeground()) {
                        SpProvider.getDefault().put("dpRedPointKey", false);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LG.i("InitTaskPool", "activity -> " + ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx") + " onStarted, isForeground = " + helper.isForeground());
                }
            });
        }

    };

    /**
     * Waits for GetDid because the did is passed to initCloudMessage, and for InitSettingsTask
     * because the switch is kept with the cached settings.
     */
    public final InitTask initAdcLogTask = new InitTask("InitAdcLog", getDidTask, initResultTask, initSettingsTask) {
        @Override
        public Boolean execute() {
            // Runs only when AdCLogSwitch is on. Any exception from the two AdCLog calls is
            // printed, and the task still returns true.
            if (AdCLogSwitch.isEnabled()) {
                try {
                    AdCLog.initAdCLog((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext, "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                    AdCLog.initCloudMessage((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext, "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), AppLogHelper.getAppLog().getDid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };


    /**
     * 内部固定初始化相关任务 end
     */

    private final List<InitTask> allTasks = Arrays.asList(
            // 初始化 Crash
            initCrashTask,
            // 插件版本检测
            pluginVersionCheckTask,
            // 初始化配置参数
            initParamsTask,
            // 初始化AppLog
            initAppLogTask,
            // 初始化 Config
            initSdkConfigTask,
            // 检测资源白名单
            resourceCheckTask,
            // 初始化 Player
            initPlayerTask,
            // 初始化预加载剧
            initDramaPreloadTask,
            // 获取did
            getDidTask,
            // 初始化Token
            initTokenTask,
            // 初始化结果
            initResultTask,
            // 初始化adclog
            initAdcLogTask,

            updateNetTask,
            // 获取配置
            initSettingsTask,
            // 预拉原生缓存
            initDrawPreloadTask,
            // 初始化组件
            initComponentTask,
            // 尝试重新开启 verify 校验
            verifyCloseTask,
            // 上报事件
            sendLogTask
    );

    // 待完成任务列表
    private final List<InitTask> pendingTasks = new ArrayList<>(allTasks);

    public void start(
            Context context,
            String configPath,
            DPSdkConfig sdkConfig,
            DPSdk.StartListener startListener
    ) {
        // The context and listener pass through the wrapper before they are stored, so the task
        // bodies see the wrapped objects.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        startListener = (DPSdk.StartListener) ZeusTransformUtils.wrapperContextForParams(startListener, DPSdk.StartListener.class, "com.byted.dpsdkx");
        // Fields are overwritten before the state is checked, so a call made while INITIALIZING
        // still replaces the listener that finishInit will notify.
        this.appContext = context;
        this.configPath = configPath;
        this.sdkConfig = sdkConfig;
        this.startListener = startListener;
        // From SUCCESS the listener is told at once and the graph runs again, so the listener
        // receives a second onStartComplete when finishInit runs. IDLE and FAILED fall straight
        // through to a fresh run.
        switch (state) {
            case INITIALIZING: // 初始化中
                LG.d("InitTaskPool", "sdk is initializing");
                return;
            case SUCCESS: // 初始化成功，回调后重新走初始化
                startListener.onStartComplete(true, "sdk启动成功");
                break;
            case FAILED: // 初始化失败，继续走重试
                break;
        }

        // 开始初始化
        state = InitState.INITIALIZING;
        // Every task is reset before the gate is reset and reopened. Opening happens on the main
        // thread, directly when already on it and otherwise through DPThread.runOnUiThread.
        runAllTasks();
        gate.reset();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            gate.open();
        } else {
            DPThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gate.open();
                }
            });
        }
    }

    private void runAllTasks() {
        // Only resets each task in list order; it does not run any task itself.
        for (InitTask task : allTasks) {
            ((InitTask) ZeusTransformUtils.preCheckCast(task, InitTask.class, "com.byted.dpsdkx")).reset();
        }
    }

    public void finishInit(boolean success, String msg) {
        if (success) {
            // State is written before the listener is called, so a start() issued from inside
            // onStartComplete sees SUCCESS or FAILED rather than INITIALIZING.
            state = InitState.SUCCESS;
        } else {
            state = InitState.FAILED;
        }
        startListener.onStartComplete(success, msg);
        reportInitResult(success, msg);
    }

    private void reportInitResult(boolean success, String msg) {
        // If InnerManager holds no context, the package name is reported as an empty string.
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        String packageName = context != null ? ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                context.getApplicationContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).getPackageName() : "";
        // Cost is measured from DPSdkStartHelper.sStartTime: a start time of 10000 ms and a finish
        // at 12500 ms give an init_cost of 2500. The start time is set to -1 after the event is
        // sent.
        long initCost = SystemClock.elapsedRealtime() - DPSdkStartHelper.sStartTime;
        // is_activate stays 1 until an init has succeeded once, because saveInitSuccess runs only
        // at the end of a successful report.
        int isNewUser = DPGlobalSettings.getInstance().getHasInitSuccess() ? 0 : 1;
        EventBuilder.create(null, "t_sdk_init", null, null)
                .putString("package_name", packageName)
                .putString("init_result", success ? "1" : "0")
                .putString("error_msg", msg)
                .putInt("code", errorCodeOf(msg))
                .putLong("init_cost", initCost)
                .putInt("is_activate", isNewUser)
                .putInt("is_request_token", TokenManager.getInstance().isRefreshing() ? 1 : 0)
                .putInt("is_plugin", Utils.IS_P ? 1 : 0)
                .putString("verifier_disabled", VerifierSp.isVerifierDisabled() ? "1" : "0")
                .send();
        LG.i("InitTaskPool", "Init result: cost = " + initCost + ", is_activate = " + isNewUser + ", is_request_token = " + TokenManager.getInstance().isRefreshing());
        DPSdkStartHelper.sStartTime = -1L;
        if (success) {
            DPGlobalSettings.getInstance().saveInitSuccess();
        }
    }

    /**
     * Maps the exact message text to a numeric code: "sdk启动成功" gives 0, the resource-check message
     * gives 5, the token message gives 7, and any other text, including a known message with extra
     * characters appended, gives -1.
     */
    private int errorCodeOf(String msg) {
        int code;
        switch (msg) {
            case "sdk启动成功":
                code = 0;
                break;
            case "sdk未初始化，请先初始化sdk之后再启动sdk":
                code = 1;
                break;
            case "广告sdk未初始化成功，请在广告sdk初始化成功后再初始化内容sdk":
                code = 2;
                break;
            case "广告sdk版本不符合要求，推荐版本为":
                code = 3;
                break;
            case "sdk配置文件解析失败":
                code = 4;
                break;
            case "资源校验失败，请先将keep_res.txt中的资源全部加入白名单中":
                code = 5;
                break;
            case "类加载失败":
                code = 6;
                break;
            case "获取token失败，请检查网络，并提供抓包信息给技术支持":
                code = 7;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    public static SdkInitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the singleton until getInstance first touches it, and JVM
     * class initialisation makes that creation happen only once across threads.
     */
    private static class SingletonHolder {

        private static final SdkInitManager INSTANCE = new SdkInitManager();
    }
}
