package com.pelnelix.ventures.api.callback;

/**
 * Answer of one server request, delivered on the main thread. tag is unused and always null.
 */
public interface RxStringCallback {
    void onNext(Object tag, String s);

    void onError(Object tag, Throwable e);

    default void onCancel(Object tag, Throwable e) {
    }
}
