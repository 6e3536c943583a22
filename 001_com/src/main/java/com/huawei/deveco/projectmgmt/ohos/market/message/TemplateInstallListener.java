package com.huawei.deveco.projectmgmt.ohos.market.message;

import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateCell;

import java.util.EventListener;

/**
 * Message bus listen template interface
 *
 */
public interface TemplateInstallListener extends EventListener {
    /**
     * Install template
     *
     * @param cell template cell
     */
    void templateInstall(TemplateCell cell);
}
