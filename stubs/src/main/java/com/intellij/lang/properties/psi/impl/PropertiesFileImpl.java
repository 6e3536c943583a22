// Stand-in for the Properties plug-in's file PSI: a .properties file, its properties as children.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class PropertiesFileImpl extends PsiFileBase {
    public PropertiesFileImpl(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, PropertiesLanguage.INSTANCE);
    }

    @Override
    public @NotNull FileType getFileType() {
        return PropertiesFileType.INSTANCE;
    }
}
