/*
 * A MultiTypeAdapter for the author page that adds no behaviour of its own; its constructor only
 * wraps the item type factory for the plugin before passing it up.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;

class AuthorMixAdapter extends MultiTypeAdapter {

    public AuthorMixAdapter(ItemTypeFactory factory) {
        super((ItemTypeFactory) ZeusTransformUtils.wrapperContextForParams(factory, ItemTypeFactory.class, "com.byted.dpsdkx"));
    }
}
