/*
 * Base item holder whose data getter returns null and whose visibility and playback hooks do
 * nothing, so subclasses override only what they use.
 */
package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.core.business.view.BaseViewAdapter;

abstract class DrawHolder<DT> extends BaseViewAdapter.ItemHolder<DT> {

    public DT getData() {
        return null;
    }


    public void setUserVisible(boolean visible) {
    }


    public void play() {
    }


    public void pause() {
    }


    public void stop() {
    }
}
