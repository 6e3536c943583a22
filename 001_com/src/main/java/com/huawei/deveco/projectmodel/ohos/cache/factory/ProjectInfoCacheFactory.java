/*
 * Creates a ProjectInfoCacheBean over the given JSON object itself, so refreshes write the IDE
 * version and product into that data.
 */
package com.huawei.deveco.projectmodel.ohos.cache.factory;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectInfoCacheBean;

import org.jetbrains.annotations.NotNull;

public class ProjectInfoCacheFactory extends ProjectCacheBeanFactory {
    @Override
    public String getId() {
        // Same key as ModuleInfoCacheFactory.
        return "CommonInfo";
    }

    @Override
    public ProjectCacheBean createProjectCacheBean(@NotNull JSONObject data) {
        return new ProjectInfoCacheBean(data);
    }
}
