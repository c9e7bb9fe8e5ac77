package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.Author;

import java.util.List;

/**
 * One page of the authors the reader follows (the data), with the total, the cursor of the next
 * page and whether it exists.
 */
public class FollowListResponse extends PageResponse<List<Author>> {
}
