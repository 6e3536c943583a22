/*
 * Base for references from a data-binding expression to an XML tag that declares a type. The
 * declared type is resolved once, at construction, into a model class, which getResolvedType then
 * returns unchanged. Subclasses pick which attribute holds the type name through getAttributeName.
 * These references always report non-static access.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.huawei.deveco.res.databind.utils.DataBindingUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataBindXmlTagDefinitionReference
        extends DefinitionReference {

    /**
     * Null when the declared name could not be qualified or no class with that name was found.
     */
    private final PsiModelClass myModelClass;

    DataBindXmlTagDefinitionReference(@NotNull PsiElement element,
                                      @NotNull XmlTag resolveTo,
                                      @NotNull PsiDataBindResourceItem importTag,
                                      @NotNull HosDataBindingInfo dataBindingInfo,
                                      @NotNull Module module) {
        super(element, resolveTo);
        // This runs before any subclass constructor body, so a getAttributeName implementation
        // must not rely on subclass fields, which are still unassigned here.
        myModelClass = resolveModelClass(element, importTag, dataBindingInfo, module);
    }

    public abstract String getAttributeName();

    private PsiModelClass resolveModelClass(@NotNull PsiElement element,
                                            @NotNull PsiDataBindResourceItem importTag,
                                            @NotNull HosDataBindingInfo dataBindingInfo,
                                            @NotNull Module module) {
        final String qualifiedType =
                DataBindingUtil.getQualifiedType(importTag.getTypeDeclaration(getAttributeName()),
                        dataBindingInfo,
                        false);
        PsiModelClass modelClass = null;
        // A null qualified name skips the class lookup, so the model class stays null.
        if (qualifiedType != null) {
            final JavaPsiFacade facade = JavaPsiFacade.getInstance(element.getProject());
            // The search covers the module, its dependencies and its libraries, and leaves out
            // test sources.
            final GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
            final PsiClass psiType = facade.findClass(qualifiedType, scope);
            if (psiType != null) {
                modelClass = new PsiModelClass(PsiTypesUtil.getClassType(psiType));
            }
        }
        return modelClass;
    }

    @Override
    @Nullable
    public PsiModelClass getResolvedType() {
        return myModelClass;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

}
