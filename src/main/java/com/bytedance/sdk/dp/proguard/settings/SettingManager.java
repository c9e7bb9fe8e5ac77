/*
 * Singleton that ties a settings client and loader together, reports app and module information to
 * the settings service, and passes each loaded settings JSON to registered listeners. Startup goes
 * through scheduleInit, which after a delay on the main thread waits for a device id if an app log
 * client exists but has none yet. It then creates the instance, sends the report and sets the
 * client flags. Settings arrive through oNotify, which caches them in a static field so that
 * listeners added later get the latest copy at once. The listener list and the cache are guarded
 * by the class lock.
 */
package com.bytedance.sdk.dp.proguard.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.applog.DeviceIdCallback;
import com.bytedance.sdk.dp.proguard.config.SettingsClient;
import com.bytedance.sdk.dp.proguard.config.SettingsLoader;
import com.bytedance.sdk.dp.proguard.config.SettingsObserver;
import com.bytedance.sdk.dp.proguard.logger.Logger;
import com.pandora.common.env.Env;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//配置更新管理
public class SettingManager implements SettingsObserver {
  private static SettingManager instance;
  private static String TAG = "TTVideoSettingManager";
  private SettingsClient client;
  private SettingsLoader loader;
  private Context context;

  private static ArrayList<UpdateListener> listeners = new ArrayList<>();
  /**
   * Last settings taken from the loader; null until the first mode 0 update with settings.
   */
  private static JSONObject cachedSettings = null;

  public static void addListener(UpdateListener listener) {
    listener = (UpdateListener) ZeusTransformUtils.wrapperContextForParams(listener, UpdateListener.class, "com.byted.dpsdkx");
    synchronized (SettingManager.class) {
      // A listener added after settings have loaded gets the cached copy right away. This happens
      // under the same class lock oNotify uses, so no update can slip between this replay and
      // registration.
      if (cachedSettings != null) {
        listener.onUpdated(cachedSettings);
      }
      // contains uses equals, so registering the same listener twice still notifies it only once
      // per update.
      if (listeners != null && !listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  @Override
  public void oNotify(int mode) {
    // Only mode 0 refreshes the cache. If the loader has no settings yet, the cache is reset to
    // null and no listener is called.
    if (mode == 0) {
      synchronized (SettingManager.class) {
        cachedSettings = loader.settings;
        if (cachedSettings == null) {
          return;
        }
        Logger.debug(TAG, "settings update json:" + cachedSettings.toString());

        if (listeners == null) {
          return;
        }
        // Listeners run on the notifying thread while the class lock is held, so a slow listener
        // also blocks addListener.
        for (Object listener : listeners) {
          ((UpdateListener)ZeusTransformUtils.preCheckCast(listener, UpdateListener.class, "com.byted.dpsdkx")).onUpdated(cachedSettings);
        }
      }
    }
  }

  public static void setEnabled(boolean enabled) {
    if (instance != null) {
      // Does nothing until getInstance has created the singleton; the argument sets only
      // persistence, while fetching is set to false.
      instance.client.setFetchEnabled(false);

      instance.client.setPersistEnabled(enabled);
    }
  }

  /**
   * Synchronized so that concurrent first callers still create a single instance; context
   * arguments passed after that are ignored.
   */
  public static synchronized SettingManager getInstance(Context context) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
    if (instance == null) {
      instance = new SettingManager(context);
    }
    return instance;
  }

  private SettingManager(Context context) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
    this.context = ZeusTransformUtils.wrapperContext(context, "com.byted.dpsdkx");
    client = SettingsClient.getInstance(this.context);
    SettingsClient.setHost("settings-host.example");
    // If loading throws JSONException, loader stays null and this instance is not registered as
    // the loader's observer.
    try {
      loader = SettingsLoader.load(this.context);
      loader.setAutoUpdate(false);
      loader.setObserver(this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void scheduleInit() {
    // Runs on the main looper 3000 ms after the call, with the application context taken from Env.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(Env.getApplicationContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        initWhenReady(context);
      }
    }, 3000);
  }

  private static void initWhenReady(Context context) {
    final Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
    // With no app log client, settings start at once. With a client whose device id is still
    // empty, start waits for the device id callback so the report can include the id.
    if (Env.getAppLogClient() == null) {
      initSettings(context1);
    } else if (TextUtils.isEmpty(Env.getAppLogClient().a())) { //等待did生成
      Env.getAppLogClient().a(new DeviceIdCallback() {
        final Context context;

        {
          context = (Context) ZeusTransformUtils.wrapperContextForParams(context1, Context.class, "com.byted.dpsdkx");
        }

        @Override
        public void onDeviceIdLoaded(String did) {
          initSettings(context);
        }
      });
    } else {
      initSettings(context1);
    }
  }

  private static void initSettings(Context context) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
    // Order matters: reportAppInfo returns early unless getInstance has already created the
    // singleton, and the params reach the client before setEnabled changes its flags.
    getInstance(context);
    reportAppInfo();
    setEnabled(true);
  }

  private static void reportAppInfo() {
    if (instance == null) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    // The app id must be a decimal string; parseLong here sits outside any try, so a bad value
    // ends the report and initSettings with an exception.
    params.put("aid", Long.parseLong(Env.getAppID()));
    params.put("app_name", Env.getAppName());
    if (Env.getAppLogClient() != null) {
      String did = Env.getAppLogClient().a();
      if (!TextUtils.isEmpty(did)) {
        params.put("device_id", did);
      }
    }

    // Only the two matched region values add a region key; any other value, or null, leaves it
    // out.
    if (Env.getAppRegion() != null) {
      if (Env.getAppRegion().equals("china")) {
        params.put("region", "cn-north-1");
      } else if (Env.getAppRegion().equals("amercia")) {
        params.put("region", "us-east-1");
      }
    }

    for (ModuleVersions.ModuleVersion info : ModuleVersions.modules) {
      // Any failure, such as a missing class, a missing VERSION_NAME field or a non-numeric
      // version part, is swallowed and only leaves out that module's key.
      try {
        Class<?> ttVersionClass =
            ZeusTransformUtils.forName(info.packageName + "." + info.className, "com.byted.dpsdkx");
        Field versionNameFiled = ttVersionClass.getField("VERSION_NAME");
        versionNameFiled.setAccessible(true);
        String version = (String) ZeusTransformUtils.preCheckCast(versionNameFiled.get(null), String.class, "com.byted.dpsdkx");
        if (!TextUtils.isEmpty(version)) {
          params.put(info.versionKey, versionToInt(version));
        }
      } catch (Exception e) {

      }
    }
    instance.sendParams(params);
  }

  private void sendParams(Map<String, Object> params) {
    params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx");
    // The flat params map is nested under SettingsClient.paramsKey before it is handed to the
    // client.
    HashMap<String, Object> param = new HashMap<>();
    param.put(SettingsClient.paramsKey, params);
    client.updateParams(param);
  }

  /**
   * Packs dotted numeric parts in base 100, so "1.2.3" gives 1, then 102, then 10203; a part of
   * 100 or more runs into the digits of the part before it.
   */
  private static int versionToInt(String version) {
    if (version == null || version.isEmpty()) {
      return 0;
    }
    int ret = 0;
    String[] versions = version.split("\\.");
    // A string made only of dots splits into an empty array, so it returns 0 here.
    if (versions.length <= 0) {
      return 0;
    }
    int len = versions.length;
    for (int i = 0; i < len; i++) {
      if (i == 0) {
        ret = Integer.parseInt(versions[i]);
      } else {
        ret = ret * 100 + Integer.parseInt(versions[i]);
      }
    }
    return ret;
  }
}
