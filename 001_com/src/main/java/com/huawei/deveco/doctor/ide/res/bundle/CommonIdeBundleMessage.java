/*
 * Builds an IntelliJ DynamicBundle whose base name gets a -zh suffix when the platform locale's
 * language is Chinese.
 */
package com.huawei.deveco.doctor.ide.res.bundle;

import com.huawei.deveco.doctor.core.res.bundle.BundleMessage;
import com.intellij.DynamicBundle;

/**
 * CommonIdea Bundle
 */
public class CommonIdeBundleMessage extends DynamicBundle implements BundleMessage {
    /**
     * 构造方法
     *
     * @param baseName 配置文件的前缀
     */
    public CommonIdeBundleMessage(String baseName) {
        super(processBaseName(baseName));
    }

    // 中文环境下使用带 -zh 后缀的资源文件
    private static String processBaseName(String baseName) {
        String tempName = baseName;
        // The suffix is chosen once, when the bundle is built, so "messages.X" becomes
        // "messages.X-zh".
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            tempName += "-zh";
        }
        return tempName;
    }
}
