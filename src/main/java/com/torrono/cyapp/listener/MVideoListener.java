/*
 * Callback that receives a saved video's file path as a string.
 */
package com.torrono.cyapp.listener;

public interface MVideoListener {
    void save(String path);
}
