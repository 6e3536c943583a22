package com.huawei.deveco.hos.tools.idea.common.gradle;

import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * class GradleBuildPluginVersion
 */
public class GradleBuildPluginVersion implements Comparable<GradleBuildPluginVersion> {
    @Nonnull
    private static final Logger LOGGER = Logger.getInstance(GradleBuildPluginVersion.class);
    /**
     * Any failed parse produces a value equal to this one, so isAtLeastVersion compares against
     * it.
     */
    @Nonnull
    private static final GradleBuildPluginVersion DEFAULT_VERSION = new GradleBuildPluginVersion();
    private final int major; // N.0.0.0
    private final int minor; // 0.N.0.0
    private final int revision; // 0.0.N.0
    private final int build; // 0.0.0.N
    private final boolean isSnapshot;
    private final String qualifier;

    /**
     * GradleBuildPluginVersion
     */
    public GradleBuildPluginVersion() {
        this.major = 0;
        this.minor = 0;
        this.revision = 0;
        this.build = 0;
        this.isSnapshot = false;
        this.qualifier = null;
    }

    /**
     * GradleBuildPluginVersion
     *
     * @param major major
     * @param minor minor
     * @param revision revision
     * @param build build
     * @param isSnapshot isSnapshot
     * @param qualifier qualifier
     */
    public GradleBuildPluginVersion(Integer major, Integer minor, Integer revision, Integer build, boolean isSnapshot,
        String qualifier) {
        // The Integer arguments are unboxed here, so passing null throws a NullPointerException.
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
        this.isSnapshot = isSnapshot;
        this.qualifier = qualifier;
    }

    /**
     * Null input throws at indexOf, because parse does not check for it.
     */
    public static GradleBuildPluginVersion tryParse(String pluginVersion) {
        return parse(pluginVersion);
    }

    private static GradleBuildPluginVersion parse(String pluginVersion) {
        String version = pluginVersion;
        int dashIndex = version.indexOf('-');
        String additionalQualifier = null;
        if (dashIndex > -1) {
            if (dashIndex < version.length() - 1) {
                additionalQualifier = version.substring(dashIndex + 1);
            }
            version = version.substring(0, dashIndex);
        }

        try {
            List<String> versionCodeList = splitVersion(version);
            int size = versionCodeList.size();
            // For example, "3.0.0" or "3.0.0.0.1" gives the default version.
            if (size != 4) {
                return new GradleBuildPluginVersion();
            }
            int majorVersion = Integer.parseInt(versionCodeList.get(0));
            int minorVersion = Integer.parseInt(versionCodeList.get(1));
            int revisionVersion = Integer.parseInt(versionCodeList.get(2));
            int buildVersion = Integer.parseInt(versionCodeList.get(3));

            // The snapshot flag is set only when the whole qualifier is "snapshot", in any letter
            // case.
            boolean isSnapshotVar = additionalQualifier != null && isSnapshot(additionalQualifier);

            return new GradleBuildPluginVersion(majorVersion, minorVersion, revisionVersion, buildVersion, isSnapshotVar,
                additionalQualifier);
        } catch (NumberFormatException exception) {
            LOGGER.warn("Get hap gradle plugin version error!");
            return new GradleBuildPluginVersion();
        }
    }

    private static boolean isSnapshot(String qualifier) {
        return qualifier.equalsIgnoreCase("snapshot");
    }

    private static List<String> splitVersion(String version) {
        List<String> codeList = new ArrayList<>();
        // String.split drops trailing empty strings, so "1.2.3.4." still gives four parts.
        // "1..3.4" keeps an empty part, and that part fails parseInt.
        Iterator<String> splitList = Arrays.stream(version.split("\\.")).iterator();

        while (splitList.hasNext()) {
            String curCode = splitList.next();
            codeList.add(curCode);
        }
        return codeList;
    }

    public boolean isAtLeastVersion(GradleBuildPluginVersion leastVersion) {
        if (equals(DEFAULT_VERSION)) {
            return false;
        } else {
            return compareTo(leastVersion) >= 0;
        }
    }

    @Override
    public int compareTo(@NotNull GradleBuildPluginVersion version) {
        if (this.major != version.major) {
            return Integer.compare(this.major, version.major);
        } else if (this.minor != version.minor) {
            return Integer.compare(this.minor, version.minor);
        } else if (this.revision != version.revision) {
            return Integer.compare(this.revision, version.revision);
        } else {
            return this.build != version.build ? Integer.compare(this.build, version.build) : 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            GradleBuildPluginVersion that = (GradleBuildPluginVersion) obj;
            return this.isSnapshot == that.isSnapshot
                && this.compareTo(that) == 0
                && Objects.equals(this.qualifier, that.qualifier);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals checks, so equal versions share a hash.
        return Objects.hash(major, minor, revision, build, isSnapshot, qualifier);
    }
}
