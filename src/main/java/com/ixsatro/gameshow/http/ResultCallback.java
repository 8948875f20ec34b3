package com.ixsatro.gameshow.http;

/**
 * Receives the reply of one Request call on the main thread.
 */
public interface ResultCallback<T> {
    void onCallback(T result);
}
