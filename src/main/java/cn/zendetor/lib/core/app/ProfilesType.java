package cn.zendetor.lib.core.app;

/**
 * Environment profile; PropertiesManage loads uat.properties for UAT and prod.properties otherwise.
 */
public enum ProfilesType {
    UAT("uat"),
    PROD("prod");

    private final String active;

    ProfilesType(String active) {
        this.active = active;
    }

    public String getActive() {
        return active;
    }
}
