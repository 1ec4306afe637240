/*
 * Server status codes and envelope field names used in JSON response handling.
 */
package cn.zendetor.lib.core.net.common;

public interface Constant {
    int SERVER_CODE_SUCCESS = 200;
    int SERVER_CODE_UNAUTHORIZED = 401;
    String SERVER_CODE = "code";
    String SERVER_MESSAGE = "message";
    String SERVER_DATA = "data";
}
