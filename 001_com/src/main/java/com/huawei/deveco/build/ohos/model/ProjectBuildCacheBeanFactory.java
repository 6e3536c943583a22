/*
 * Creates ProjectBuildCacheBean instances around a given JSON object and registers them under the
 * id "BuildOptions".
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ProjectCacheBeanFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for the build options cache bean
 */
public class ProjectBuildCacheBeanFactory extends ProjectCacheBeanFactory {
    @Override
    public ProjectCacheBean createProjectCacheBean(@NotNull JSONObject jsonBean) {
        return new ProjectBuildCacheBean(jsonBean);
    }

    @Override
    public String getId() {
        // Fixed id that ties this factory to its cache entry.
        return "BuildOptions";
    }
}
