/*
 * One provider is registered for every PsiDbRefExpr node, and it gives at most one reference per
 * node. A plain name is looked up through getDataBindingInfo in the layout's declarations,
 * variables before imports, and then as a java.lang class in the module with its libraries. A
 * qualified name uses the model class reported by its qualifier's own references. For a chain such
 * as a.b.c, a is therefore resolved first, then b on a's type, then c.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.databind.lang.DbFile;
import com.huawei.deveco.res.databind.lang.psi.DbTypes;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbId;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosDataBindingResourceType;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The references of data-binding expressions injected into a layout: a plain name is a variable or import of the
 * layout's {@code binddata} tag, else a java.lang class; a qualified name is a field, getter or method of the type its
 * qualifier resolves to.
 */
public class DataBindXmlReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(PsiDbRefExpr.class), new PsiReferenceProvider() {
            @Override
            public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
                @NotNull ProcessingContext context) {
                PsiReference reference = referenceOf((PsiDbRefExpr) element);
                return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[] {reference};
            }
        });
    }

    @Nullable
    private static PsiReference referenceOf(@NotNull PsiDbRefExpr refExpr) {
        // Without an identifier, or outside a module, there is nothing to look up, so no reference
        // is given.
        PsiDbId id = PsiTreeUtil.getChildOfType(refExpr, PsiDbId.class);
        Module module = ModuleUtilCore.findModuleForPsiElement(refExpr);
        if (id == null || module == null) {
            return null;
        }
        String name = id.getText();
        PsiDbExpr qualifier = refExpr.getExpr();
        if (qualifier == null) {
            // The cast requires the expression to live in a DbFile. info is null outside a layout
            // with a binddata tag, and then only the java.lang lookup remains.
            HosDataBindingInfo info = getDataBindingInfo((DbFile) refExpr.getContainingFile());
            PsiDataBindResourceItem variable =
                info == null ? null : info.getItems(HosDataBindingResourceType.VARIABLE).get(name);
            // Variables are checked first, so a variable hides an import of the same name.
            if (variable != null) {
                return new VariableDefinitionReference(refExpr, variable.getXmlTag(), variable, info, module);
            }
            PsiDataBindResourceItem imported =
                info == null ? null : info.getItems(HosDataBindingResourceType.IMPORT).get(name);
            if (imported != null) {
                return new ImportDefinitionReference(refExpr, imported.getXmlTag(), imported, info, module);
            }
            // With no declaration of that name, String, for example, resolves to java.lang.String
            // if the module's scope with libraries holds it.
            PsiClass javaLangClass = JavaPsiFacade.getInstance(refExpr.getProject())
                .findClass("java.lang." + name, module.getModuleWithLibrariesScope());
            return javaLangClass == null ? null : new ClassDefinitionReference(refExpr, javaLangClass);
        }
        // Only a qualifier reference that implements ResolvesToModelClass with a non-null type
        // counts. The first such reference decides the result, even when it yields no member,
        // because the loop returns on it.
        for (PsiReference qualifierReference : qualifier.getReferences()) {
            PsiModelClass type = qualifierReference instanceof ResolvesToModelClass
                ? ((ResolvesToModelClass) qualifierReference).getResolvedType() : null;
            if (type == null) {
                continue;
            }
            boolean isStatic = ((ResolvesToModelClass) qualifierReference).isStatic();
            // a name called is a method; else a field, then a getter of that property, then a method named so
            if (refExpr.getParent().getNode().getElementType() != DbTypes.CALL_EXPR) {
                PsiModelField field = type.findField(name, false, isStatic);
                if (field != null) {
                    return new PsiFieldReference(refExpr, field.getPsiField());
                }
                // This is reached only when no field has that name, so a field wins over a getter
                // of the same property.
                PsiModelMethod getter = type.findGetterMethod(name, isStatic);
                if (getter != null) {
                    return new PsiMethodReference(refExpr, getter.getPsiMethod());
                }
            }
            // Overloads are not told apart: the first method findMethods returns becomes the
            // target, whatever the arguments.
            List<PsiModelMethod> methods = type.findMethods(name, false, isStatic);
            return methods.isEmpty() ? null : new PsiMethodReference(refExpr, methods.get(0).getPsiMethod());
        }
        return null;
    }

    /**
     * The declarations of the layout an expression is injected into: the variables and imports of its
     * {@code binddata} tag.
     *
     * @param file the injected expression
     * @return the declarations, null outside a layout with a {@code binddata} tag
     */
    @Nullable
    public static HosDataBindingInfo getDataBindingInfo(@NotNull DbFile file) {
        // The context of an injected file is its host element in the layout; a file without a
        // context gives null.
        PsiElement host = file.getContext();
        PsiFile layout = host == null ? null : host.getContainingFile();
        XmlTag root = layout instanceof XmlFile ? ((XmlFile) layout).getRootTag() : null;
        // Only the first binddata tag directly under the root counts. A new info object is built
        // on each call, so it reads the tag's current children.
        XmlTag dataTag = root == null ? null : root.findFirstSubTag(HarmonyConstants.TAG_DATA);
        return dataTag == null ? null : new HosLayoutDataBindInfo(dataTag);
    }
}
