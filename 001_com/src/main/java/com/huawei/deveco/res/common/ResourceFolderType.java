/*
 * Lists the resource folder kinds, each with a lowercase folder name, a capitalized display name
 * and a flag that is true for media, profile, element and rawfile only.
 */
package com.huawei.deveco.res.common;

/**
 * Represents the types of resource folders.
 */
public enum ResourceFolderType {
    /**
     * Resources folder.
     */
    MEDIA("media", "Media", true),
    PROFILE("profile", "Profile", true),
    ELEMENT("element", "Element", true),
    RAWFILE("rawfile", "Rawfile", true),
    ANIMATION("animation", "Animation", false),
    GRAPHIC("graphic", "Graphic", false),
    LAYOUT("layout", "Layout", false);

    /**
     * Matches the folder name constants, for example "media" for MEDIA.
     */
    private final String name;

    private final String displayName;

    private final boolean isOhos;

    ResourceFolderType(String name, String displayName, boolean isOhos) {
        this.name = name;
        this.displayName = displayName;
        this.isOhos = isOhos;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isOhos() {
        return isOhos;
    }
}
