package com.huawei.deveco.res.ohos.pm;

import com.intellij.json.psi.JsonValue;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * VersionRangeMatch Request
 */
public class VersionRangeMatchRequest {
    /**
     * Dependency name
     */
    private final String myVersionName;

    /**
     * Version range
     */
    private final String myVersionRange;

    /**
     * Installed version
     */
    private final String myInstalledVersion;

    /**
     * version JsonValue
     */
    private final JsonValue versionValue;

    /**
     * Constructor
     *
     * @param myVersionName Dependency name
     * @param myVersionRange  Version range.eg, ~1.0.0
     * @param myInstalledVersion Installed version
     * @param versionValue version JsonValue
     */
    public VersionRangeMatchRequest(@NotNull String myVersionName, @NotNull String myVersionRange,
                                    @NotNull String myInstalledVersion, @NotNull JsonValue versionValue) {
        this.myVersionName = myVersionName;
        this.myVersionRange = myVersionRange;
        this.myInstalledVersion = myInstalledVersion;
        this.versionValue = versionValue;
    }

    /**
     * get VersionName
     * @return myVersionName
     */
    public String getMyVersionName() {
        return myVersionName;
    }

    /**
     * get MyVersionRange
     * @return myVersionRange
     */
    public String getMyVersionRange() {
        return myVersionRange;
    }

    /**
     * get myInstalledVersion
     * @return myInstalledVersion
     */
    public String getMyInstalledVersion() {
        return myInstalledVersion;
    }

    /**
     * get versionValue
     * @return versionValue
     */
    public JsonValue getVersionValue() {
        return versionValue;
    }

    /**
     * equals
     * @param o Object
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means that an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        VersionRangeMatchRequest request = (VersionRangeMatchRequest) o;
        // versionValue is left out of equality, so requests with the same name, range and
        // installed version from different JSON elements are equal.
        return Objects.equals(myVersionName, request.myVersionName) &&
                Objects.equals(myVersionRange, request.myVersionRange) &&
                Objects.equals(myInstalledVersion, request.myInstalledVersion);
    }

    /**
     * hashCode
     * @return int
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps the hash consistent with equality.
        return Objects.hash(myVersionName, myVersionRange, myInstalledVersion);
    }

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        // Prints the range under the label myVersionValue and the installed version under
        // myRawVersion. versionValue is not printed.
        return "myVersionName='" + myVersionName + '\'' +
                ", myVersionValue='" + myVersionRange + '\'' +
                ", myRawVersion='" + myInstalledVersion + '\'';
    }
}
