/*
 * Restricts the base package-file listener to PSI files of the plain JSON file type named exactly
 * package.json; a package.json of another file type is not accepted.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.json.JsonFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * package.json change listener
 */
public class PackageJsonChangeListener extends BasePackageJsonChangeListener {
    @Override
    protected boolean isAccepted(@NotNull final PsiFile psiFile) {
        return psiFile.getFileType() == JsonFileType.INSTANCE
                && StringUtil.equals(psiFile.getName(), "package.json");
    }
}
