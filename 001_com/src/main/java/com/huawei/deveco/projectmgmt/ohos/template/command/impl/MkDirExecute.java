/*
 * Deferred recipe step that creates the directory given at construction when exec is called.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;

import java.io.File;

/**
 * Execute Create Directory Command
 */
public class MkDirExecute implements CommandExecuteEx {
    private final File dir;

    public MkDirExecute(File dest) {
        dir = dest;
    }

    /**
     * invoke recipe command
     *
     * @throws TemplateRenderException fail to invoke recipe command
     */
    @Override
    public void exec() throws TemplateRenderException {
        // A null path is only detected at execution and reported as a render failure.
        if (dir == null) {
            throw new TemplateRenderException("mkdir command parser error.");
        }
        // An existing directory makes exec a no-op, so it can run more than once.
        if (dir.isDirectory()) {
            return;
        }
        FileUtils.makeDir(dir);
    }
}
