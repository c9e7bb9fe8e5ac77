// Stand-in (small working replacement) for the analytics library's start options (outside code, not
// served by any registry). It keeps what it is given; only the OAID switch changes what the
// stand-in does.
package com.bytedance.applog;

/**
 * The eight enable switches start true, while uriConfig, abEnable and autoStart start at 0 or
 * false; toString prints every field in AppLog's init log line.
 */
public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean abEnable;
    private boolean autoStart;
    private boolean macEnable = true;
    private boolean imeiEnable = true;
    private boolean oaidEnabled = true;
    private boolean androidIdEnabled = true;
    private boolean iccIdEnabled = true;
    private boolean serialNumberEnable = true;
    private boolean gaidEnabled = true;
    private boolean operatorInfoEnabled = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public void setIccIdEnabled(boolean iccIdEnabled) {
        this.iccIdEnabled = iccIdEnabled;
    }

    public void setSerialNumberEnable(boolean serialNumberEnable) {
        this.serialNumberEnable = serialNumberEnable;
    }

    public void setGaidEnabled(boolean gaidEnabled) {
        this.gaidEnabled = gaidEnabled;
    }

    public void setOperatorInfoEnabled(boolean operatorInfoEnabled) {
        this.operatorInfoEnabled = operatorInfoEnabled;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", abEnable=" + abEnable + ", autoStart=" + autoStart + ", mac=" + macEnable
                + ", imei=" + imeiEnable + ", oaid=" + oaidEnabled + ", androidId=" + androidIdEnabled
                + ", iccId=" + iccIdEnabled + ", serialNumber=" + serialNumberEnable + ", gaid=" + gaidEnabled
                + ", operatorInfo=" + operatorInfoEnabled + "}";
    }
}
