/*
 * Callback that hands a successful request's result of type T to the caller.
 */
package com.torrono.cyapp.listener;

public interface CRequestListener<T> {
    void successBackData(T data);
}
