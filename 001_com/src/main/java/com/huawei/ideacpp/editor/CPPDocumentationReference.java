/*
 * Resolves one @param name in a doc comment to the matching parameter declarations of the function
 * or declarator that follows the comment. The constructor fixes the highlighted range from the
 * comment text, and multiResolve finds the target through CPPCommenter.getNextPsiElement and
 * compares parameter names against the key.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 注释@param中引用的变量名定义跳转
 */
public class CPPDocumentationReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {
    private final String key;

    public CPPDocumentationReference(@NotNull   PsiElement element, @NotNull String key, int from) {
        // The range is computed from the comment text before key is assigned, so getRange works
        // only from its arguments.
        super(element, getRange(element, key, from));
        this.key = key;
    }

    private static TextRange getRange(PsiElement element, String key, int from) {
        // indexOf finds the first occurrence at or after from whose name ends right after the key,
        // so a longer name such as "count" is skipped when the key is "c", and a repeated name
        // takes its next occurrence.
        String searchKey = "@param " + key;
        String text = element.getText();
        int indexOf = text.indexOf(searchKey, from);
        while (indexOf != -1 && indexOf + searchKey.length() < text.length()
                && (Character.isLetterOrDigit(text.charAt(indexOf + searchKey.length()))
                || text.charAt(indexOf + searchKey.length()) == '_')) {
            indexOf = text.indexOf(searchKey, indexOf + 1);
        }
        int start = indexOf == -1 ? 0 : (indexOf + 7);
        int end = start + key.length();
        return new TextRange(start, end);
    }

    @Override
    public ResolveResult @NotNull [] multiResolve(boolean b) {
        PsiElement element = CPPCommenter.getNextPsiElement(myElement);
        List<CPPParameterDeclaration> list = new ArrayList<>();
        if (element instanceof CPPFunctionDefinition) {
            list = ((CPPFunctionDefinition) element).getParameterList();
        }
        if (element instanceof CPPStructDeclarator) {
            list = ((CPPStructDeclarator) element).getParameterList();
        }
        if (element instanceof CPPInitDeclarator) {
            list = ((CPPInitDeclarator) element).getParameterList();
        }
        if (list == null) {
            return new ResolveResult[0];
        }
        List<ResolveResult> results = new ArrayList<>();
        for (CPPParameterDeclaration ele : list) {
            String name = ele.getName();
            // A nameless parameter is compared as "", so it never matches a non-empty key.
            if (name == null) {
                name = "";
            }
            if (name.equals(key)) {
                results.add(new PsiElementResolveResult(ele));
            }
        }
        return results.toArray(new ResolveResult[0]);
    }

    @Override
    public @Nullable PsiElement resolve() {
        // Resolves only when exactly one parameter matches. None or several give null, and the
        // full set stays available through multiResolve.
        ResolveResult[] resolveResults = multiResolve(false);
        return resolveResults.length  == 1 ? resolveResults[0].getElement() : null;
    }
}
