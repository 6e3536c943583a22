/*
 * Supplies package references for JSON string literals whose unquoted text names a Java package
 * that exists in the project. The string is split by PackageReferenceSet into one reference per
 * dot-separated segment, and each segment gets a reference bound to the literal's module. After a
 * segment is renamed through one of these references, the abstract beforeRenameElementEnd hook
 * runs with the module and the rewritten element, so subclasses can do follow-up work. The two
 * inner classes are non-static so the reference can call that hook on the outer provider.
 */
package com.huawei.deveco.res.reference.clazz;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PackageReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiPackageReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * 包名引用提供者
 */
abstract class JsonBasePackageReferenceProvider extends PsiReferenceProvider {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(JsonBasePackageReferenceProvider.class));

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (!(element instanceof JsonStringLiteral jsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The literal's text includes its quotes, so they are removed before the package lookup.
        String strValue = StringUtil.unquoteString(jsonStringLiteral.getText());
        if (StringUtil.isEmpty(strValue)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The whole string must name an existing package; a partial or mistyped name produces no
        // references at all, not even for the segments that do exist.
        PsiPackage psiPackage = JavaPsiFacade.getInstance(element.getProject()).findPackage(strValue);
        if (psiPackage == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The module is needed by every reference for the rename hook, so without it no references
        // are offered.
        Module module = ModuleUtilCore.findModuleForPsiElement(jsonStringLiteral);
        if (module == null) {
            LOG.warn("the module is null!");
            return PsiReference.EMPTY_ARRAY;
        }
        // For example, "com.demo.app" yields three references, for com, demo and app, each
        // covering its own segment's range.
        return new MyPackageReferenceSet(module, strValue, element).getPsiReferences();
    }

    /**
     * 对元素重命名后进一步逻辑
     *
     * @param module      Module上下文
     * @param psiElement  重命名后的元素
     */
    public abstract void beforeRenameElementEnd(Module module, PsiElement psiElement);

    /**
     * 包引用
     */
    private class MyPackageReferenceSet extends PackageReferenceSet {
        /**
         * Handed to every reference this set creates, so the rename hook receives it.
         */
        private final Module module;

        MyPackageReferenceSet(Module module, String str, PsiElement psiElement) {
            // The offset of the value inside the literal (past the opening quote) makes each
            // segment range line up with the text between the quotes.
            this(module, str, psiElement, ElementManipulators.getOffsetInElement(psiElement));
        }

        MyPackageReferenceSet(Module module, @NotNull String packageName, @NotNull PsiElement element, int startInElement) {
            super(packageName, element, startInElement);
            this.module = module;
        }

        @Override
        @NotNull
        protected PsiPackageReference createReference(TextRange range, int index) {
            // Overrides the factory so every segment gets a reference that calls the rename hook.
            return new MyPsiPackageReference(module, this, range, index);
        }
    }

    /**
     * 包名引用
     */
    private class MyPsiPackageReference extends PsiPackageReference {
        private final Module module;

        protected MyPsiPackageReference(Module module, PackageReferenceSet set, TextRange range, int index) {
            super(set, range, index);
            this.module = module;
        }

        @Override
        public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
            // The base rename rewrites this segment first, so the hook receives the
            // already-updated element.
            PsiElement psiElement = super.handleElementRename(newElementName);
            beforeRenameElementEnd(module, psiElement);
            return psiElement;
        }
    }
}
