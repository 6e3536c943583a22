/*
 * Handles a change of the ohpm path by logging the new path and then resetting the JSON schema of
 * each open project showing oh-package.json5, so the schema is read from the current root.
 */
package com.huawei.deveco.res.ohos.pm.oh.schema;

import com.huawei.deveco.common.message.projectmgmt.ohpm.OhpmChangeListener;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * ohpm 属性发生变化的监听者，需要重新更新json文件的提供器
 *
 */
public class OhpmPathChangeListener extends BaseOhpmListener implements OhpmChangeListener {
    private static final Logger LOGGER =  LogLabelUtil.getLogger(OhpmPathChangeListener.class);

    @Override
    public void actionPerformed(String ohpmPath) {
        LOGGER.info(String.format(Locale.ROOT, "ohpm path changed:%s", ohpmPath));
        this.updateJsonSchema();
    }

}
