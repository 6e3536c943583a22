/*
 * Narrows the change detection to JSON5 files named exactly hvigor-config.json5 in any directory.
 * The name comparison is case-sensitive.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.intellij.json.json5.Json5FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * summary of the class: hvigor配置文件变化监听
 */
public class HvigorConfigJson5ChangeListener extends BasePsiChangeListener {
    @Override
    protected boolean isAccepted(@NotNull PsiFile psiFile) {
        return psiFile.getFileType() == Json5FileType.INSTANCE && StringUtil.equals(psiFile.getName(), "hvigor-config.json5");
    }
}
