/*
 * Moves cache beans between a CacheController and one JSON file on disk. That file holds a single
 * object whose keys are factory ids and whose values are each bean's JSON. loadCacheBean reads the
 * file and builds a bean for each registered factory, refreshCacheBean has the controller update
 * every bean in memory, and saveCacheBean writes all beans back. The controller owns the beans,
 * the file path and the factory list, while this class only drives the order of these steps.
 * Failures in loading and saving are logged as warnings and are not thrown to the caller.
 */
package com.huawei.deveco.projectmodel.ohos.cache.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.CacheBeanFactory;
import com.huawei.deveco.projectmodel.ohos.cache.provider.CacheController;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存模型
 */
public class CacheModel {
    private static final Logger LOG = Logger.getInstance(CacheModel.class);

    private final CacheController cacheController;

    /**
     * 缓存模型
     *
     * @param controller 缓存控制器
     */
    public CacheModel(CacheController controller) {
        cacheController = controller;
    }

    /**
     * 加载缓存数据到缓存实例中<br>
     * 在加载外部缓存数据的过程中出现任何错误， 都不产生影响.
     */
    public void loadCacheBean() {
        // A missing file loads nothing, so the controller keeps whatever beans it already holds.
        Path cacheFile = cacheController.getCacheFilePath();
        if (!cacheFile.toFile().exists()) {
            return;
        }
        try {
            String cacheString = Files.readString(cacheFile);
            JSONObject jsonObject = JSON.parseObject(cacheString);
            // 空的缓存文件按空数据处理
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            // A factory whose id is absent from the file still gets a bean built from an empty
            // object, so after a full load each factory id has been offered a bean to the
            // controller.
            for (CacheBeanFactory cacheBeanFactory : cacheController.getCacheBeanFactoryList()) {
                String factoryId = cacheBeanFactory.getId();
                JSONObject jsonBean = jsonObject.getJSONObject(factoryId);
                if (jsonBean == null) {
                    jsonBean = new JSONObject();
                }
                CacheBean cacheBean = cacheBeanFactory.createCacheBean(jsonBean);
                cacheController.addCacheBean(factoryId, cacheBean);
            }
        } catch (IOException | JSONException | IllegalArgumentException | ClassCastException er) {
            LOG.warn(String.format(Locale.ROOT, "load cache error: %s", er.getMessage()));
        }
    }

    /**
     * 刷新缓存数据. <br>
     * 此方法不负责外部缓存数据文件的保存<br>
     */
    public void refreshCacheBean() {
        // Only memory changes here; the result reaches disk only when saveCacheBean runs
        // afterwards.
        for (CacheBeanFactory cacheBeanFactory : cacheController.getCacheBeanFactoryList()) {
            String factoryId = cacheBeanFactory.getId();
            CacheBean cacheBean = cacheController.getCacheBean(factoryId);

            // 如果没有该缓存，那么就创建一个
            if (cacheBean == null) {
                cacheBean = cacheBeanFactory.createCacheBean(new JSONObject());
                cacheController.addCacheBean(factoryId, cacheBean);
            }
            // 更新缓存
            cacheController.refreshCacheData(cacheBean);
        }
    }

    /**
     * 保存缓存数据<br>
     * 保存到外部缓存文件中<br>
     * 此方法可能引入磁盘IO操作<br>
     */
    public void saveCacheBean() {
        JSONObject jsonObject = new JSONObject();
        // Each factory id becomes one key of the written object, so the file layout matches what
        // loadCacheBean reads back.
        for (CacheBeanFactory cacheBeanFactory : cacheController.getCacheBeanFactoryList()) {
            String factoryId = cacheBeanFactory.getId();
            CacheBean cacheBean = cacheController.getCacheBean(factoryId);

            // 避免空指针
            if (cacheBean == null) {
                // The new bean is refreshed before it is stored, so the JSON written for it
                // reflects the current model and is not an empty default.
                cacheBean = cacheBeanFactory.createCacheBean(new JSONObject());
                cacheController.refreshCacheData(cacheBean);
                cacheController.addCacheBean(factoryId, cacheBean);
            }

            // If the controller rejected the bean in addCacheBean, it is still written here from
            // this local variable.
            jsonObject.put(factoryId, cacheBean.getJsonBean());
        }

        try {
            saveCacheData(jsonObject);
        } catch (IOException er) {
            LOG.warn(String.format(Locale.ROOT, "save cache error: %s", er.getMessage()));
        }
    }

    /** 获取缓存数据*/
    public CacheBean getCacheBean(@NotNull String id) {
        // 获取数据
        return cacheController.getCacheBean(id);
    }

    /** 保存缓存数据*/
    private void saveCacheData(JSONObject jsonObject) throws IOException {
        Path cacheFilePath = cacheController.getCacheFilePath();
        File cacheFile = cacheFilePath.toFile();
        if (!cacheFile.isFile()) {
            FileUtil.createIfDoesntExist(cacheFile);
        }
        // Writes the whole pretty-printed object over the file, replacing any earlier content.
        Files.writeString(cacheFilePath, JSON.toJSONString(jsonObject, SerializerFeature.PrettyFormat));
        // The IDE's virtual file system is refreshed so it sees the new content; when it does not
        // know the file yet, null is returned and the refresh is skipped.
        VirtualFile jsonVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(cacheFile);
        if (jsonVirtualFile == null) {
            return;
        }
        // Both arguments are false, so the refresh is synchronous and not recursive.
        jsonVirtualFile.refresh(false, false);
    }
}
