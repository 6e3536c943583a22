/*
 * Handles the end of an ohpm install by logging the reported path and then resetting the JSON
 * schema of each project that has oh-package.json5 open, using the shared base-class logic.
 */
package com.huawei.deveco.res.ohos.pm.oh.schema;

import com.huawei.deveco.common.message.projectmgmt.ohpm.OhpmInstallListener;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * ohpm install 完成之后的更新json schema文件的监听器
 *
 */
public class OhpmInstallFinishListener extends BaseOhpmListener implements OhpmInstallListener {
    private static final Logger LOGGER = LogLabelUtil.getLogger(OhpmInstallFinishListener.class);

    @Override
    public void actionPerformed(String ohpmPath) {
        LOGGER.info(String.format(Locale.ROOT, "ohpm install finished:%s", ohpmPath));
        updateJsonSchema();
    }

}
