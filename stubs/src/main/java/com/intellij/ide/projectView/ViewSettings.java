// Stand-in for the host's project-view settings: the plain defaults (folders not flattened or compacted).
package com.intellij.ide.projectView;

public interface ViewSettings {
    ViewSettings DEFAULT = new ViewSettings() {
    };

    default boolean isFlattenPackages() {
        return false;
    }

    default boolean isHideEmptyMiddlePackages() {
        return false;
    }
}
