/*
 * Narrows the generic factory to module beans: the final createCacheBean delegates to
 * createModuleCacheBean, so callers holding the interface still get a ModuleCacheBean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.factory;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleCacheBeanFactory implements CacheBeanFactory {

    public abstract ModuleCacheBean createModuleCacheBean(@NotNull JSONObject data);

    @Override
    public final CacheBean createCacheBean(@NotNull JSONObject data) {
        return createModuleCacheBean(data);
    }
}
