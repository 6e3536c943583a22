/*
 * Holds project-level synced data: the selected product name, bundle name, a string-to-string
 * build path map and an app resources string, plus the build directory from the shared base;
 * OhosModuleModel fills it from the ohos-project entry of a sync JSON object through fastjson.
 */
package com.huawei.deveco.build.ohos.hvigor;

import java.util.Map;

public class OhosProjectSyncModel extends OhosSyncModel {

    private String selectProductName;

    private String bundleName;

    private Map<String, String> buildPath;

    private String appResources;

    public String getSelectProductName() {
        return selectProductName;
    }

    public void setSelectProductName(String selectProductName) {
        this.selectProductName = selectProductName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public Map<String, String> getBuildPath() {
        return buildPath;
    }

    public void setBuildPath(Map<String, String> buildPath) {
        this.buildPath = buildPath;
    }

    public String getAppResources() {
        return appResources;
    }

    public void setAppResources(String appResources) {
        this.appResources = appResources;
    }
}
