/*
 * Callback with no arguments, run when a message dialog is cancelled.
 */
package com.torrono.cyapp.listener;

public interface MsgDialogCancelListener {
    void cancel();
}
