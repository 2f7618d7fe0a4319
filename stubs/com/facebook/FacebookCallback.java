package com.facebook;

/**
 * Stand-in for Facebook's result callback (see CallbackManager).
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();
}
