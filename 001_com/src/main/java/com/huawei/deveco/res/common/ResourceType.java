package com.huawei.deveco.res.common;

import com.google.common.collect.ImmutableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents the resource types.
 */
public enum ResourceType {
    BOOLEAN("boolean", "Boolean", true),
    COLOR("color", "Color", true),
    FLOAT("float", "Float", true),
    INTARRAY("intarray", "Intarray", true),
    INTEGER("integer", "Integer", true),
    PATTERN("pattern", "Pattern", true),
    /**
     * The type name is "plural", not "plurals", so fromTypeName("plurals") returns null.
     */
    PLURALS("plural", "Plural", true),
    STRARRAY("strarray", "Strarray", true),
    STRING("string", "String", true),
    THEME("theme", "Theme", true),
    MEDIA("media", "Media", true),
    PROFILE("profile", "Profile", true),
    RAWFILE("rawfile", "Rawfile", true),
    ANIMATION("animation", "Animation", false),
    GRAPHIC("graphic", "Graphic", false),
    LAYOUT("layout", "Layout", false),
    ID("id", "Id", false),
    ATTR("attr", "Attr", false),
    STYLEABLE("styleable", "Styleable", false);

    /**
     * Returns the type with the given type name, or null if there is none.
     */
    @Nullable
    public static ResourceType fromTypeName(@NotNull String typeName) {
        // Exact, case-sensitive lookup on the type name. "Color" or an unknown name yields null.
        return CLASS_NAMES.get(typeName);
    }

    /**
     * The static block runs after every constant is constructed, so values() is complete when the
     * map is built.
     */
    private static final ImmutableMap<String, ResourceType> CLASS_NAMES;

    static {
        ImmutableMap.Builder<String, ResourceType> builder = ImmutableMap.builder();
        for (ResourceType type : ResourceType.values()) {
            // ImmutableMap.Builder.build() throws on duplicate keys, so every constant needs a
            // distinct name.
            builder.put(type.getName(), type);
        }
        CLASS_NAMES = builder.build();
    }

    @NotNull
    private final String name;

    @NotNull
    private final String displayName;

    private final boolean isOhos;

    ResourceType(@NotNull String name, @NotNull String displayName, boolean isOhos) {
        this.name = name;
        this.displayName = displayName;
        this.isOhos = isOhos;
    }

    /**
     * Returns the type name of the type
     * <p>
     * See {@link #fromTypeName(String)}
     *
     * @return the name
     */
    @NotNull
    public String getName() {
        return name;
    }

    public boolean isOhos() {
        return isOhos;
    }

    @NotNull
    @Override
    public String toString() {
        // Returns the lowercase type name, e.g. "strarray", not the constant name "STRARRAY".
        return getName();
    }

    /**
     * getDisplayName
     *
     * @return the display Name
     */
    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * check name is supported
     *
     * @param name the name
     * @return is supported or not
     */
    public static boolean contains(String name) {
        // Same result as a key lookup. A null or unknown name gives false.
        return CLASS_NAMES.keySet().stream().anyMatch(key -> key.equals(name));
    }
}
