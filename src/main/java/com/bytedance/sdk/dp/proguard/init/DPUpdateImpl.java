/*
 * Implements IDPUpdate as a lazily created singleton that forwards each call to another manager.
 * The personal recommendation flag goes to SettingsManager as 1 or 0, and the token comes from
 * TokenManager. Avatar and user name go to UserInfoManager, and luckycat state goes to
 * LuckycatManager. setUserLabel stores age and gender in ActionTracker and then fires a draw
 * detail request whose outcome is ignored.
 */
package com.bytedance.sdk.dp.proguard.init;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.core.LuckycatManager;
import com.bytedance.sdk.dp.proguard.api.DrawDetailApi;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.tracker.ActionTracker;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.draw.UserInfoManager;

import java.util.Map;

public class DPUpdateImpl implements IDPUpdate {
    public static DPUpdateImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, so the instance
     * is made once and lazily under the JVM's class initialisation lock.
     */
    private static class SingletonHolder {
        private static final DPUpdateImpl INSTANCE = new DPUpdateImpl();
    }

    @Override
    public void setPersonalRec(boolean useOwn) {
        // true is stored as 1 and false as 0. getPersonRec treats only 1 as true, so any other
        // stored status reads as false.
        SettingsManager.getInstance().setPersonalRecStatus(useOwn ? 1 : 0);
    }

    @Override
    public boolean getPersonRec() {
        return SettingsManager.getInstance().getPersonalRecStatus() == 1;
    }

    @Override
    public String getToken() {
        return TokenManager.getInstance().getToken();
    }

    @Override
    public void setAvatarAndUserName(Bitmap bitmap, String name) {
        UserInfoManager.getInstance().setAvatarAndUserName(bitmap, name);
    }

    @Override
    public void clearAvatarAndUserName() {
        UserInfoManager.getInstance().clearAvatarAndUserName();
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> map) {
        Map<String, String> m = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdkx");
        CharSequence from = (CharSequence) ZeusTransformUtils.preCheckCast(m.get("from_luckycat"), CharSequence.class, "com.byted.dpsdkx");
        // Only the exact text "1" turns luckycat mode on. Any other value or a missing key leaves
        // the current state as it is and never resets it to false.
        if (TextUtils.equals("1", from)) {
            LuckycatManager.getInstance().setFromLuckycat(true);
            CharSequence taskKey = (CharSequence) ZeusTransformUtils.preCheckCast(m.get("task_key"), CharSequence.class, "com.byted.dpsdkx");
            // A non-empty task_key is stored as the task key.
            if (!TextUtils.isEmpty(taskKey)) {
                LuckycatManager.getInstance().setTaskKey((String) ZeusTransformUtils.preCheckCast(m.get("task_key"), String.class, "com.byted.dpsdkx"));
            } else {
                LuckycatManager.getInstance().setTaskKey((String) ZeusTransformUtils.preCheckCast(m.get(""), String.class, "com.byted.dpsdkx"));
            }
        }

    }

    @Override
    public boolean getLuckycatInfo() {
        return LuckycatManager.getInstance().isFromLuckycat();
    }

    public void setUserLabel(DPUserAge DPUserAge, DPUserGender DPUserGender) {
        if (DPUserAge != null) {
            ActionTracker.getInstance().put("age", DPUserAge.getAge());
        }
        if (DPUserGender != null) {
            ActionTracker.getInstance().put("gender", DPUserGender.getGender());
        }
        // The request goes out only when at least one label was given. Passing two nulls does
        // nothing at all.
        if (DPUserAge != null || DPUserGender != null) {
            // The response is not used; the request only reports the new labels.
            DrawDetailApi.fetchDrawDetail(new ResponseCallback() {
                @Override
                public void onSuccess(Object dataResponse) {
                    // The Object-typed callbacks cast the response and delegate to the typed
                    // overloads, which are both empty.
                    this.onSuccess((DataResponse) ZeusTransformUtils.preCheckCast(dataResponse, DataResponse.class, "com.byted.dpsdkx"));
                }

                @Override
                public void onFailure(int code, String message, Object dataResponse) {
                    this.onFailure(code, message, (DataResponse) ZeusTransformUtils.preCheckCast(dataResponse, DataResponse.class, "com.byted.dpsdkx"));
                }

                public void onSuccess(DataResponse dataResponse) {
                }

                public void onFailure(int code, String message, DataResponse dataResponse) {
                }
            });
        }
    }
}
