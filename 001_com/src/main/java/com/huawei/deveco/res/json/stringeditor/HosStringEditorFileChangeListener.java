/*
 * Returns the key under which the string editor notification panel is stored, using
 * HosStringEditorNotificationProvider.KEY so the listener and the provider find the same panel.
 */
package com.huawei.deveco.res.json.stringeditor;

import com.huawei.deveco.res.stringeditor.BaseStringEditorNotificationProvider;
import com.huawei.deveco.res.stringeditor.BaseStringEditorNotifyListener;
import com.intellij.openapi.util.Key;

/**
 * HosStringEditorFileChangeListener
 *
 */
public class HosStringEditorFileChangeListener extends BaseStringEditorNotifyListener {
    @Override
    public Key<BaseStringEditorNotificationProvider.InfoPanel> getNotificationPanelKey() {
        return HosStringEditorNotificationProvider.KEY;
    }
}
