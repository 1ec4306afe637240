/*
 * Callback fired when a request fails without producing any response.
 */
package cn.zendetor.lib.core.net.callback;

public interface IFailure {
    void onFailure();
}
