/*
 * Creates a ModuleInfoCacheBean over the given JSON object itself, so the bean's refreshes change
 * the caller's data.
 */
package com.huawei.deveco.projectmodel.ohos.cache.factory;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleInfoCacheBean;

import org.jetbrains.annotations.NotNull;

public class ModuleInfoCacheFactory extends ModuleCacheBeanFactory {
    @Override
    public String getId() {
        // Same key as ProjectInfoCacheFactory.
        return "CommonInfo";
    }

    @Override
    public ModuleCacheBean createModuleCacheBean(@NotNull JSONObject data) {
        return new ModuleInfoCacheBean(data);
    }
}
