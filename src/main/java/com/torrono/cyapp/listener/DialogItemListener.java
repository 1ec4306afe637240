/*
 * Callback that reports which item of a dialog was clicked, by index.
 */
package com.torrono.cyapp.listener;

public interface DialogItemListener {
   void click(int index);
}
