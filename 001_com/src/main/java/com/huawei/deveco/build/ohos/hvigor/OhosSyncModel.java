/*
 * Base for the project and module sync models, holding the build directory both share.
 */
package com.huawei.deveco.build.ohos.hvigor;

public class OhosSyncModel {

    protected String moduleBuildDir;

    public String getModuleBuildDir() {
        return moduleBuildDir;
    }

    public void setModuleBuildDir(String moduleBuildDir) {
        this.moduleBuildDir = moduleBuildDir;
    }
}
