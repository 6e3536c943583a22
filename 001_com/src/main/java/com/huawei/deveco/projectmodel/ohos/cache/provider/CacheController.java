package com.huawei.deveco.projectmodel.ohos.cache.provider;

import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.CacheBeanFactory;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存数据接口
 */
public interface CacheController {
    /**
     * 获取缓存文件的路径
     *
     * @return 缓存文件的路径
     */
    Path getCacheFilePath();

    /**
     * 获得具体的缓存创建工厂
     *
     * @return 缓存创建工厂数组
     */
    List<CacheBeanFactory> getCacheBeanFactoryList();

    /**
     * 将缓存的数据保存起来
     *
     * @param id 细分的缓存id
     * @param cacheBean 缓存数据
     */
    void addCacheBean(@NotNull String id, @NotNull CacheBean cacheBean);

    /**
     * 通过细分的id获取缓存数据
     *
     * @param id 细分的缓存id
     * @return 缓存数据
     */
    CacheBean getCacheBean(@NotNull String id);

    /**
     * 刷新缓存数据
     *
     * @param cacheBean 缓存数据
     */
    void refreshCacheData(@NotNull CacheBean cacheBean);
}
