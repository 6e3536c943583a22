/*
 * Ties the base notify listener to OhStringEditorNotificationProvider's info panel by returning
 * that provider's shared key.
 */
package com.huawei.deveco.res.ohos.json.stringeditor;

import com.huawei.deveco.res.stringeditor.BaseStringEditorNotificationProvider;
import com.huawei.deveco.res.stringeditor.BaseStringEditorNotifyListener;
import com.intellij.openapi.util.Key;

/**
 * String可视化编辑器通知
 */
public class OhosStringEditorFileChangeListener extends BaseStringEditorNotifyListener {
    @Override
    public Key<BaseStringEditorNotificationProvider.InfoPanel> getNotificationPanelKey() {
        return OhStringEditorNotificationProvider.KEY;
    }
}
