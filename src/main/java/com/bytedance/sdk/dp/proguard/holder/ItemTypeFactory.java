package com.bytedance.sdk.dp.proguard.holder;

/**
 * Gives adapter2.MultiTypeAdapter the binder for a data item; null drops the item.
 */
public interface ItemTypeFactory {

    ItemBinder<?> createBinder(Object item);
}
