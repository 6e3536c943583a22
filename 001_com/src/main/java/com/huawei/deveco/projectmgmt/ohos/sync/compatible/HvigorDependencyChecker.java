/*
 * Checks the hvigor dependency version and builds localized cause and solution text. The base
 * constructor first sets code from the full version. The constructor then re-compares only the
 * part before the first hyphen against the lowest version.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * hvigor dependency version control
 */
public class HvigorDependencyChecker extends AbstractDependencyChecker {
    private static final Logger LOGGER = Logger.getInstance(HvigorDependencyChecker.class);

    private final String dependencyCause = ProjectMgmtBundle.message("sync.check.plugin.hvigor.cause");

    public HvigorDependencyChecker(String name, String version, String lowestVersion, int majorVersion,String updateVersion) {
        super(name, version, lowestVersion, majorVersion, updateVersion);
        // For example, "2.0.0-beta" with lowest "2.0.0" compares the main part "2.0.0" as equal,
        // so code becomes NORMAL whatever the base gave. A main part above the lowest version
        // leaves the base result in place.
        customVersionCompare(version, lowestVersion);
    }

    private void customVersionCompare(String currentVersion, String lowestVersion) {
        if (StringUtil.isEmpty(currentVersion)) {
            return;
        }
        try {
            String[] versionArr = currentVersion.split("-");
            // A version with no hyphen keeps the result from the base comparison.
            if(versionArr.length <= 1) {
                return;
            }
            String mainVersion = versionArr[0];
            int versionCompare = VersionComparatorUtil.compare(mainVersion, lowestVersion);
            if (versionCompare < 0) {
                this.code = ComparisonResult.LOW;
            }
            if (versionCompare == 0) {
                this.code = ComparisonResult.NORMAL;
            }
        } catch (PatternSyntaxException ex) {
            LOGGER.warn("failed to split hvigor version, " + ex.getMessage());
        }
    }

    @Override
    public String getCause() {
        // Fills the cause template with the name, the current version and the configured minimum
        // hvigor plugin version range.
        return String.format(Locale.ROOT, dependencyCause, getName(), getVersion(),
                ProjectMgmtConfigBundle.getBundleConfig("compatibility.minimum.hvigor.plugin.version.range"));
    }

    @Override
    public String getSolution() {
        return getName() + " " + getUpdateVersion() + ProjectMgmtBundle.message("sync.check.plugin.hvigor.solution", getUpdateVersion());
    }
}
