/*
 * Table of media modules whose versions SettingManager reports: each entry's package and class
 * name, joined with a dot, name a class to look up, and versionKey is the parameter key for that
 * class's VERSION_NAME after it is converted to an int.
 */
package com.bytedance.sdk.dp.proguard.settings;

public class ModuleVersions {
  public static class ModuleVersion {
    public String packageName;
    public String className;
    public String versionKey;

    public ModuleVersion(String packageName, String className, String versionKey) {
      this.packageName = packageName;
      this.className = className;
      this.versionKey = versionKey;
    }
  }

  public static ModuleVersion[] modules = {
      new ModuleVersion("com.ss.ttm", "player.TTVersion", "player_v"),
      new ModuleVersion("com.ss.ttvideoengine", "BuildConfig", "vod_v"),
      new ModuleVersion("com.ss.videoarch.liveplayer", "BuildConfig", "live_v"),
      new ModuleVersion("com.ss.ttvesdk", "BuildConfig", "ve_v"),
      new ModuleVersion("com.ss.ttuploader", "BuildConfig", "uploader_v")
  };
}
