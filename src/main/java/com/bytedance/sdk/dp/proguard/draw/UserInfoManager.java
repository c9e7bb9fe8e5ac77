package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Bitmap;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.LG;

import java.io.ByteArrayOutputStream;

/**
 * The avatar and name the host gave for its user (IDPUpdate.setAvatarAndUserName); the comment
 * page shows them on the comments this user writes, the profile page in its header.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /**
     * The avatar as a data URL (PNG), which the web comment page can show as it is.
     */
    private volatile String avatar = "";
    private volatile String name = "";
    private volatile Bitmap avatarBitmap;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setAvatarAndUserName(Bitmap bitmap, String name) {
        this.avatar = toDataUrl(bitmap);
        this.avatarBitmap = bitmap;
        this.name = name == null ? "" : name;
        LG.d("UserInfoManager", "user info set, name = " + this.name);
    }

    public void clearAvatarAndUserName() {
        avatar = "";
        avatarBitmap = null;
        name = "";
    }

    /**
     * The user's avatar for a comment made at createTime; the host gives one user, so the time
     * does not change the answer.
     */
    public String getAvatar(Long createTime) {
        return avatar;
    }

    public String getName(Long createTime) {
        return name;
    }

    /**
     * The avatar as the host gave it, for the profile page; null when none is set.
     */
    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    private static String toDataUrl(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
