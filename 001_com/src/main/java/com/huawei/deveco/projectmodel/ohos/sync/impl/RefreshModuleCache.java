/*
 * Refreshes cached data for one module during a sync. It looks up the module's cache model, logs a
 * warning and stops if there is none, and otherwise asks it to refresh its cache bean. Start and
 * success are logged with the module name.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Project Sync Module, refresh module cache data
 */
public class RefreshModuleCache implements SyncModule {

    private static final Logger LOG = Logger.getInstance(RefreshModuleCache.class);

    @Override
    public void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest syncRequest) {
        // Locale.ROOT keeps the formatted log text the same in any default locale.
        LOG.info(String.format(Locale.ROOT, "start refresh module cache data. %1$s", moduleModel.getModuleName()));
        CacheModel cacheModel = ModuleCacheManager.getInstance().getModuleCache(moduleModel);
        // With no cache for the module, nothing is refreshed and the success line is not logged.
        if (cacheModel == null) {
            LOG.warn("module cache data is null. " + moduleModel.getModuleName());
            return;
        }
        // The request type is ignored; every sync request refreshes the cache.
        cacheModel.refreshCacheBean();
        LOG.info(String.format(Locale.ROOT, "refresh module cache data success. %1$s", moduleModel.getModuleName()));
    }
}
