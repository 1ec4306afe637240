/*
 * Callback that receives the text entered in an edit dialog on confirm.
 */
package com.torrono.cyapp.listener;

public interface EditDialogListener {
    void confirm(String result);
}
