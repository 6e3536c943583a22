package com.huawei.deveco.res.dom.converter;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.ConvertContext;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the class a DOM value names by its qualified name, in the project and its libraries.
 */
final class ClassNames {
    private ClassNames() {
    }

    @Nullable
    static PsiClass findClass(@Nullable String qualifiedName, ConvertContext context) {
        Project project = context.getProject();
        if (qualifiedName == null || qualifiedName.isBlank() || project == null) {
            return null;
        }
        return JavaPsiFacade.getInstance(project).findClass(qualifiedName.trim(), GlobalSearchScope.allScope(project));
    }
}
