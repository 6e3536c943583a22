package com.huawei.deveco.res.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which resource types each resource folder holds: the element folder holds the value types (string, color, ...),
 * each other folder the files of its own type; layouts also define ids.
 */
public final class FolderTypeRelationship {
    private static final Map<ResourceFolderType, List<ResourceType>> FOLDER_TO_TYPES =
        new EnumMap<>(ResourceFolderType.class);

    private static final Map<ResourceType, List<ResourceFolderType>> TYPE_TO_FOLDERS =
        new EnumMap<>(ResourceType.class);

    static {
        add(ResourceFolderType.ELEMENT, ResourceType.BOOLEAN, ResourceType.COLOR, ResourceType.FLOAT,
            ResourceType.INTARRAY, ResourceType.INTEGER, ResourceType.PATTERN, ResourceType.PLURALS,
            ResourceType.STRARRAY, ResourceType.STRING, ResourceType.THEME);
        add(ResourceFolderType.MEDIA, ResourceType.MEDIA);
        add(ResourceFolderType.PROFILE, ResourceType.PROFILE);
        add(ResourceFolderType.RAWFILE, ResourceType.RAWFILE);
        add(ResourceFolderType.ANIMATION, ResourceType.ANIMATION);
        add(ResourceFolderType.GRAPHIC, ResourceType.GRAPHIC);
        add(ResourceFolderType.LAYOUT, ResourceType.LAYOUT, ResourceType.ID);
    }

    private FolderTypeRelationship() {
    }

    private static void add(ResourceFolderType folder, ResourceType... types) {
        FOLDER_TO_TYPES.put(folder, Collections.unmodifiableList(Arrays.asList(types)));
        for (ResourceType type : types) {
            TYPE_TO_FOLDERS.computeIfAbsent(type, key -> new ArrayList<>()).add(folder);
        }
    }

    /**
     * The resource types a folder holds.
     *
     * @param folderType the folder type
     * @return its types, the folder's own type first
     */
    @NotNull
    public static List<ResourceType> getRelatedResourceTypes(@NotNull ResourceFolderType folderType) {
        return FOLDER_TO_TYPES.getOrDefault(folderType, Collections.emptyList());
    }

    /**
     * The folders that hold a resource type.
     *
     * @param resourceType the resource type
     * @return the folders
     */
    @NotNull
    public static List<ResourceFolderType> getRelatedFolders(@NotNull ResourceType resourceType) {
        return Collections.unmodifiableList(TYPE_TO_FOLDERS.getOrDefault(resourceType, Collections.emptyList()));
    }

    /**
     * The folder whose files are resources of this type, or null for the value types (and ids) of elements.
     *
     * @param resourceType the resource type
     * @return the folder type or null
     */
    @Nullable
    public static ResourceFolderType getNonValuesRelatedFolder(@NotNull ResourceType resourceType) {
        for (ResourceFolderType folder : getRelatedFolders(resourceType)) {
            if (folder != ResourceFolderType.ELEMENT && getNonIdRelatedResourceType(folder) == resourceType) {
                return folder;
            }
        }
        return null;
    }

    /**
     * The first type of a folder other than id.
     *
     * @param folderType the folder type
     * @return the resource type or null
     */
    @Nullable
    public static ResourceType getNonIdRelatedResourceType(@NotNull ResourceFolderType folderType) {
        for (ResourceType type : getRelatedResourceTypes(folderType)) {
            if (type != ResourceType.ID) {
                return type;
            }
        }
        return null;
    }

    /**
     * Whether the files of a folder define ids.
     *
     * @param folderType the folder type
     * @return true for layouts
     */
    public static boolean isIdGeneratingFolderType(@NotNull ResourceFolderType folderType) {
        return getRelatedResourceTypes(folderType).contains(ResourceType.ID);
    }

    /**
     * Whether a folder holds resources of a type.
     *
     * @param resourceType the resource type
     * @param folderType the folder type
     * @return true if it does
     */
    public static boolean match(@NotNull ResourceType resourceType, @NotNull ResourceFolderType folderType) {
        return getRelatedFolders(resourceType).contains(folderType);
    }
}
