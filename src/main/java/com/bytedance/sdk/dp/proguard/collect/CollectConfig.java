/*
 * A final BaseCollectTask subclass that declares no members of its own.
 */
package com.bytedance.sdk.dp.proguard.collect;

public final class CollectConfig extends BaseCollectTask {
}
