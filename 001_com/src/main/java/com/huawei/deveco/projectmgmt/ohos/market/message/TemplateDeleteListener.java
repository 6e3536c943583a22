package com.huawei.deveco.projectmgmt.ohos.market.message;

import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateCell;

import java.util.EventListener;

/**
 * Message bus listen template interface
 *
 */
public interface TemplateDeleteListener extends EventListener {
    /**
     * Delete template
     *
     * @param cell template cell
     */
    void templateDelete(TemplateCell cell);
}
