/*
 * Tracks the follow state of authors and sends follow and unfollow requests. Each request first
 * checks and sets a per-author pending flag and updates FollowStore optimistically. It then hands
 * a ContentRequest to StreamRequests.fetchUserFeed, whose handler clears the flag, caches the
 * returned Author and posts DialogOptions: visible on success, hidden on failure. On failure the
 * FollowStore change is reversed and the Author's followed flag is set back to its earlier value.
 * Authors and pending flags live in concurrent maps on one shared instance.
 */
package com.bytedance.sdk.dp.proguard.follow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.ContentRequest;
import com.bytedance.sdk.dp.proguard.response.UserActionResponse;
import com.bytedance.sdk.dp.proguard.common.FollowStore;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 作者关注相关
 */
public class FollowManager {

    /**
     * Volatile so that the double-checked lock in getInstance hands a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile FollowManager inst;
    // store pending request state by author id
    private final Map<String, Boolean> followState;
    // store author
    private final Map<String, Author> authorCache;

    private FollowManager() {
        followState = new ConcurrentHashMap<>();
        authorCache = new ConcurrentHashMap<>();
    }

    /**
     * Lazy singleton. The outer null check avoids locking once the instance exists. The inner
     * check stops two threads that both saw null from building two instances.
     */
    public static FollowManager getInstance() {
        if (inst == null) {
            synchronized (FollowManager.class) {
                if (inst == null) {
                    inst = new FollowManager();
                }
            }
        }
        return inst;
    }

    /**
     * Keyed by user id. Null authors and empty ids are dropped, so cacheAuthor(null) from a
     * failure path does nothing. A later author with the same id replaces the earlier entry.
     */
    public void cacheAuthor(Author author) {
        if (author == null || TextUtils.isEmpty(author.getUserId())) {
            return;
        }

        authorCache.put(author.getUserId(), author);
    }

    /**
     * Returns null for an empty id or for an id that was never cached.
     */
    public Author getAuthor(String authorId) {
        if (!TextUtils.isEmpty(authorId)) {
            Object object = authorCache.get(authorId);
            return (Author) ZeusTransformUtils.preCheckCast(object, Author.class, "com.byted.dpsdkx");
        } else {
            return null;
        }
    }

    /**
     * Optimistic follow without a result callback: the store says "following" before the server
     * answers, and doRequest undoes this on failure. A second call for the same author while the
     * first is in flight returns at once, so follow(1, "a1", ...) called twice in a row sends one
     * request.
     */
    public void follow(long groupId, String authorId, int source, String from) {
        if (isPending(authorId)) {
            return;
        }

        markPending(authorId);
        FollowStore.getInstance().addFollow(authorId);
        ContentRequest request = ContentRequest.create()
                .setFrom(from)
                .setGroupId(groupId)
                .setAuthorId(authorId)
                .setSource(source);
        doRequest(true, request);
    }

    /**
     * Same as the four-argument follow, but routes the result code to the callback. If a request
     * for this author is already pending, the call returns and the callback is never invoked.
     */
    public void follow(long groupId, String authorId, int source, String from, FollowCallback callback) {
        final FollowCallback wrappedCallback = (FollowCallback) ZeusTransformUtils.wrapperContextForParams(callback, FollowCallback.class, "com.byted.dpsdkx");
        if (isPending(authorId)) {
            return;
        }

        markPending(authorId);
        FollowStore.getInstance().addFollow(authorId);
        ContentRequest request = ContentRequest.create()
                .setFrom(from)
                .setGroupId(groupId)
                .setAuthorId(authorId)
                .setSource(source);
        doRequest(true, request, wrappedCallback);
    }

    /**
     * Mirror of follow: removes the author from the store before the request and relies on
     * doRequest(false, ...) to add it back on failure.
     */
    public void unfollow(long groupId, String authorId, int source, String from) {
        if (isPending(authorId)) {
            return;
        }

        markPending(authorId);
        FollowStore.getInstance().removeFollow(authorId);
        ContentRequest request = ContentRequest.create()
                .setFrom(from)
                .setGroupId(groupId)
                .setAuthorId(authorId)
                .setSource(source);
        doRequest(false, request);
    }

    /**
     * Reads FollowStore, which follow and unfollow change before the server confirms, so the
     * answer can be a state that a pending request may still revert.
     */
    public boolean isFollowing(String authorId) {
        return FollowStore.getInstance().isFollowing(authorId);
    }

    /**
     * An empty id is never pending, so requests for it are not de-duplicated; markPending and
     * clearPending ignore empty ids in the same way.
     */
    public boolean isPending(String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return false;
        }
        Object object = followState.get(authorId);
        Boolean pending = (Boolean) ZeusTransformUtils.preCheckCast(object, Boolean.class, "com.byted.dpsdkx");
        return pending != null && pending;
    }

    public void markPending(String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return;
        }
        followState.put(authorId, true);
    }

    public void clearPending(String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return;
        }
        followState.remove(authorId);
    }

    /**
     * Handles responses for calls made without a FollowCallback. The Object overloads cast the
     * payload and forward it to the typed overloads below.
     */
    private void doRequest(final boolean isFollow, final ContentRequest request) {
        StreamRequests.fetchUserFeed(isFollow, request, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Object object = ZeusTransformUtils.preCheckCast(data, UserActionResponse.class, "com.byted.dpsdkx");
                onSuccess((UserActionResponse) object);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                Object object = ZeusTransformUtils.preCheckCast(data, UserActionResponse.class, "com.byted.dpsdkx");
                onFailure(code, msg, (UserActionResponse) object);
            }

            public void onSuccess(UserActionResponse response) {
                // Clearing the flag first lets a new follow or unfollow for this author go out as
                // soon as the response arrives.
                clearPending(request.authorId);
                Object object = ZeusTransformUtils.preCheckCast(response.getData(), UserInfo.class, "com.byted.dpsdkx");
                UserInfo userInfo = (UserInfo) object;
                cacheAuthor(userInfo.getAuthor());
                // Posts a visible dialog event titled with the author id. It is dismissable only
                // after an unfollow (isFollow false) and carries the author just cached from the
                // response.
                new DialogOptions()
                        .setVisible(true)
                        .setDismissable(!isFollow)
                        .setTitle(request.authorId)
                        .setAction(getAuthor(request.authorId))
                        .post();
            }

            public void onFailure(int code, String msg, UserActionResponse response) {
                clearPending(request.authorId);
                // Reverses the optimistic store change made before the request, so the store again
                // matches the server.
                if (isFollow) {
                    FollowStore.getInstance().removeFollow(request.authorId);
                } else {
                    FollowStore.getInstance().addFollow(request.authorId);
                }
                // A null context makes showToast fall back to the SDK's own context.
                showToast(null, isFollow);
                // Prefers the author from the failure payload and falls back to the cached one. If
                // neither exists, no author is updated or cached.
                Author author = null;
                if (response != null && response.getData() != null) {
                    Object object = ZeusTransformUtils.preCheckCast(response.getData(), UserInfo.class, "com.byted.dpsdkx");
                    UserInfo userInfo = (UserInfo) object;
                    author = userInfo.getAuthor();
                }
                if (author == null) {
                    Author cache = getAuthor(request.authorId);
                    author = cache;
                }
                if (author != null) {
                    // Restores the state from before the attempt: a failed follow leaves the
                    // author unfollowed, and a failed unfollow leaves them followed.
                    author.setFollowed(!isFollow);
                }
                cacheAuthor(author);
                // The hidden dialog event reports the failed action together with the restored
                // author.
                new DialogOptions()
                        .setVisible(false)
                        .setDismissable(!isFollow)
                        .setTitle(request.authorId)
                        .setAction(author)
                        .post();
            }
        });
    }

    /**
     * Callback variant that reports every result through FollowCallback.onError: the response code
     * on success and the failure code on failure. It shows no toast on failure, so user feedback
     * is left to the caller.
     */
    private void doRequest(final boolean isFollow, final ContentRequest request, FollowCallback callback) {
        final FollowCallback wrappedCallback = (FollowCallback) ZeusTransformUtils.wrapperContextForParams(callback, FollowCallback.class, "com.byted.dpsdkx");
        StreamRequests.fetchUserFeed(isFollow, request, new ResponseCallback() {
            private final FollowCallback callback = (FollowCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, FollowCallback.class, "com.byted.dpsdkx");

            @Override
            public void onSuccess(Object data) {
                Object object = ZeusTransformUtils.preCheckCast(data, UserActionResponse.class, "com.byted.dpsdkx");
                onSuccess((UserActionResponse) object);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                Object object = ZeusTransformUtils.preCheckCast(data, UserActionResponse.class, "com.byted.dpsdkx");
                onFailure(code, msg, (UserActionResponse) object);
            }

            public void onSuccess(UserActionResponse response) {
                clearPending(request.authorId);
                Object object = ZeusTransformUtils.preCheckCast(response.getData(), UserInfo.class, "com.byted.dpsdkx");
                UserInfo userInfo = (UserInfo) object;
                cacheAuthor(userInfo.getAuthor());
                // Success also goes through onError, with the server's code, because the interface
                // declares no other method.
                if (callback != null) {
                    callback.onError(response.getCode());
                }
                // Unlike the no-callback path, the cached author is marked followed or unfollowed
                // to match the request before the dialog event is posted.
                Author author = getAuthor(request.authorId);
                if (author != null) {
                    author.setFollowed(isFollow);
                }
                new DialogOptions()
                        .setVisible(true)
                        .setDismissable(!isFollow)
                        .setTitle(request.authorId)
                        .setAction(author)
                        .post();
            }

            public void onFailure(int code, String msg, UserActionResponse response) {
                clearPending(request.authorId);
                // Same store reversal as in the no-callback failure path.
                if (isFollow) {
                    FollowStore.getInstance().removeFollow(request.authorId);
                } else {
                    FollowStore.getInstance().addFollow(request.authorId);
                }
                // Both branches pass the failure code unchanged, so 11 reaches the callback as 11,
                // like any other code.
                if (code == 11) {
                    if (callback != null) {
                        callback.onError(11);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
                // The author is resolved and restored exactly as in the no-callback failure path.
                Author author = null;
                if (response != null && response.getData() != null) {
                    Object object = ZeusTransformUtils.preCheckCast(response.getData(), UserInfo.class, "com.byted.dpsdkx");
                    UserInfo userInfo = (UserInfo) object;
                    author = userInfo.getAuthor();
                }
                if (author == null) {
                    Author cache = getAuthor(request.authorId);
                    author = cache;
                }
                if (author != null) {
                    author.setFollowed(!isFollow);
                }
                cacheAuthor(author);
                new DialogOptions()
                        .setVisible(false)
                        .setDismissable(!isFollow)
                        .setTitle(request.authorId)
                        .setAction(author)
                        .post();
            }
        });
    }

    /**
     * Callers can run this before follow or unfollow. When the SDK context reports no active
     * network, it shows the failure toast and returns true; otherwise it returns false. The
     * network check always uses the SDK context, while the toast uses the context passed in.
     */
    public boolean handleNoNetwork(Context context, boolean isFollow) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        Context innerContext = (Context) ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx");
        innerContext = (Context) ZeusTransformUtils.preCheckCast(innerContext, Context.class, "com.byted.dpsdkx");
        if (!NetworkUtils.isActive(innerContext)) {
            showToast(ctx, isFollow);
            return true;
        }
        return false;
    }

    /**
     * The message depends on isFollow (follow failed or unfollow failed). A null context is
     * replaced by the SDK context before the toast is shown.
     */
    private void showToast(Context context, boolean isFollow) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        String text = isFollow ? "关注失败，请重试" : "取关失败，请重试";
        if (ctx == null) {
            Object object = ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx");
            ctx = (Context) ZeusTransformUtils.preCheckCast(object, Context.class, "com.byted.dpsdkx");
        }
        ToastUtils.show(ctx, text);
    }
}
