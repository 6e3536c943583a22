/*
 * Declares read-only queries over resource items grouped by resource type and then by name, plus
 * access to the loadable leaf repositories behind the data, whose default answer in a loadable
 * repository is just itself.
 */
package com.huawei.deveco.res.rrm.base;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 资源模块仓库的基础接口类
 *
 */
public interface ResourceRepository {
    boolean hasResources(ResourceType type);

    @NotNull
    ListMultimap<String, HosResourceItem> getResources(ResourceType type);

    /**
     * 获取指定资源类型、资源名称的所有资源集合
     *
     * @param resourceType 资源类型
     * @param name         资源名称
     * @return 返回该资源名称的所有资源集合
     */
    List<HosResourceItem> getResources(ResourceType resourceType, String name);

    @NotNull
    Set<ResourceType> getResourceTypes();

    Collection<LoadableResourceRepository> getLeafResourceRepositories();
}
