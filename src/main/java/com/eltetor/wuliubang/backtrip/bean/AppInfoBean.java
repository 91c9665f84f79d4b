package com.eltetor.wuliubang.backtrip.bean;

/**
 * The version answer's data object, filled by Gson.
 */
public class AppInfoBean {

    private String version_name;
    private String upgrade_status;
    private String url;

    public String getVersion_name() {
        return version_name;
    }

    public String getUpgrade_status() {
        return upgrade_status;
    }

    public String getUrl() {
        return url;
    }
}
