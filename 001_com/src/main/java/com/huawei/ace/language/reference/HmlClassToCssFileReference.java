/*
 * Resolves an HML class name to CSS class selectors and offers selector names for completion. Both
 * multiResolve and getVariants call findProperties on the file that holds the reference. It reads
 * the CSS file beside the HML file first and, only when that yields nothing, the app.css found
 * beside the nearest enclosing pages directory. findClassSelector does the collecting, keeping the
 * selectors named by the key or every selector.
 */
package com.huawei.ace.language.reference;

import com.huawei.ace.common.CommonBaseReference;
import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.psi.CssFile;
import com.huawei.ace.util.CssIcons;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HmlClassToCssFileReference extends CommonBaseReference {
    private static final String APP_CSS = "app.css";
    private static final String PAGES_DIR = "pages";
    /**
     * The class name this reference stands for, taken from one space-separated token of the
     * attribute value.
     */
    private String key;

    public HmlClassToCssFileReference(String value, @NotNull PsiElement element, TextRange textRange) {
        super(element, textRange, true);
        this.key = value;
    }

    @Override
    public ResolveResult[] multiResolve(boolean ignore) {
        PsiFile file = myElement.getContainingFile();
        // Each selector with exactly this name becomes a result, so a name defined several times
        // resolves to all of its definitions, and an undefined name gives an empty array.
        List<CssClassSelector> properties = findProperties(file, key);
        List<ResolveResult> results = new ArrayList<>();
        for (CssClassSelector property : properties) {
            results.add(new PsiElementResolveResult(property));
        }
        return results.toArray(new ResolveResult[0]);
    }

    @Override
    public Object[] getVariants() {
        PsiFile file = myElement.getContainingFile();
        // matchAll keeps every class selector, so completion lists all names rather than only the
        // key; when the page's own CSS file has any selector, app.css is not offered.
        List<CssClassSelector> properties = findProperties(file, key, true);
        List<LookupElement> variants = new ArrayList<>();
        for (CssClassSelector property : properties) {
            variants.add(LookupElementBuilder.create(property)
                    .withIcon(CssIcons.FILE)
                    .withTypeText(property.getContainingFile().getName()));
        }
        return variants.toArray();
    }

    public static List<CssClassSelector> findProperties(PsiFile file, String key) {
        return findProperties(file, key, false);
    }

    private static List<CssClassSelector> findProperties(PsiFile file, String key, boolean matchAll) {
        List<CssClassSelector> result = new ArrayList<>();
        // Null input or a non-HML file yields an empty list, and the checks below do the same for
        // a file with no virtual file or no parent.
        if (file == null || key == null || !(file.getFileType() instanceof HmlFileType)) {
            return result;
        }
        if (file.getVirtualFile() == null) {
            return result;
        }
        VirtualFile parent = file.getVirtualFile().getParent();
        if (parent == null) {
            return result;
        }
        // Swaps the last three characters of the file name for css, so index.hml is looked up as
        // index.css in the same directory.
        VirtualFile virtualFile = parent
                .findChild(file.getName().substring(0, file.getName().length() - 3) + "css");
        PsiFile psiFile = null;
        if (virtualFile != null) {
            psiFile = PsiManager.getInstance(file.getProject()).findFile(virtualFile);
        }
        if (psiFile instanceof CssFile) {
            findClassSelector((CssFile) psiFile, key, matchAll, result);
        }
        // The global stylesheet is only a fallback: any hit in the page's own stylesheet ends the
        // search.
        if (result.size() > 0) {
            return result;
        }
        VirtualFile dir = file.getVirtualFile();
        // The climb starts at the file itself and stops at the first directory named pages;
        // reaching the top without one returns the list, which is empty at this point.
        while (!dir.getName().equals(PAGES_DIR)) {
            dir = dir.getParent();
            if (dir == null) {
                return result;
            }
        }
        // For src/pages/index/index.hml the climb stops at src/pages, so src/app.css is read.
        VirtualFile globalVirtualFile = dir.getParent().findChild(APP_CSS);
        PsiFile globalPsiFile = null;
        if (globalVirtualFile != null) {
            globalPsiFile = PsiManager.getInstance(file.getProject()).findFile(globalVirtualFile);
        }
        if (globalPsiFile instanceof CssFile) {
            findClassSelector((CssFile) globalPsiFile, key, matchAll, result);
        }
        return result;
    }

    /**
     * Appends each class selector whose name equals key, or every one when matchAll is set;
     * anything not a CssFile adds nothing.
     */
    private static void findClassSelector(PsiFile cssFile, String key, boolean matchAll,
            List<CssClassSelector> result) {
        if (cssFile == null) {
            return;
        }
        if (cssFile instanceof CssFile) {
            CssFile simpleFile = (CssFile) cssFile;
            Collection<CssClassSelector> cssClassSelectors = PsiTreeUtil.collectElementsOfType(
                    simpleFile, CssClassSelector.class);
            cssClassSelectors.removeIf(cssClassSelector -> !matchAll && !key.equals(cssClassSelector.getName()));
            result.addAll(cssClassSelectors);
        }
    }
}
