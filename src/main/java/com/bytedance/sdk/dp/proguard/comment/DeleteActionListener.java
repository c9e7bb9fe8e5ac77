/*
 * Callback pair used by both delete dialogs to report the user's choice.
 */
package com.bytedance.sdk.dp.proguard.comment;

public interface DeleteActionListener {
    void onDelete(String commentId);
    void onCancel();
}
