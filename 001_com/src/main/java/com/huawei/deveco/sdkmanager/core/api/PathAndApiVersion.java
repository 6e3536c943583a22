/*
 * Value key pairing a component path with an API version, used as the map key for local, remote
 * and requested components; both fields are fixed at construction.
 */
package com.huawei.deveco.sdkmanager.core.api;

import java.util.Objects;

public class PathAndApiVersion {
    private final String path;
    private final int apiVersion;

    public PathAndApiVersion(String path, int apiVersion) {
        this.path = path;
        this.apiVersion = apiVersion;
    }

    public String getPath() {
        return path;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!(obj instanceof PathAndApiVersion)) {
            return false;
        }

        PathAndApiVersion that = (PathAndApiVersion) obj;
        // Equal only when class, API version and path all match, and hashCode uses the same two
        // fields, so the key behaves consistently in hash maps and sets.
        return apiVersion == that.apiVersion && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, apiVersion);
    }
}
