/*
 * Defines a live-template context named "Hml" that is active only when the file being edited has
 * the HML file type and an .hml extension.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.HmlFileType;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlContext extends TemplateContextType {

    protected HmlContext() {
        super("Hml");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        return isHmlFile(templateActionContext.getFile());
    }

    /**
     * Both checks must pass, so a null file, or an HML-typed file whose name lacks the hml
     * extension, is out of context.
     */
    public static boolean isHmlFile(@Nullable PsiFile file) {
        return file != null && file.getFileType() == HmlFileType.INSTANCE &&
                FileUtilRt.extensionEquals(file.getName(), "hml");
    }
}
