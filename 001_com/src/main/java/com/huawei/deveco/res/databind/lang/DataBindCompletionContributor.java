/*
 * Supplies basic code completion inside data-binding expressions. The provider looks at the
 * element around the caret and picks one of two paths. With no qualifier, it offers the layout's
 * declared variables, the imported classes and the java.lang classes. After a qualifier, it offers
 * fields and methods of the qualifier's resolved model class. Candidates come from the references
 * of the owner expression, kept only when they are ResolvesToModelClass. First-time completion
 * hides non-public fields and, under a static reference, instance members; repeated invocation
 * relaxes those two filters.
 */
package com.huawei.deveco.res.databind.lang;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.databind.lang.reference.DataBindXmlReferenceContributor;
import com.huawei.deveco.res.databind.lang.reference.PsiModelClass;
import com.huawei.deveco.res.databind.lang.reference.PsiModelField;
import com.huawei.deveco.res.databind.lang.reference.PsiModelMethod;
import com.huawei.deveco.res.databind.lang.reference.ResolvesToModelClass;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosDataBindingResourceType;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.huawei.deveco.res.databind.utils.BrUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.JavaLookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.module.impl.scopes.ModulesScope;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.PsiFormatUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 数据绑定的CompletionContributor
 * 对表达式中的变量名以及变量的方法提供补全功能
 */
public class DataBindCompletionContributor extends CompletionContributor {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(DataBindCompletionContributor.class));

    /**
     * Registers one provider for every PSI element, so the provider itself decides which positions
     * get suggestions.
     */
    public DataBindCompletionContributor() {
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new DataBindCompletionProvider());
    }

    /**
     * Builds lookup elements from each ResolvesToModelClass reference of the given expression;
     * other reference kinds are ignored. The isField flag selects fields or methods, so callers
     * call this twice to get both.
     */
    private List<LookupElement> addToResult(PsiElement referenceExpression, boolean isValidCompletions, boolean isField) {
        List<LookupElement> result = new ArrayList<>();
        PsiReference[] references = referenceExpression.getReferences();
        for (PsiReference reference : references) {
            if (!(reference instanceof ResolvesToModelClass)) {
                continue;
            }
            ResolvesToModelClass ref = (ResolvesToModelClass) reference;
            PsiModelClass resolvedType = ref.getResolvedType();
            // An unresolved type ends the scan and returns what has been gathered so far, so later
            // references of the same expression are not consulted.
            if (resolvedType == null) {
                return result;
            }
            if (isField) {
                addFieldToResult(isValidCompletions, result, ref, resolvedType);
            } else {
                addMethodToResult(isValidCompletions, result, ref, resolvedType);
            }
        }
        return result;
    }

    /**
     * Walks fields including those of superclasses. Non-public fields, and instance fields under a
     * static reference, are dropped only when isValidCompletions is true. Each element shows the
     * field's type as its type text.
     */
    private void addFieldToResult(boolean isValidCompletions, List<LookupElement> result, ResolvesToModelClass ref, PsiModelClass resolvedType) {
        for (PsiModelField psiModelField : resolvedType.getAllFieldsContainSuperClass()) {
            if (isValidCompletions && !psiModelField.isPublic()) {
                continue;
            }
            if (isValidCompletions && ref.isStatic() && !psiModelField.isStatic()) {
                continue;
            }
            result.add(JavaLookupElementBuilder.
                forField(psiModelField.getPsiField(), psiModelField.getPsiField().getName(), resolvedType.getPsiClass())
                .withTypeText(PsiFormatUtil.formatVariable(psiModelField.getPsiField(), PsiFormatUtil.SHOW_TYPE, PsiSubstitutor.EMPTY)));
        }
    }

    private void addMethodToResult(boolean isValidCompletions, List<LookupElement> result, ResolvesToModelClass ref, PsiModelClass resolvedType) {
        for (PsiModelMethod psiModelMethod : resolvedType.getAllMethodsContainSuperClass()) {
            PsiMethod psiMethod = psiModelMethod.getPsiMethod();
            // Constructors and non-public methods are excluded whatever the invocation count; only
            // the static filter depends on isValidCompletions.
            if (psiMethod.isConstructor()) {
                continue;
            }
            if (!psiModelMethod.isPublic()) {
                continue;
            }
            if (isValidCompletions && ref.isStatic() && !psiModelMethod.isStatic()) {
                continue;
            }
            LOG.debug("does not exist");
            // Non-getters are offered as the method name followed by "()".
            String name = psiModelMethod.getName() + "()";
            if (!BrUtil.isGetter(psiMethod)) {
                result.add(JavaLookupElementBuilder.
                    forMethod(psiMethod, name, PsiSubstitutor.EMPTY, resolvedType.getPsiClass()));
            } else {
                // For a getter, the first three characters are dropped and the rest is
                // decapitalized. For example, getTitle becomes "title", shown with a field icon
                // and the tail "(from getTitle())".
                name = StringUtil.decapitalize(psiModelMethod.getName().substring(3));
                result.add(JavaLookupElementBuilder.
                    forMethod(psiMethod, name, PsiSubstitutor.EMPTY, resolvedType.getPsiClass())
                    .withPresentableText(name)
                    .withTailText("(from " + psiModelMethod.getName() + "())")
                    .withIcon(PlatformIcons.FIELD_ICON));
            }
        }
    }

    /**
     * Suggestions for an unqualified position: variable names from the file's binding info, then
     * import aliases whose type attribute resolves to a class, then java.lang classes. Nothing is
     * offered when there is no binding info.
     */
    private static void autoCompleteVariablesAndUnqualifiedFunctions(@NotNull DbFile file, @NotNull CompletionResultSet result) {
        HosDataBindingInfo dataBindingInfo = DataBindXmlReferenceContributor.getDataBindingInfo(file);
        if (dataBindingInfo == null) {
            return;
        }

        for (PsiDataBindResourceItem resourceItem : dataBindingInfo.getItems(HosDataBindingResourceType.VARIABLE).values()) {
            result.addElement(LookupElementBuilder.create(resourceItem.getXmlTag(), resourceItem.getName()));
        }

        // A module is needed for the class lookups, so without one only the variable names are
        // added.
        final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(file);
        if (module == null) {
            return;
        }
        for (PsiDataBindResourceItem resourceItem : dataBindingInfo.getItems(HosDataBindingResourceType.IMPORT).values()) {
            // Imports without a type attribute are skipped; an unresolvable type is also silently
            // skipped.
            String attributeValue = resourceItem.getXmlTag().getAttributeValue("type");
            if (attributeValue == null) {
                continue;
            }

            PsiClass psiClass = JavaPsiFacade.getInstance(module.getProject()).findClass(
                attributeValue,
                module.getModuleWithLibrariesScope()
            );
            if (psiClass != null) {
                result.addElement(JavaLookupElementBuilder.forClass(psiClass, resourceItem.getName()));
            }
        }

        // The java.lang classes are searched in the module's scope including libraries.
        PsiPackage psiPackage = JavaPsiFacade.getInstance(file.getProject()).findPackage("java.lang");
        if (psiPackage == null) {
            return;
        }
        Arrays.stream(psiPackage.getClasses(ModulesScope.moduleWithLibrariesScope(module))).forEach(javaLangClass ->
            result.addElement(JavaLookupElementBuilder.forClass(javaLangClass, javaLangClass.getName(), true))
        );
    }

    /**
     * Climbs parents until a DbFile is reached and throws IllegalArgumentException when the top is
     * passed without finding one.
     */
    @NotNull
    private DbFile getFile(@NotNull PsiElement psiElement) {
        PsiElement element = psiElement;
        while(!(element instanceof DbFile)) {
            element = element.getParent();
            if (element == null) {
                throw new IllegalArgumentException();
            }
        }

        return (DbFile) element;
    }

    private class DataBindCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
            PsiElement position = parameters.getOriginalPosition();
            // The first invocation has a count of 1 (0 when automatic), which enables the stricter
            // filtering; pressing completion again raises the count and shows more members.
            boolean isValidCompletions = parameters.getInvocationCount() <= 1;

            // The original position can be null, so the position in the completion copy is used
            // instead.
            if (position == null) {
                position = parameters.getPosition();
            }
            if (FileExtensions.isInNodeModules(position)) {
                return;
            }

            PsiElement parent = position.getParent();
            PsiReference[] references = parent.getReferences();

            // With no references on the parent, the grandparent tells what kind of expression is
            // being typed. A reference expression completes members of its owner; a function
            // reference completes only methods.
            if (references.length == 0) {
                parent = parent.getParent();

                if (parent instanceof PsiDbRefExpr) {
                    PsiDbRefExpr dbRefExpr = (PsiDbRefExpr) parent;
                    PsiDbExpr ownerExpr = dbRefExpr.getExpr();
                    // A reference with no owner expression is a bare name, so top-level names are
                    // offered instead of members.
                    if (ownerExpr == null) {
                        autoCompleteVariablesAndUnqualifiedFunctions(getFile(parent), result);
                        return;
                    }
                    result.addAllElements(addToResult(ownerExpr, isValidCompletions, true));
                    result.addAllElements(addToResult(ownerExpr, isValidCompletions, false));
                } else if (parent instanceof PsiDbFunctionRefExpr) {
                    PsiDbFunctionRefExpr functionRefExpr = (PsiDbFunctionRefExpr) parent;
                    result.addAllElements(addToResult(functionRefExpr.getExpr(), isValidCompletions, false));
                } else {
                    // Any other grandparent produces no suggestions.
                    LOG.debug("childRemoved unknown child");
                }
            } else {
                // The parent carries references itself, so it is treated as the owner and both its
                // fields and methods are offered.
                result.addAllElements(addToResult(parent, isValidCompletions, true));
                result.addAllElements(addToResult(parent, isValidCompletions, false));
            }
        }
    }
}
