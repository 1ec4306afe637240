/*
 * Callback with no arguments, run through goOn to let the caller continue.
 */
package com.torrono.cyapp.listener;

public interface LoginWithCheckListener {
    void goOn();
}
