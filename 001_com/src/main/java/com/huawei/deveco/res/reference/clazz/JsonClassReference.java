/*
 * A soft, multi-result reference from a range in a JSON element to a Java class and, when
 * isPackage is set, a package. The name is read from myStart up to the end of the reference's
 * range, with '$' turned into '.' and quotes removed. It is then tried with manifest-package
 * prefixes, and results are cached through ResolveCache. bindToElement rewrites that same span
 * with the target's fully qualified name.
 */
package com.huawei.deveco.res.reference.clazz;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Json中类引用
 */
public class JsonClassReference extends PsiReferenceBase.Poly<PsiElement> {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(JsonClassReference.class));
    private final Module myModule;
    private final boolean isPackage;
    private final String myManifestPackage;
    /**
     * Offset in the element text where the name begins; resolution and rebinding use text from
     * here to the end of the range, not just the range itself.
     */
    private final int myStart;

    public JsonClassReference(@Nullable Module module, @NotNull PsiElement element, TextRange rangeInElement, String manifestPackage, boolean isPackage, int start) {
        // The third argument marks the reference soft, so an unresolved name is not reported as an
        // error.
        super(element, rangeInElement, true);
        myModule = module;
        myManifestPackage = manifestPackage;
        this.isPackage = isPackage;
        myStart = start;
    }

    @NotNull
    public ResolveResult[] multiResolve(boolean isCompleteCode) {
        // The isCompleteCode argument is not passed on; the cache is queried with incompleteCode
        // false and holds results until the PSI changes.
        return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this, (reference, incompleteCode) -> {
            return this.resolveInner();
        }, false, false);
    }

    @Nullable
    private ResolveResult[] resolveInner() {
        String value = getCurrentValue();
        JavaPsiFacade facade = JavaPsiFacade.getInstance(myElement.getProject());
        // Classes are searched in the module with its dependencies and libraries, excluding tests;
        // packages are looked up without this scope.
        GlobalSearchScope scope = myModule != null ? myModule.getModuleWithDependenciesAndLibrariesScope(false) : myElement.getResolveScope();
        List<ResolveResult> result = new ArrayList<>();
        // When a string names both a package and a class, both results are returned, package
        // first.
        if (isPackage) {
            PsiPackage psiPackage = findPackageFromString(value, facade, myManifestPackage);
            if (psiPackage != null) {
                result.add(new PsiElementResolveResult(psiPackage));
            }
        }
        PsiClass psiClass = findClassFromString(value, facade, scope, myManifestPackage);
        if (psiClass != null) {
            result.add(new PsiElementResolveResult(psiClass));
        }
        return result.toArray(ResolveResult.EMPTY_ARRAY);
    }

    @NotNull
    private String getCurrentValue() {
        int end = getRangeInElement().getEndOffset();
        // For example, element text "\"com.demo.Outer$Inner\"" with myStart 1 gives
        // "com.demo.Outer.Inner"; StringUtils.substring clamps out-of-range offsets instead of
        // throwing.
        return StringUtils.substring(myElement.getText(), myStart, end).replace('$', '.').replace("\"", "");
    }

    @Nullable
    private static PsiPackage findPackageFromString(@Nullable String pkgString, @NotNull JavaPsiFacade facade, @Nullable String manifestPackage) {
        if (StringUtil.isEmpty(pkgString)) {
            return null;
        }
        List<String> prefixes = addPrefix(pkgString, manifestPackage);
        if (prefixes == null) {
            return null;
        }
        // The first prefix that yields an existing package wins, so the manifest-relative name is
        // preferred over the literal one.
        return prefixes.stream().map(prefix -> facade.findPackage(prefix + pkgString))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    @Nullable
    private static PsiClass findClassFromString(@Nullable String clazzStr, @NotNull JavaPsiFacade facade,
                                                @NotNull GlobalSearchScope scope, @Nullable String manifestPackage) {
        if (StringUtil.isEmpty(clazzStr)) {
            return null;
        }
        String clazzName = clazzStr.replace('$', '.');
        List<String> prefixes = addPrefix(clazzName, manifestPackage);
        if (prefixes == null) {
            return null;
        }
        String finalClazzName = clazzName;
        // Likewise, a class under the manifest package is preferred over a class with the literal
        // name.
        return prefixes.stream().map(prefix -> facade.findClass(prefix + finalClazzName, scope))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    /**
     * 值以"."开头时只尝试清单包名前缀，否则依次尝试清单包名前缀和空前缀
     */
    private static List<String> addPrefix(String value, String manifestPackage) {
        List<String> prefixes = new ArrayList<>();
        // A leading dot marks a manifest-relative name: manifest "com.demo" and ".MainAbility"
        // give "com.demo.MainAbility"; with no manifest package the list is empty and nothing
        // resolves.
        if (value.startsWith(".")) {
            if (manifestPackage == null) {
                return Collections.emptyList();
            }
            prefixes.add(manifestPackage);
        } else {
            // Otherwise "ui.Main" is tried first as "com.demo.ui.Main", then as "ui.Main" itself.
            if (manifestPackage != null) {
                prefixes.add(manifestPackage + ".");
            }
            prefixes.add("");
        }
        return prefixes;
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Only classes and packages can be bound; any other element is returned without editing
        // the text.
        if (!(element instanceof PsiClass) && !(element instanceof PsiPackage)) {
            return element;
        }
        String newName = element instanceof PsiPackage psiPackage ? psiPackage.getQualifiedName() : ((PsiClass) element).getQualifiedName();
        // The whole name span is replaced, so a short or dotted name becomes the full qualified
        // name of the target.
        TextRange range = new TextRange(myStart, getRangeInElement().getEndOffset());
        ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(myElement);
        return manipulator.handleContentChange(myElement, range, newName);
    }
}
