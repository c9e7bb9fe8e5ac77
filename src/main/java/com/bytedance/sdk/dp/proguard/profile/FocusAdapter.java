/*
 * Lists the authors a user follows, one row of the configured width per author, with avatar, name
 * and a follow button. The constructor fixes the row width and a follow source string from the
 * profile parameters, and rows bind from the items held by BaseListAdapter. Tapping the button
 * flips the author's followed state at once and sends a follow or unfollow request through the
 * FollowManager singleton. Tapping the row opens DPAuthor2Activity for that author. Once the list
 * has content, setItems passes on only authors not yet listed, and update(index) repaints the
 * button of one on-screen row from the author's current followed state.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FocusAdapter extends BaseListAdapter<Author> {
    private final DPWidgetUserProfileParam profileParam;
    private final Map<String, Object> extraParams;
    /**
     * Resolved once in the constructor and sent with every follow and unfollow request.
     */
    private String source;

    private int itemWidth = 0;

    /**
     * Set on attach so update can look up on-screen holders. It is null until then, and update
     * returns early.
     */
    private RecyclerView recyclerView;

    public FocusAdapter(FeedViewModel viewModel,
                        DPWidgetUserProfileParam pageParams,
                        Map<String, Object> extraParams) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE);
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx");
        this.profileParam = pageParams;
        this.extraParams = extraParams;
        // Both helpers read profileParam, so they must run after it is assigned.
        initItemWidth();
        resolveSource();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(parent.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(context), ZeusTransformUtils.mapRes(R.layout.ttdp_item_focus, "layout", "ttdp_item_focus"), parent, false, "com.byted.dpsdkx");
        ViewGroup.LayoutParams params;
        // Only the width is forced. A view inflated without params gets new ones with wrap-content
        // height.
        if (itemWidth > 0) {
            params = view.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
            } else {
                params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(params);
        }
        return new FocusViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FocusViewHolder viewHolder = (FocusViewHolder) ZeusTransformUtils.preCheckCast(holder, FocusViewHolder.class, "com.byted.dpsdkx");
        final Author author = (Author) ZeusTransformUtils.preCheckCast(items.get(position), Author.class, "com.byted.dpsdkx");
        // A null entry skips all binding, so the row keeps whatever a previous bind set on it.
        if (author != null) {
            loadAvatar(viewHolder, author.getAvatarUrl());
            viewHolder.nameView.setText(author.getName());
            // The button state comes from FollowHelper.isFollowed on every bind, not from a flag
            // kept here, so a rebind shows the author's current state.
            updateFollowButton(FollowHelper.isFollowed(author), viewHolder.followView);
            viewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isFollowed = FollowHelper.isFollowed(author);
                    FollowManager followManager = FollowManager.getInstance();
                    Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(v.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
                    // When handleNoNetwork returns true, the click is consumed there and nothing
                    // changes. The flag passed is the wanted action: follow when not yet followed.
                    boolean eventConsume = followManager.handleNoNetwork(context, !isFollowed);
                    if (eventConsume) {
                        return;
                    }
                    //检查是否正在处理
                    FollowManager processingManager = FollowManager.getInstance();
                    String checkUserId = author.getUserId();
                    // While a request for this user id is still pending, further taps do nothing.
                    boolean isProcessing = processingManager.isPending(checkUserId);
                    if (isProcessing) {
                        return;
                    }
                    if (!isFollowed) {
                        // The change is applied to the author and the button before the request is
                        // sent. cacheAuthor shares the new state with the manager.
                        author.setFollowed(true);
                        updateFollowButton(true, viewHolder.followView);
                        FollowManager.getInstance().cacheAuthor(author);
                        FollowManager manager = FollowManager.getInstance();
                        long groupId = 0;
                        String userId = author.getUserId();
                        // The source fixed in the constructor is used here and in the unfollow
                        // branch.
                        String followSource = source;
                        manager.follow(groupId, userId, 25, followSource);
                    } else {
                        // Mirrors the follow branch: the state and button change first, then the
                        // author is cached, and unfollow is sent with the same group id 0 and the
                        // same fixed arguments.
                        author.setFollowed(false);
                        updateFollowButton(false, viewHolder.followView);
                        FollowManager.getInstance().cacheAuthor(author);
                        FollowManager manager = FollowManager.getInstance();
                        long groupId = 0;
                        String userId = author.getUserId();
                        String followSource = source;
                        manager.unfollow(groupId, userId, 25, followSource);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author is re-read from items at the click-time position rather than
                    // using the one captured at bind.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Author user = (Author) ZeusTransformUtils.preCheckCast(items.get(adapterPosition), Author.class, "com.byted.dpsdkx");
                    // A null entry or an author marked invalid shows a toast instead of opening
                    // the author page.
                    if (user != null && !user.isInvalid()) {
                        // Computed on each click with the same fallback as resolveSource, rather
                        // than read from the source field.
                        String source = SceneUtils.getCategory(profileParam.mScene);
                        if (TextUtils.isEmpty(source)) {
                            source = "hotsoon_video_detail_draw";
                        }
                        DPAuthor2Activity.start(
                                null,
                                user,
                                source,
                                profileParam.mScene,
                                AuthorParams.create()
                                        .setType(3).setClickFrom("click_homepage"),
                                extraParams);
                    } else {
                        ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(v.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "该账号由于注销等原因，已失效");
                    }
                }
            });
        }
    }

    private void updateFollowButton(boolean isFollowed, TextView followButton) {
        // A missing follow view makes this a no-op. Each state sets both the background and the
        // text, so a reused button shows one consistent state.
        if (followButton == null) {
            return;
        }
        if (isFollowed) {
            followButton.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_author2_follow_yes, "drawable", "ttdp_shape_author2_follow_yes"));
            followButton.setText(ZeusTransformUtils.mapRes(R.string.ttdp_home_page_focused_text, "string", "ttdp_home_page_focused_text"));
        } else {
            followButton.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_author2_follow, "drawable", "ttdp_shape_author2_follow"));
            followButton.setText(ZeusTransformUtils.mapRes(R.string.ttdp_home_page_focus_text, "string", "ttdp_home_page_focus_text"));
        }
    }

    private static class FocusViewHolder extends VideoViewHolder {

        private final DPCircleImage avatarView;
        private final TextView nameView;
        private final TextView followView;

        public FocusViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused for every bind.
            avatarView = (DPCircleImage) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_user_avatar, "id", "ttdp_user_avatar")), DPCircleImage.class, "com.byted.dpsdkx");
            nameView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_user_name, "id", "ttdp_user_name")), TextView.class, "com.byted.dpsdkx");
            followView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_user_follow_text, "id", "ttdp_user_follow_text")), TextView.class, "com.byted.dpsdkx");
        }
    }

    @Override
    public void setItems(List<Author> items) {
        items = (List<Author>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        // While the list is empty, the incoming list is passed through unchanged, duplicates and
        // null entries included.
        if (this.items.isEmpty()) {
            super.setItems(items);
        } else {
            // Once the list has content, a null or empty batch leaves it untouched and
            // super.setItems is not called.
            if (items == null || items.isEmpty()) {
                return;
            }
            // drop incoming authors that are already in the list, keeping arrival order
            Map<String, Author> tempMaps = new LinkedHashMap<>();
            for (int i = 0; i <= items.size() - 1; i++) {
                Author author = (Author) ZeusTransformUtils.preCheckCast(items.get(i), Author.class, "com.byted.dpsdkx");
                if (author != null) {
                    tempMaps.put(author.getUserId(), author);
                }
            }

            // keySet is a live view of tempMaps: ids are only checked against it here, and removal
            // goes through the map. Example: listed [A, B], incoming [B, C, C2] with C2 sharing
            // C's id, gives the map {B, C2}. B is already listed, so only C2 is passed on.
            Set<String> shouldRemoveKeys = tempMaps.keySet();
            for (int i = 0; i <= this.items.size() - 1; i++) {
                Author author = (Author) ZeusTransformUtils.preCheckCast(this.items.get(i), Author.class, "com.byted.dpsdkx");
                if (author != null && shouldRemoveKeys.contains(author.getUserId())) {
                    tempMaps.remove(author.getUserId());
                }
            }

            List<Author> newItems = new ArrayList<>();
            for (Map.Entry<String, Author> entry : tempMaps.entrySet()) {
                newItems.add(((Map.Entry<String, Author>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.byted.dpsdkx")).getValue());
            }
            // Only the new authors reach super.setItems. If every incoming author was already
            // listed, this is an empty list.
            super.setItems(newItems);
        }
    }

    public void update(int index) {
        if (recyclerView == null) {
            return;
        }
        // Only a holder currently laid out at index is repainted. Other rows pick up the state
        // from FollowHelper when they are next bound. Any Throwable from the lookup, the casts or
        // getItem is caught and discarded, leaving the row as it was.
        try {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (ZeusTransformUtils.instanceOf(viewHolder, FocusViewHolder.class)) {
                FocusViewHolder focusHolder = (FocusViewHolder) ZeusTransformUtils.preCheckCast(viewHolder, FocusViewHolder.class, "com.byted.dpsdkx");
                updateFollowButton(FollowHelper.isFollowed((Author) ZeusTransformUtils.preCheckCast(getItem(index), Author.class, "com.byted.dpsdkx")), focusHolder.followView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Fills source only when it is empty, first from the scene's category and then from the
     * literal fallback, and returns the final value.
     */
    private String resolveSource() {
        if (TextUtils.isEmpty(source)) {
            String source = SceneUtils.getCategory(profileParam.mScene);
            this.source = source;
        }
        if (TextUtils.isEmpty(source)) {
            this.source = "hotsoon_video_detail_draw";
        }
        return source;
    }

    /**
     * The placeholder shows while loading. An empty URL loads nothing: it cancels the row's pending
     * load and shows the placeholder.
     */
    private void loadAvatar(FocusViewHolder holder, String avatarUrl) {
        // Avatars are not resized here. centerCrop fits each one to the bounds of the
        // DPCircleImage.
        ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(holder.itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                .load(avatarUrl)
                .tag("home_page")
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_head, "drawable", "ttdp_head"))
                .centerCrop()
                .into(holder.avatarView);
    }

    private void initItemWidth() {
        int width = profileParam.mWidth;
        // A width of 0 means the screen width in pixels. Any other mWidth is taken as dp and
        // converted.
        if (width == 0) {
            itemWidth = ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        } else {
            itemWidth = ScreenUtils.dp2px(width);
        }
    }
}
