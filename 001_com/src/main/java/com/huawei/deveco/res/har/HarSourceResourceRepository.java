package com.huawei.deveco.res.har;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.PathString;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The resources of a HAR library a legacy module uses, by the library's package name: the items of the library's
 * resource folder, read as a module's are.
 */
public class HarSourceResourceRepository extends LocalResourceRepository implements HarResourceRepository {
    @NotNull
    private final String myPackageName;

    @NotNull
    private final LoadableResourceRepository myResources;

    /**
     * A library of a package over the repository of its resource folder.
     *
     * @param packageName the library's package name
     * @param resources the repository of its resource folder
     */
    public HarSourceResourceRepository(@NotNull String packageName, @NotNull LoadableResourceRepository resources) {
        myPackageName = packageName;
        myResources = resources;
    }

    @NotNull
    public String getPackageName() {
        return myPackageName;
    }

    /**
     * The types the library has resources of.
     *
     * @return the types
     */
    @NotNull
    public Set<ResourceType> getAllResourceTypes() {
        return myResources.getResourceTypes();
    }

    /**
     * The names of the library's resources of a type, as its ResourceTable's fields are named (String_app_name).
     *
     * @param type the type
     * @return the names
     */
    @NotNull
    public Set<String> getOneTypeResources(@NotNull ResourceType type) {
        return new HashSet<>(myResources.getResources(type).keySet());
    }

    @Override
    protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType type) {
        return myResources.getResources(type);
    }

    @Override
    @NotNull
    public Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        return myResources.getLeafResourceRepositories();
    }

    @Override
    @NotNull
    public Path getOrigin() {
        return myResources.getOrigin();
    }

    @Override
    @NotNull
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource) {
        return myResources.getSourceFile(relativeResourcePath, isFileResource);
    }

    @Override
    @NotNull
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        return myResources.getResourceUrl(relativeResourcePath);
    }
}
