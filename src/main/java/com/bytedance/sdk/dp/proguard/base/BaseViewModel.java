package com.bytedance.sdk.dp.proguard.base;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Data behind a screen: results go out as {@link Resource}s on live data, progress and toasts on
 * eventLiveData, which {@link BaseDramaFragment} shows.
 */
public class BaseViewModel {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public final MutableLiveData<Resource> eventLiveData = new MutableLiveData<>();

    /**
     * Sets the value on the main thread; unlike LiveData.postValue, values posted one after the
     * other all reach the observers.
     */
    protected <T> void postValue(final MutableLiveData<T> liveData, final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveData.setValue(value);
                }
            });
        }
    }

    public enum ResourceState {
        SUCCESS, FAILED
    }

    public enum ProgressState {
        SHOW_PROGRESS, DISMISS_PROGRESS, SHOW_TOAST
    }

    /**
     * A result (or a progress state) with its outcome and an extra value, such as whether more
     * pages follow or a toast's text.
     */
    public static class Resource<T> {
        private final T data;
        private ResourceState state = ResourceState.SUCCESS;
        private Object extra;

        public Resource(T data) {
            this.data = data;
        }

        public Resource<T> setResult(ResourceState state) {
            this.state = state;
            return this;
        }

        public Resource<T> setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public ResourceState getState() {
            return state;
        }

        public T getData() {
            return data;
        }

        public Object getExtra() {
            return extra;
        }
    }
}
