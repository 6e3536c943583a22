/*
 * Root PSI file of an injected data-binding expression, tied to the language and file type
 * singletons.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class DbFile extends PsiFileBase {
    private static final long serialVersionUID = 5658975135564972608L;

    public DbFile(@NotNull FileViewProvider viewProvider) {
        // Binds the file to the single language instance so language-specific features apply.
        super(viewProvider, DbLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return DbFileType.INSTANCE;
    }
}
