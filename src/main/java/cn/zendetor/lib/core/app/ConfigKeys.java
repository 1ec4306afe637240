/*
 * Keys under which AppCore stores its configuration values.
 */
package cn.zendetor.lib.core.app;

public enum ConfigKeys {
    APPLICATION_CONTEXT,
    PROFILES_ACTIVE,
    API_HOST,
    INTERCEPTOR,
    QINIU_BASE_URL,
    QINIU_TOKEN_URL
}
