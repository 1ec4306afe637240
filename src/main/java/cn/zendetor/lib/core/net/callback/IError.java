/*
 * Callback that receives a server or parsing error as an RException.
 */
package cn.zendetor.lib.core.net.callback;

import cn.zendetor.lib.core.net.common.RException;

public interface IError {
    void onError(RException ex);
}
