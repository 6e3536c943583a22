/*
 * Narrows the generic factory to project beans: the final createCacheBean delegates to
 * createProjectCacheBean, so callers holding the interface still get a ProjectCacheBean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.factory;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectCacheBeanFactory implements CacheBeanFactory {

    public abstract ProjectCacheBean createProjectCacheBean(@NotNull JSONObject data);

    @Override
    public final CacheBean createCacheBean(@NotNull JSONObject data) {
        return createProjectCacheBean(data);
    }
}
