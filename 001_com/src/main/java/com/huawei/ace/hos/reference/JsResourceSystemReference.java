package com.huawei.ace.hos.reference;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsResourceSystemReference extends PsiReferenceBase.Poly<PsiElement> {
    public JsResourceSystemReference(final PsiElement element, final TextRange range, Module module) {
        // The false argument makes this a hard reference. The element is also kept in a field of
        // its own for resolveInner.
        super(element, range, false);
        this.element = element;
        this.module = module;
    }

    @Override
    public ResolveResult[] multiResolve(boolean isIncompleteCode) {
        // The cache is keyed on this reference, so resolveInner runs once until the cache is
        // invalidated. The incomplete-code flag is passed through.
        return ResolveCache.getInstance(getElement().getProject()).resolveWithCaching(this,
            (ResolveCache.PolyVariantResolver<JsResourceSystemReference>)
                (psiPolyVariantReference, b) -> psiPolyVariantReference.resolveInner(), false, isIncompleteCode);
    }

    @NotNull
    private ResolveResult[] resolveInner() {
        // The text is re-read at resolve time. A string edited away from three parts resolves to
        // nothing.
        String[] names = StringUtil.unquoteString(element.getText()).split("\\.");
        if (names.length != 3) {
            return ResolveResult.EMPTY_ARRAY;
        }
        PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // Here names[1] selects which system resource values to search.
        List<JavaScriptPropertyDefinition> values =
                EtsResourcesReferenceUtil.getJsSysResourcesValues(module, psiFile, names[1]);
        // findFirst keeps only the first match, even when several definitions share the key name.
        return values.stream()
                .filter(definition -> checkName(definition, names[2]))
                .findFirst()
                .map(PsiElementResolveResult::new)
                .map(psiElementResolveResult -> new ResolveResult[]{psiElementResolveResult})
                .orElse(ResolveResult.EMPTY_ARRAY);

    }

    private static boolean checkName(@NotNull JavaScriptPropertyDefinition definition, @NotNull String name) {
        // Any missing link in the chain from definition to key, identifier or name counts as no
        // match.
        return Optional.of(definition)
                .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                .map(JavaScriptObjectKeyValue::getKey)
                .map(JavaScriptKey::getIdentifierName)
                .map(NavigationItem::getName)
                .filter(name::equals)
                .isPresent();
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        ResolveResult[] resolveResults = multiResolve(false);
        // Because resolveInner returns zero or one result, this returns null only when nothing
        // matched.
        return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Binding changes no text and returns the given element as is.
        return element;
    }

    private final PsiElement element;
    /**
     * The module is passed to EtsResourcesReferenceUtil to pick whose system resources are
     * searched.
     */
    private final Module module;
}
