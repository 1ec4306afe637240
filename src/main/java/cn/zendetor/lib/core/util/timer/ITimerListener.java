/*
 * Callback interface with one method, onTimer, taking and returning nothing.
 */
package cn.zendetor.lib.core.util.timer;

public interface ITimerListener {
    void onTimer();
}
