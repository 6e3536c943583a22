/*
 * Rates one named dependency's version against a lowest and a latest version, producing a
 * ComparisonResult plus cause and solution texts. The constructor does all the rating up front.
 * compareVersion sets LOW, HIGH or NORMAL from a plain version comparison, and handleSpecialCase
 * may turn HIGH back into NORMAL. compareSnapshot then runs on versions with a "-" suffix and may
 * override the result from the part before the dash.
 */
package com.huawei.deveco.projectmgmt.hos.sync.compatible;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.ComparisonResult;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.DependencyChecker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class GradleDependencyChecker implements DependencyChecker {
    private static final Logger LOGGER = Logger.getInstance(GradleDependencyChecker.class);
    private final String dependencyCause = HosProjectMgmtBundle.message("sync.check.plugin.cause");
    private final String name;
    private final String version;
    private final String lowestVersion;
    private final String latestVersion;
    private final String compatibleVersions;
    /**
     * Only assigned during construction; getCode reports whatever the last comparison step left
     * here.
     */
    private ComparisonResult code;

    /**
     * 构造函数
     *
     * @param name              名称
     * @param version           版本
     * @param lowestVersion     最低版本
     * @param latestVersion     最新版本
     * @param compatibleVersion 建议使用版本
     */
    public GradleDependencyChecker(String name, String version, String lowestVersion, String latestVersion, String compatibleVersion) {
        this.name = name;
        this.version = version;
        this.lowestVersion = lowestVersion;
        this.latestVersion = latestVersion;
        this.compatibleVersions = compatibleVersion;
        // Order matters: compareSnapshot runs second, so its LOW or NORMAL overrides what
        // compareVersion decided.
        compareVersion(version);
        compareSnapshot(version);
    }

    private void compareVersion(String currentVersion) {
        if (VersionComparatorUtil.compare(lowestVersion, currentVersion) > 0) {
            code = ComparisonResult.LOW;
        } else if (VersionComparatorUtil.compare(latestVersion, currentVersion) < 0) {
            code = ComparisonResult.HIGH;

            handleSpecialCase(currentVersion);
        } else {
            code = ComparisonResult.NORMAL;
        }
    }

    private void handleSpecialCase(String currentVersion) {
        // 有些包的最新版本就是高版本，比如grs最新的版本是2.6.0.300，但是有可能使用的2.6.0.300-rc1。需要特殊处理
        String[] versionArr = latestVersion.split("-");
        // A latest version without a "-" suffix leaves the HIGH result unchanged.
        if (versionArr.length <= 1) {
            return;
        }

        String mainVersion = versionArr[0];
        if (mainVersion.equals(lowestVersion) && mainVersion.equals(currentVersion)) {
            code = ComparisonResult.NORMAL;
        }
    }

    private void compareSnapshot(String currentVersion) {
        if (StringUtil.isEmpty(currentVersion)) {
            return;
        }

        // 老版本的子工程可以使用大于或等于最低版本的快照，比如用户使用鸿蒙1.0 release版本，
        // 此时子工程使用鸿蒙2.5.0.300-rc1包已经可以使用该版本了，不需要将版本升到2.6.0.300。
        // 所以如果使用子工程的版本号是1.0.0.100-rc8、2.5.0.309-rc1等的话，需要判断一下该版本号是不是大于等于最低版本
        try {
            String[] versionArr = currentVersion.split("-");
            // A version without a dash is left as compareVersion rated it.
            if (versionArr.length <= 1) {
                return;
            }

            String mainVersion = versionArr[0];
            int versionCompare = VersionComparatorUtil.compare(mainVersion, lowestVersion);
            if (versionCompare < 0) {
                // 说明当前子工程使用的快照版本低于包的最低版本
                code = ComparisonResult.LOW;
            }

            // An equal main part sets NORMAL, even if compareVersion had rated the full string
            // HIGH or LOW.
            if (versionCompare == 0) {
                // 说明使用的快照和最低版本号相同
                code = ComparisonResult.NORMAL;
            }
        } catch (PatternSyntaxException ex) {
            LOGGER.warn("failed to split hap version, " + ex.getMessage());
        }
    }

    @Override
    public ComparisonResult getCode() {
        return code;
    }

    public String getCause() {
        // The bundle message is used as a format string filled, in order, with name, version,
        // lowest and latest version.
        return String.format(Locale.ROOT, dependencyCause, name, version, lowestVersion, latestVersion);
    }

    @Override
    public String getSolution() {
        return name + " " + compatibleVersions;
    }
}
