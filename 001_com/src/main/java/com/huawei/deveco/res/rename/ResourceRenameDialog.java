/*
 * A rename dialog for resources that refuses invalid new names by throwing ConfigurationException
 * from canRun. When the element wraps an XML file, the name is also checked as a file name without
 * extension, and the value-resource check then runs for every element.
 */
package com.huawei.deveco.res.rename;

import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.rename.RenameDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resource rename dialog.
 *
 */
class ResourceRenameDialog extends RenameDialog {
    public ResourceRenameDialog(@NotNull Project project, @NotNull PsiElement psiElement,
                                @Nullable PsiElement nameSuggestionContext, Editor editor) {
        super(project, psiElement, nameSuggestionContext, editor);
    }

    @Override
    protected void canRun() throws ConfigurationException {
        // The default checks run first, so any error they raise is reported before the resource
        // checks.
        super.canRun();

        final PsiElement element = getPsiElement();
        final String name = getNewName();
        if (element instanceof ResourceReferencePsiElement) {
            final ResourceReferencePsiElement resourceReferencePsiElement = (ResourceReferencePsiElement) element;
            final PsiElement originElement = resourceReferencePsiElement.getOriginElement();
            // Only wrappers whose origin is an XML file get the file-name check.
            if (originElement instanceof XmlFile) {
                final String errorText = FileResourceNameValidator.getErrorTextForNameWithoutExtension(name);
                if (StringUtil.isNotEmpty(errorText)) {
                    throw new ConfigurationException(errorText);
                }
            }
        }

        // This check runs for every element, wrapped or not, and any non-empty error text blocks
        // the rename.
        final String errorText = ValueResourceNameValidator.getErrorText(name);
        if (StringUtil.isNotEmpty(errorText)) {
            throw new ConfigurationException(errorText);
        }
    }
}
