/*
 * PayApi calls exactly one of the two methods for each request.
 */
package com.lorretra.xysdk.callback;

/**
 * Answer of a server call. Both methods are called off the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
