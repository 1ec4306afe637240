/*
 * Key names for entries looked up with PropertiesManage.getValue.
 */
package cn.zendetor.lib.core.util.properties;

public interface PropertiesKey {

    String API_HOST = "API_HOST";//API域名

}
