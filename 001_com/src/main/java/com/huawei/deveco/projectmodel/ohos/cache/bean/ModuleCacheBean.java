/*
 * Cache entry tied to a module: subclasses write module-derived values into the kept JSON when
 * refreshCacheData gets a ModuleModel.
 */
package com.huawei.deveco.projectmodel.ohos.cache.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleCacheBean extends CacheBean {

    public ModuleCacheBean(@NotNull JSONObject jsonBean) {
        super(jsonBean);
    }

    public abstract void refreshCacheData(@NotNull ModuleModel moduleModel);
}
