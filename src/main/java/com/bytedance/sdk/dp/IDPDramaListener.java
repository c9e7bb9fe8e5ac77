package com.bytedance.sdk.dp;

/**
 * The host's listener on a drama's detail page: its requests and its episodes' playback, as on the
 * draw feed.
 */
public interface IDPDramaListener extends IDPDrawListener {
}
