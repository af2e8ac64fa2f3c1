package com.fission.wear.sdk.v2.callback;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): the answer to a read from the
 * watch, on the main thread after the call returns.
 */
public interface FissionResultListener<T> {
    void onResult(T result);
}
