/*
 * Builds a read-only resource map for one npm (HAR) package directory, all during construction.
 * The package's src/main/resources folder is scanned through a ResourceFolderRepository. Then
 * either every item is copied or only the items named in the package-root ResourceTable.txt. Both
 * paths key each item as the type's display name plus "_" plus its original name, group the items
 * by type, and merge them into myNpmResourceMap under itemMapLock. Lookups through doGetResources
 * return the stored multimap for a type, creating an empty one for types never loaded.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.errorprone.annotations.concurrent.GuardedBy;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Npm资源仓库
 */
public class NpmResourceRepository extends LocalResourceRepository implements LoadableResourceRepository {

    private static final Logger LOG = LogLabelUtil.getLogger(NpmResourceRepository.class);

    /** 用于保存Npm资源 */
    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> myNpmResourceMap = new EnumMap<>(ResourceType.class);

    /**
     * 构造函数
     *
     * @param module              module
     * @param npmPathVirtualFile npm虚拟文件
     */
    public NpmResourceRepository(@NotNull ModuleModel module, @NotNull VirtualFile npmPathVirtualFile) {
        // Loading happens here only, so the map holds whatever the package contained at
        // construction time.
        addHarResources(module, npmPathVirtualFile);
    }

    /**
     * npm包中资源处理，这里按两种不同的情况来处理，区别在于——有无ResourceTable.txt
     * - 若有则把需要的资源按照该文件来过滤
     * - 若没有则把所有资源都加入
     *
     * @param module              当前module
     * @param npmPathVirtualFile npm路径
     */
    private void addHarResources(ModuleModel module, VirtualFile npmPathVirtualFile) {
        // The path is relative to the package root; when it is absent nothing is loaded and every
        // lookup yields an empty multimap.
        VirtualFile resPath = npmPathVirtualFile.findFileByRelativePath("src" + "/" + "main" + "/" + "resources");
        if (resPath == null) {
            LOG.warn("the npm src/main/resources is not exist.");
            return;
        }
        // findChild looks only directly in the package root, not in subfolders; its presence alone
        // selects filtered loading.
        VirtualFile resTableFile = npmPathVirtualFile.findChild("ResourceTable.txt");
        ResourceFolderRepository resourceFolderRepository = new ResourceFolderRepository(module, resPath);
        if (resTableFile == null) {
            addResourceFromFolders(resourceFolderRepository);
        } else {
            addResourceFromTableTxt(resourceFolderRepository, resTableFile);
        }
    }

    /**
     * 如果没有ResourceTable.txt，则把所有资源都加入
     */
    private void addResourceFromFolders(ResourceFolderRepository resourceFolderRepository) {
        // set up a map of resource type to list of resources
        Map<ResourceType, ListMultimap<String, HosResourceItem>> items = new HashMap<>();
        // grab each of the types and added to the map if any associated HosResourceItems are found
        Set<ResourceType> resourceTypes = resourceFolderRepository.getResourceTypes();
        // Types whose multimap is empty are skipped, so no empty entry is committed for them.
        for (ResourceType type : resourceTypes) {
            ListMultimap<String, HosResourceItem> stringHosResourceItemListMultimap = resourceFolderRepository.getResources(type);
            if (stringHosResourceItemListMultimap.isEmpty()) {
                continue;
            }
            // LinkedListMultimap keeps insertion order and allows several values per key, so
            // qualifier variants sharing one name all stay under the same key.
            ListMultimap<String, HosResourceItem> itemList = items.computeIfAbsent(type, resourceType -> LinkedListMultimap.create());
            Collection<HosResourceItem> resourceItems = stringHosResourceItemListMultimap.values();
            // npm包中资源为：ResourceType + "_" + resourceItem.getOriginalName()
            for (HosResourceItem resourceItem : resourceItems) {
                // For example, an item of a type whose display name is "string" with original name
                // "title" is stored under "string_title".
                itemList.put(type.getDisplayName() + "_" + resourceItem.getOriginalName(), resourceItem);
            }
        }
        commitToRepository(items);
    }

    /**
     * 如果有ResourceTable.txt 则把需要的资源按照该文件来过滤
     */
    private void addResourceFromTableTxt(ResourceFolderRepository resourceFolderRepository, VirtualFile resTableFile) {
        // a map of the resources available in this library. This allows us to narrow down the resources in the repo by
        // including just those that match up with this filter.
        Map<ResourceType, ListMultimap<String, HosResourceItem>> allowList = new HashMap<>();
        try {
            // An IOException here jumps to the catch with an empty allowList, so the commit below
            // adds nothing.
            String content = VfsUtil.loadText(resTableFile);
            String[] lines = content.split("\n");
            String regex = " ";
            for (String txt : lines) {
                if (StringUtil.isEmpty(txt)) {
                    continue;
                }
                // Splitting on a single space means doubled spaces produce empty fields and change
                // the count checked next.
                String[] nodes = txt.split(regex);
                if (nodes.length != 3) {
                    // Returning here skips commitToRepository, so entries gathered from earlier
                    // lines are not added either.
                    return;
                }
                // nodes[0] holds the resource type name, looked up in lower case.
                ResourceType resType = ResourceType.fromTypeName(StringUtil.toLowerCase(nodes[0]));
                if (resType == null) {
                    // An unrecognised type name skips only this line; parsing continues with the
                    // next.
                    continue;
                }
                String harResourceName = nodes[1];
                // The type entry is created even if no item matches, so an empty multimap may be
                // committed for it.
                if (!allowList.containsKey(resType)) {
                    allowList.put(resType, LinkedListMultimap.create());
                }

                // Matching is by exact original name over every item of the type; a listed name
                // with no resource adds nothing, and the third field is not read.
                List<HosResourceItem> allItemsOfType =
                        resourceFolderRepository.getResources(resType).values().stream().filter(e -> e.getOriginalName().equals(harResourceName)).toList();
                for (HosResourceItem item : allItemsOfType) {
                    // npm包中资源为：ResourceType + "_" + resourceItem.getOriginalName()
                    allowList.get(resType).put(resType.getDisplayName() + "_" + harResourceName, item);
                }
            }
        } catch (IOException ex) {
            LOG.warn("there is some wrong in ResourceTable.txt, this file will be ignored.");
        }
        commitToRepository(allowList);
    }

    /**
     * Adds the new items to the repository under the lock. Resource types not present in the given map are left
     * unchanged.
     *
     * @param itemsByType items grouped by resource type
     */
    private void commitToRepository(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        synchronized (itemMapLock) {
            commitToRepositoryWithoutLock(itemsByType);
        }
    }

    /**
     * 把资源写入 {@link #myNpmResourceMap}，调用方需已持有 {@link #itemMapLock}.
     */
    private void commitToRepositoryWithoutLock(Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        // putAll appends to the existing multimap rather than replacing it, so repeated commits
        // accumulate items under the same keys.
        for (Map.Entry<ResourceType, ListMultimap<String, HosResourceItem>> entry : itemsByType.entrySet()) {
            getOrCreateMap(entry.getKey()).putAll(entry.getValue());
        }
    }

    @GuardedBy("itemMapLock")
    @NotNull
    private ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType type) {
        // computeIfAbsent stores the new empty multimap, so even a lookup for an unloaded type
        // adds an entry to myNpmResourceMap.
        return myNpmResourceMap.computeIfAbsent(type, resourceType -> LinkedListMultimap.create());
    }

    @Override
    protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType resourceType) {
        // Returns the stored multimap itself, not a copy.
        return getOrCreateMap(resourceType);
    }

    @NotNull
    @Override
    public Path getOrigin() {
        return null;
    }

    @Override
    @NotNull
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isForFileResource) {
        return null;
    }

    @Override
    @NotNull
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        return null;
    }
}
