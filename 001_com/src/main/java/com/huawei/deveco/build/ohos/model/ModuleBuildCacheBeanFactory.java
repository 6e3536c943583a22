/*
 * Registers the build-time module cache under the id BuildOptions, wrapping each module's cache
 * JSON object in a ModuleBuildCacheBean whose refreshCacheData fills that object.
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ModuleCacheBeanFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 构建时配置持久化工厂类
 */
public class ModuleBuildCacheBeanFactory extends ModuleCacheBeanFactory {
    @Override
    public ModuleCacheBean createModuleCacheBean(@NotNull JSONObject jsonBean) {
        return new ModuleBuildCacheBean(jsonBean);
    }

    @Override
    public String getId() {
        return "BuildOptions";
    }
}
