/*
 * Holds a snapshot of package dependencies as plain beans. Equality and hashing are by value all
 * the way down. A DependenciesInfo compares its path and both dependency sets, and a Dependency
 * compares its name and version, so whole modules can be compared or held in hash sets.
 */
package com.huawei.ace.lsp.extensions;

import java.util.Objects;
import java.util.Set;

/**
 * The package dependencies of a project: those of the project itself and those of each module. Two snapshots
 * are compared by value to find the modules whose dependencies changed.
 */
public class ProjectDependency {
    private DependenciesInfo projectDependenciesInfo;

    /**
     * One entry per module. Because DependenciesInfo compares by value, two modules with the same
     * path and the same dependencies count as one element.
     */
    private Set<DependenciesInfo> moduleDependenciesInfoList;

    public DependenciesInfo getProjectDependencyInfo() {
        return projectDependenciesInfo;
    }

    public void setProjectDependenciesInfo(DependenciesInfo projectDependenciesInfo) {
        this.projectDependenciesInfo = projectDependenciesInfo;
    }

    public Set<DependenciesInfo> getModuleDependencyList() {
        return moduleDependenciesInfoList;
    }

    public void setModuleDependenciesInfoList(Set<DependenciesInfo> moduleDependenciesInfoList) {
        this.moduleDependenciesInfoList = moduleDependenciesInfoList;
    }

    /**
     * The dependencies and development dependencies of the project or module at a path.
     */
    public static class DependenciesInfo {
        private String modulePath;

        private Set<Dependency> dependencies;

        private Set<Dependency> devDependencies;

        public String getModulePath() {
            return modulePath;
        }

        public void setModulePath(String modulePath) {
            this.modulePath = modulePath;
        }

        public void setDependencies(Set<Dependency> dependencies) {
            this.dependencies = dependencies;
        }

        public void setDevDependencies(Set<Dependency> devDependencies) {
            this.devDependencies = devDependencies;
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false.
            if (!(obj instanceof DependenciesInfo)) {
                return false;
            }
            DependenciesInfo other = (DependenciesInfo) obj;
            // Objects.equals lets any field be null, so two entries with null paths and null sets
            // are equal. Sets compare by content, so the order of dependencies does not matter.
            return Objects.equals(modulePath, other.modulePath) && Objects.equals(dependencies, other.dependencies)
                && Objects.equals(devDependencies, other.devDependencies);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, as hash sets need. Setting a
            // field after the object is in a hash set would leave it in the wrong bucket.
            return Objects.hash(modulePath, dependencies, devDependencies);
        }
    }

    /**
     * One package dependency: its name and version.
     */
    public static class Dependency {
        private String name;

        private String version;

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public boolean equals(Object obj) {
            // For example, name x with version 1 and name x with version 2 are not equal, so a
            // version bump alone makes two dependency sets differ.
            return obj instanceof Dependency && Objects.equals(name, ((Dependency) obj).name)
                && Objects.equals(version, ((Dependency) obj).version);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, version);
        }
    }
}
