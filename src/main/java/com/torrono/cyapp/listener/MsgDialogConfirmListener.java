/*
 * Callback with no arguments, run when a message dialog is confirmed.
 */
package com.torrono.cyapp.listener;

public interface MsgDialogConfirmListener {
    void confirm();
}
