package com.bytedance.sdk.dp;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The host's listener on the draw video feed. Each callback does nothing unless overridden; the
 * maps carry the video's fields (group_id, category_name, title, ...).
 */
public interface IDPDrawListener {

    default void onDPRequestStart(Map<String, Object> map) {
    }

    default void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    default void onDPRequestFail(int code, String msg, Map<String, Object> map) {
    }

    default void onDPRefreshFinish() {
    }

    default void onDPVideoPlay(Map<String, Object> map) {
    }

    default void onDPVideoPause(Map<String, Object> map) {
    }

    default void onDPVideoContinue(Map<String, Object> map) {
    }

    default void onDPVideoOver(Map<String, Object> map) {
    }

    default void onDPVideoCompletion(Map<String, Object> map) {
    }

    default void onDurationChange(long current) {
    }

    default void onDPSeekTo(int position, long time) {
    }

    default void onDPClickAuthorName(Map<String, Object> map) {
    }

    default void onDPClickAvatar(Map<String, Object> map) {
    }

    default void onDPClickComment(Map<String, Object> map) {
    }

    default void onDPClickLike(boolean isLike, Map<String, Object> map) {
    }

    default void onDPReportResult(boolean isSucceed) {
    }

    default void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
    }

    /**
     * The host's view for a video's quiz; null shows no quiz.
     */
    default View onCreateQuizView(ViewGroup container) {
        return null;
    }

    default void onQuizBindData(View view, String title, int answer, List<String> options,
                                IDPQuizHandler handler, Map<String, Object> map) {
    }
}
