/*
 * Application-wide settings component that keeps the user id, stored by the platform under the
 * DevEco state in DevEcoXml.xml. The platform calls getState to save it and loadState to restore
 * it.
 */
package com.huawei.ide.lemon.persistence;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * description: the user id the IDE keeps
 **/
@State(
    name = "DevEco",
    storages = {@Storage("DevEcoXml.xml")})
public class DevEcoXml implements PersistentStateComponent<DevEcoXml> {
    // Volatile, so a value set on one thread is seen by readers on other threads.
    private volatile String userId;

    /**
     * getInstance 获取应用级别实例
     *
     * @return DevEcoXml
     */
    public static DevEcoXml getInstance() {
        // Obtained from the application's services, so every caller shares one instance.
        return ApplicationManager.getApplication().getService(DevEcoXml.class);
    }

    @Override
    public void loadState(DevEcoXml devEcoXml) {
        // Copies the loaded fields into this instance, so the service object callers hold stays
        // the same.
        XmlSerializerUtil.copyBean(devEcoXml, this);
    }

    @Nullable
    @Override
    public DevEcoXml getState() {
        // Returns itself, so the fields of this object are what gets saved.
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
