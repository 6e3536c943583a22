package com.huawei.deveco.projectmgmt.ohos.template.command;

import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;

/**
 * Command file exec extension
 */
public interface CommandExecuteEx {
    /**
     * Execute import command after render.
     *
     * @throws TemplateRenderException tpl render ex
     */
    void exec() throws TemplateRenderException;
}
