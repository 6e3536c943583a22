/*
 * Classifies a dependency version as LOW, NORMAL or HIGH once, at construction, and keeps the
 * name, version and update version for the messages that subclasses build. Subclasses supply the
 * cause and solution text and may overwrite code afterwards.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

/**
 * dependency version control
 *
 */
public abstract class AbstractDependencyChecker implements DependencyChecker {
    /**
     * Not final, so subclasses can replace the result that the base constructor computed.
     */
    protected ComparisonResult code;

    private final String name;
    private final String version;
    private final int majorVersion;
    private final String lowestVersion;
    private final String updateVersion;

    public AbstractDependencyChecker(String name, String version, String lowestVersion, int majorVersion, String updateVersion) {
        this.name = name;
        this.version = version;
        this.lowestVersion = lowestVersion;
        this.majorVersion = majorVersion;
        this.updateVersion = updateVersion;
        // Must stay after the assignments above, because the comparison reads lowestVersion and
        // majorVersion.
        this.code = getComparisonResult(version);
    }

    protected final ComparisonResult getComparisonResult(String currentVersion) {
        // An empty version, or one below the lowest version, is LOW before the major part is
        // looked at. For example, lowest "2.0.0" with current "1.5.0" gives LOW.
        if (StringUtil.isEmpty(currentVersion) || VersionComparatorUtil.compare(lowestVersion, currentVersion) > 0) {
            return ComparisonResult.LOW;
        }

        // The major part is the text before the first dot, so "3.1.0" gives 3. A leading part that
        // is not an integer also yields LOW.
        String currentMajorStr = currentVersion.split("\\.")[0];
        int currentMajor;
        try {
            currentMajor = Integer.parseInt(currentMajorStr);
        } catch (NumberFormatException exception) {
            return ComparisonResult.LOW;
        }

        if (currentMajor > majorVersion) {
            return ComparisonResult.HIGH;
        } else if (currentMajor < majorVersion) {
            return ComparisonResult.LOW;
        } else {
            return ComparisonResult.NORMAL;
        }
    }

    @Override
    public ComparisonResult getCode() {
        return this.code;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }
}
