/*
 * Resolves a JavaScript string literal written as three dot-separated parts, such as
 * "sys.color.red", to the matching property definition among the module's system resources.
 * multiResolve goes through the project's ResolveCache, which runs resolveInner only when no
 * cached result exists. resolveInner splits the unquoted text, uses the second part as the
 * resource type and the third as the name. resolve returns an element only when there is exactly
 * one result.
 */
package com.huawei.ace.ohos.reference;

import com.huawei.ace.common.CommonBaseReference;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript resource system reference.
 * Reference the resource in system resources.
 *
 */
public class JsResourceSystemReference extends CommonBaseReference {
    /**
     * Literal whose unquoted text is re-split on each uncached resolve.
     */
    private final PsiElement element;

    /**
     * Module whose system resource definitions are searched.
     */
    private final ModuleModel module;

    public JsResourceSystemReference(PsiElement element, TextRange textRange, ModuleModel module) {
        super(element, textRange, false);
        this.element = element;
        this.module = module;
    }

    /**
     * Find elements that matched.
     *
     * @param incompleteCode whether the code is incomplete.
     * @return resolved results.
     */
    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        // The lambda calls resolveInner on the reference the cache hands back, so repeated lookups
        // reuse the stored array.
        return ResolveCache.getInstance(getElement().getProject())
            .resolveWithCaching(this, (ref, code) -> ref.resolveInner(), false,
                incompleteCode);
    }

    /**
     * Find elements that matched inner.
     *
     * @return resolved results.
     */
    @NotNull
    private ResolveResult[] resolveInner() {
        // For example, 'sys.color.red' unquotes to sys.color.red and splits into ["sys", "color",
        // "red"].
        String[] names = StringUtil.unquoteString(element.getText()).split("\\.");
        // String.split drops trailing empty parts, so "sys.color.red." still gives three parts,
        // while "sys.color" or "sys.color.red.x" resolve to nothing.
        if (names.length != 3) {
            return ResolveResult.EMPTY_ARRAY;
        }
        PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // The first part is not examined here; only the first definition whose key name equals
        // names[2] is wrapped, so the array has at most one entry.
        return EtsResourcesReferenceUtil.getJsSysResourcesValues(module, psiFile, names[1])
            .stream().filter(definition -> checkName(definition, names[2])).findFirst()
            .map(PsiElementResolveResult::new).map(resolveResult -> new ResolveResult[] {resolveResult})
            .orElse(ResolveResult.EMPTY_ARRAY);
    }

    /**
     * Check resource name.
     *
     * @param definition a property definition of the resource.
     * @param name the resource name.
     * @return true if match.
     */
    private static boolean checkName(@NotNull JavaScriptPropertyDefinition definition, @NotNull String name) {
        // If any step in the chain yields null, the Optional is empty and the definition does not
        // match.
        return Optional.of(definition)
            .map(JavaScriptPropertyDefinition::getObjectKeyValue)
            .map(JavaScriptObjectKeyValue::getKey)
            .map(JavaScriptKey::getIdentifierName)
            .map(NavigationItem::getName)
            .filter(name::equals)
            .isPresent();
    }

    /**
     * Find a matched element.
     *
     * @return matched element
     */
    @Nullable
    @Override
    public PsiElement resolve() {
        ResolveResult[] resolveResults = multiResolve(false);
        // A null return means no definition in the type had that name.
        return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
    }
}
