/*
 * Callback pair marking the start and end of a network request.
 */
package cn.zendetor.lib.core.net.callback;

public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
