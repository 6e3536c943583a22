/*
 * Checks the hypium dependency with the base major-version classification unchanged, and fills the
 * cause template with the name and version.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

import java.util.Locale;

/**
 * hypium dependency version control
 */
public class HypiumDependencyChecker extends AbstractDependencyChecker {
    private final String dependencyCause = ProjectMgmtBundle.message("sync.check.plugin.hypium.cause");

    public HypiumDependencyChecker(String name, String version, String lowestVersion, int majorVersion,String updateVersion) {
        super(name, version, lowestVersion, majorVersion, updateVersion);
    }

    @Override
    public String getCause() {
        return String.format(Locale.ROOT, dependencyCause, getName(), getVersion());
    }

    @Override
    public String getSolution() {
        // Unlike hvigor, the solution is only the name and update version separated by a space,
        // with no localized text.
        return getName() + " " + getUpdateVersion();
    }
}
