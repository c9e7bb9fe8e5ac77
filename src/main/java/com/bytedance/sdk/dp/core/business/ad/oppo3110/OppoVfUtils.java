package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.text.TextUtils;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.VfSlot;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.vod.VodPreloader;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.ExtraInfoUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads ad objects from the openvk SDK. Every cast goes through ZeusTransformUtils with the
 * "com.byted.dpsdkx" tag rather than a plain Java cast.
 */
class OppoVfUtils {

    /**
     * 从广告对象的额外信息中取 request_id
     */
    public static String getRequestId(Object obj) {
        if (obj == null) {
            return "";
        }
        Map<String, Object> extraInfo = null;
        // The first matching type wins. Full-video objects are not checked here, so they return an
        // empty string.
        if (ZeusTransformUtils.instanceOf(obj, TTNtExpressObject.class)) {
            TTNtExpressObject fObj = (TTNtExpressObject) ZeusTransformUtils.preCheckCast(obj, TTNtExpressObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        } else if (ZeusTransformUtils.instanceOf(obj, TTVfObject.class)) {
            TTVfObject fObj = (TTVfObject) ZeusTransformUtils.preCheckCast(obj, TTVfObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        } else if (ZeusTransformUtils.instanceOf(obj, TTRdVideoObject.class)) {
            TTRdVideoObject fObj = (TTRdVideoObject) ZeusTransformUtils.preCheckCast(obj, TTRdVideoObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        }
        if (extraInfo == null) {
            return "";
        }
        // A map without "request_id" yields the text "null", not an empty string.
        return String.valueOf(extraInfo.get("request_id"));
    }
    

    /**
     * 获取sdk信息流、插屏、全屏视频、激励视频返回的额外信息
     */
    public static Map<String, Object> getExtraInfo(Object obj) {
        if (obj == null) {
            return null;
        }
        Map<String, Object> extraInfo = null;
        // Same type chain as getRequestId, plus TTFullVideoObject. Any other type passes a null
        // map to convert.
        if (ZeusTransformUtils.instanceOf(obj, TTNtExpressObject.class)) {
            TTNtExpressObject fObj = (TTNtExpressObject) ZeusTransformUtils.preCheckCast(obj, TTNtExpressObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        } else if (ZeusTransformUtils.instanceOf(obj, TTVfObject.class)) {
            TTVfObject fObj = (TTVfObject) ZeusTransformUtils.preCheckCast(obj, TTVfObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        } else if (ZeusTransformUtils.instanceOf(obj, TTRdVideoObject.class)) {
            TTRdVideoObject fObj = (TTRdVideoObject) ZeusTransformUtils.preCheckCast(obj, TTRdVideoObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        } else if (ZeusTransformUtils.instanceOf(obj, TTFullVideoObject.class)) {
            TTFullVideoObject fObj = (TTFullVideoObject) ZeusTransformUtils.preCheckCast(obj, TTFullVideoObject.class, "com.byted.dpsdkx");
            extraInfo = fObj.getMediaExtraInfo();
        }
        return ExtraInfoUtils.convert(extraInfo);
    }

    /**
     * 预加载的时机
     *
     * @return 是否要预加载
     */
    public static boolean shouldPreload(TTDrawVfObject tt_object) {
        // A missing URL returns false before the settings are read. Preloading needs both a URL
        // and the setting enabled.
        String videoUrl = getVideoUrl2((TTDrawVfObject) ZeusTransformUtils.wrapperContextForParams(tt_object, TTDrawVfObject.class, "com.byted.dpsdkx"));
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        return SettingsManager.getInstance().shouldPreloadDrawVideo();
    }

    public static void preloadVideo(TTDrawVfObject tt_object) {
        String videoUrl = getVideoUrl2((TTDrawVfObject) ZeusTransformUtils.wrapperContextForParams(tt_object, TTDrawVfObject.class, "com.byted.dpsdkx"));
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The signed URL goes in the first argument and the raw URL in the third. Note that 819200
        // = 800 × 1024.
        VodPreloader.preload(SignUtils.sign(videoUrl), null, videoUrl, 819200L);
    }

    public static String getVideoUrl2(TTDrawVfObject tt_object) {
        tt_object = (TTDrawVfObject) ZeusTransformUtils.wrapperContextForParams(tt_object, com.bykv.vk.openvk.TTDrawVfObject.class, "com.byted.dpsdkx");
        // Returns null when either the object or its custom video is absent.
        if (tt_object != null && tt_object.getCustomVideo() != null) {
            return tt_object.getCustomVideo().getVideoUrl();
        }
        return null;
    }


    /**
     * adSlot must be non-null. Only the user data is set on the builder.
     */
    public static VfSlot.Builder createSlotBuilder(AdSlot adSlot) {
        VfSlot.Builder builder = new VfSlot.Builder();
        builder.setUserData(buildUserData(adSlot.getAdSceneType()));
        return builder;
    }

    private static String buildUserData(String value) {
        JSONArray jsonArray = new JSONArray();
        // For scene type "1", the user data is [{"name":"ad_scene_type","value":"1"}].
        JSONObject jsonObject = buildNameValue("ad_scene_type", value);
        jsonArray.put(jsonObject);
        LG.d("OppoVfUtils", jsonArray.toString());
        return jsonArray.toString();
    }

    public static JSONObject buildNameValue(String name, String value) {
        JSONObject object = new JSONObject();
        JSON.putObject(object, "name", name);
        JSON.putObject(object, "value", value);
        return object;
    }

}
