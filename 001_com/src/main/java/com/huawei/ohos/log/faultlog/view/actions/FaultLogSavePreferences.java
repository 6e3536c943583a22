/*
 * Keeps the last folder used for fault log export as a persisted application service stored in
 * openLogConfig.xml. getInstance fetches the shared instance. FaultLogSaveAction reads the path to
 * start its dialog and writes the chosen folder back. The platform saves and restores the object
 * through getState and loadState.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 导出faultLog的配置类
 *
 */
@State(
        name = "FaultLogSavePreferences",
        storages = @Storage("openLogConfig.xml")
)
public class FaultLogSavePreferences implements PersistentStateComponent<FaultLogSavePreferences> {
    /**
     * Empty by default, which makes the export dialog start in the user home folder.
     */
    private String path = "";

    /**
     * 获取单例对象
     *
     * @return FaultLogSavePreferences对象
     */
    public static FaultLogSavePreferences getInstance() {
        return ServiceManager.getService(FaultLogSavePreferences.class);
    }

    /**
     * 获取导出路径
     *
     * @return 导出路径
     */
    public String getPath() {
        return this.path;
    }

    /**
     * 设置路径
     *
     * @param path 设置配置对象里的路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取部分配置
     *
     * @return 当前对象
     */
    @Nullable
    @Override
    public FaultLogSavePreferences getState() {
        return this;
    }

    /**
     * 更新配置
     *
     * @param state 状态
     */
    @Override
    public void loadState(@NotNull FaultLogSavePreferences state) {
        // copyBean copies the loaded fields onto this existing instance, so the object handed out
        // by getInstance stays the same one.
        XmlSerializerUtil.copyBean(state, this);
    }
}
