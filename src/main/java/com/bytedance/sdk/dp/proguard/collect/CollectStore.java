/*
 * A final BaseCollection subclass that declares no members of its own.
 */
package com.bytedance.sdk.dp.proguard.collect;

public final class CollectStore extends BaseCollection {
}
