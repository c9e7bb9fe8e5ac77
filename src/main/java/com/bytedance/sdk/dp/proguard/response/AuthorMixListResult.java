package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.AuthorMix;

import java.util.List;

/**
 * One page of an author's mixes: the entries, the total count, the cursor of the next page and whether it exists. The
 * reply's JSON is kept as well.
 */
public class AuthorMixListResult extends PageResponse<Void> {

    private List<AuthorMix> items;

    public List<AuthorMix> getItems() {
        return items;
    }

    public void setItems(List<AuthorMix> items) {
        this.items = items;
    }
}
