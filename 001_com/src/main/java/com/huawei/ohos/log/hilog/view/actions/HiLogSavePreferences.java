/*
 * Keeps the last export directory as an IDE service persisted in openLogConfig.xml. getState hands
 * the instance itself to the serializer, and loadState copies the saved fields back into the live
 * service.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 导出日志状态保存
 *
 */
@State(name = "HiLogSavePreferences", storages = @Storage("openLogConfig.xml"))
public class HiLogSavePreferences implements PersistentStateComponent<HiLogSavePreferences> {
    /**
     * Empty means no directory has been remembered yet.
     */
    private String path = "";

    /**
     * 获取导出日志配置实例
     *
     * @return 导出日志配置（含保存路径）
     */
    public static HiLogSavePreferences getInstance() {
        return ServiceManager.getService(HiLogSavePreferences.class);
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Nullable
    @Override
    public HiLogSavePreferences getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull HiLogSavePreferences state) {
        // Copies the deserialized bean's fields into this instance, which stays the one returned
        // by getInstance.
        XmlSerializerUtil.copyBean(state, this);
    }
}
