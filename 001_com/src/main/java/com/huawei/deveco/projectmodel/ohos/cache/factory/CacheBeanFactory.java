/*
 * Builds a cache bean from raw JSON; getId supplies a string key, and both info factories return
 * CommonInfo, so the key alone does not tell them apart.
 */
package com.huawei.deveco.projectmodel.ohos.cache.factory;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;

import org.jetbrains.annotations.NotNull;

public interface CacheBeanFactory {
    String getId();

    CacheBean createCacheBean(@NotNull JSONObject data);
}
