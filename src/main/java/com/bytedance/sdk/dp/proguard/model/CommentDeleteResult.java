package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

/**
 * The reply to a comment delete: the id of the deleted comment.
 */
public class CommentDeleteResult extends BaseResponse<Void> {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
