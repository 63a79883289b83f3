package com.pelnelix.ventures.bean;

/**
 * The base config: packaged as assets/TMBaseConfig.geojson, or stored by TMSharedPUtil.
 */
public class TMBaseConfig {
    private String domain;
    private boolean needSSL;
    private String sslPassword;
    private String configFile;

    public String getDomain() {
        return domain;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public String getSslPassword() {
        return sslPassword;
    }

    public String getConfigFile() {
        return configFile;
    }
}
