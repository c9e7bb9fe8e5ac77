package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;

/**
 * The author page's works grid: one AuthorVideoHolder per work, in the order the pages came.
 */
class WrappedDataHolder extends MultiTypeAdapter {

    WrappedDataHolder(ItemTypeFactory factory) {
        super(factory);
    }
}
