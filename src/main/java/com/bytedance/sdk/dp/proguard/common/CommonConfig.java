/*
 * A final BaseTask subclass that declares no members of its own.
 */
package com.bytedance.sdk.dp.proguard.common;

public final class CommonConfig extends BaseTask {
}
