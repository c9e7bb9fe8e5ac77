/*
 * Extends BaseResponse with Void as its data type and keeps the new comment's own fields on this
 * subclass.
 */
package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

/**
 * The reply to a published comment: its id, text and creation time (seconds).
 */
public class CommentAddResult extends BaseResponse<Void> {

    private String commentId;
    private String commentText;
    private long createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * The text is set through setCommentText but read through getContent; both use the one
     * commentText field.
     */
    public String getContent() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
