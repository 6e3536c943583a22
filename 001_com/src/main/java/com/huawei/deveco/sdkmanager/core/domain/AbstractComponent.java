/*
 * Holds the fields that component descriptions share and gives them an order and an identity.
 * Subclasses add the location, meta, archive, dependencies and provider id. Identity uses path,
 * version, api version and provider id, while order uses api version, then version, then meta
 * version.
 */
package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;

import java.util.Objects;

/**
 * Fields that every component description shares; components of one path compare by api version,
 * then version, then meta version.
 */
public abstract class AbstractComponent implements Component {
    private String path;
    private String version;
    private int apiVersion;
    private String releaseType;
    private String displayName;
    private String license;

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * The int defaults to 0, so a component whose api version was never set, or set to zero or
     * below, reports none.
     */
    @Override
    public boolean hasApiVersion() {
        return apiVersion > 0;
    }

    /**
     * Sorts by api version first, so api 8 comes before api 9 whatever the versions are. Only when
     * both api versions match are the version strings compared, and only when those also tie does
     * the meta version decide.
     */
    @Override
    public int compareTo(Component other) {
        int result = Integer.compare(getApiVersion(), other.getApiVersion());
        if (result != 0) {
            return result;
        }
        result = ComponentVersionUtil.compareVersion(getVersion(), other.getVersion());
        if (result != 0) {
            return result;
        }
        String meta = getMeta() == null ? null : getMeta().getMetaVersion();
        String otherMeta = other.getMeta() == null ? null : other.getMeta().getMetaVersion();
        // A missing meta, or a meta with no meta version, sorts before a present one, and two
        // missing ones tie. For example, null against "2" gives -1.
        if (meta == null || otherMeta == null) {
            return meta == null ? (otherMeta == null ? 0 : -1) : 1;
        }
        return ComponentVersionUtil.compareMetaVersion(meta, otherMeta);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any Component, not only this class, and reads the other side through its
        // getters.
        if (!(obj instanceof Component)) {
            return false;
        }
        Component other = (Component) obj;
        return Objects.equals(path, other.getPath()) && Objects.equals(version, other.getVersion())
                && apiVersion == other.getApiVersion() && Objects.equals(getProviderId(), other.getProviderId());
    }

    /**
     * Built from the same four fields that equals compares, so equal components hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(path, version, apiVersion, getProviderId());
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
