/*
 * Builds the user profile widget chosen by the param's page type. create narrows the generic
 * widget param to DPWidgetUserProfileParam and hands it to createWidget. createWidget makes one
 * fragment per supported page type (home, drama history, favorite videos, followed users) and
 * initialises it with the param before returning it as the IDPWidget.
 */
package com.bytedance.sdk.dp.proguard.userprofile;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.favorite.FavoriteVideoFragment;
import com.bytedance.sdk.dp.proguard.favorite.FollowListFragment;
import com.bytedance.sdk.dp.proguard.favorite.LikedVideoFragment;
import com.bytedance.sdk.dp.proguard.favorite.UserProfileFragment;
import com.bytedance.sdk.dp.proguard.widget.WidgetFactory;

public class UserProfileWidgetProvider implements WidgetFactory {
    @Override
    public IDPWidget create(DPWidgetParam dpWidgetParam) {
        return createWidget((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(dpWidgetParam, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"));
    }

    public IDPWidget createWidget(DPWidgetUserProfileParam widgetParam) {
        BaseDramaFragment f = null;
        // Switching on a null mPageType throws NullPointerException, because Java enum switches
        // dereference the value.
        switch (widgetParam.mPageType) {
            case USER_HOME_PAGE: {
                UserProfileFragment fragment = new UserProfileFragment();
                f = fragment;
                // init runs before the fragment is returned, so callers always receive a widget
                // that already holds its param.
                fragment.init(widgetParam, null);
                break;
            }
            case USER_DRAMA_HISTORY_PAGE: {
                FavoriteVideoFragment fragment = new FavoriteVideoFragment();
                f = fragment;
                fragment.init(widgetParam, null);
                break;
            }
            case USER_FAVORITE_VIDEO_PAGE: {
                LikedVideoFragment fragment = new LikedVideoFragment();
                f = fragment;
                fragment.init(widgetParam, null);
                break;
            }
            case USER_FOCUS_PAGE: {
                FollowListFragment fragment = new FollowListFragment();
                f = fragment;
                fragment.init(widgetParam, null);
                break;
            }
            // Any page type not listed above fails fast instead of returning a null widget.
            default:
                throw new IllegalArgumentException("not valid page type");
        }
        return f;
    }
}
