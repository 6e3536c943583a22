/*
 * Restricts the base package-file listener to PSI files whose file type is the JSON5 type and
 * whose name is exactly oh-package.json5; both conditions must hold.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.json.json5.Json5FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * oh-package.json5 change listener
 */
public class OhPackageJson5ChangeListener extends BasePackageJsonChangeListener {
    @Override
    protected boolean isAccepted(@NotNull final PsiFile psiFile) {
        return psiFile.getFileType() == Json5FileType.INSTANCE
                && StringUtil.equals(psiFile.getName(), "oh-package.json5");
    }
}
