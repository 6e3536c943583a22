/*
 * Persists three identifier strings to PersistentXml.xml through the IntelliJ state mechanism. The
 * platform calls getState to save and loadState to restore. Because getState returns the component
 * itself, the serializer writes this object's bean properties directly. Instances are fetched as
 * services, either application-wide or per project.
 */
package com.huawei.ide.lemon.persistence;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * description:持久化缓存本地数据
 **/
@State(
    name = "Persistent",
    storages = {@Storage("PersistentXml.xml")})
public class PersistentXml implements PersistentStateComponent<PersistentXml> {
    // volatile makes a value written on one thread visible to readers on others, but it does not
    // make a read-then-write sequence atomic.
    private volatile String userId;
    private volatile String huaweiIdeId;
    private volatile String devecoStudioId;

    private PersistentXml() {
    }

    /**
     * getInstance 获取应用级别实例
     *
     * @return PersistentXml
     */
    public static PersistentXml getInstance() {
        return ApplicationManager.getApplication().getService(PersistentXml.class);
    }

    /**
     * getInstance 获取项目级别实例
     *
     * @param project 当前项目
     * @return PersistentXml
     */
    public static PersistentXml getInstance(Project project) {
        return project.getService(PersistentXml.class);
    }

    @Override
    public void loadState(PersistentXml persistentXml) {
        // The loaded values are copied onto this live instance, so code already holding the
        // service sees the restored IDs.
        XmlSerializerUtil.copyBean(persistentXml, this);
    }

    @Nullable
    @Override
    public PersistentXml getState() {
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHuaweiIdeId() {
        return huaweiIdeId;
    }

    public void setHuaweiIdeId(String huaweiIdeId) {
        this.huaweiIdeId = huaweiIdeId;
    }

    public String getDevecoStudioId() {
        return devecoStudioId;
    }

    public void setDevecoStudioId(String devecoStudioId) {
        this.devecoStudioId = devecoStudioId;
    }
}
