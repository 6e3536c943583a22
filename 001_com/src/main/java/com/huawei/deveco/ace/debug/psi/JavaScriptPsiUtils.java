/*
 * Decides whether an expression matches a name exported at the top of a JavaScript file. It first
 * requires the given element to sit inside some export declaration. It then follows a fixed
 * child-and-sibling path in the file's first top-level element and compares that node's text with
 * the expression. A missing node anywhere on the path gives false.
 */
package com.huawei.deveco.ace.debug.psi;

import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.panda.util.IJavaScriptUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * js psi 文件工具类
 */
public class JavaScriptPsiUtils extends IJavaScriptUtils {

    /**
     * Returns false for any file that is not a JavaScriptFile, and for a file with no top-level
     * children, since the loop body then never runs.
     */
    public boolean findExportElement(@NotNull PsiFile psiFile, @NotNull PsiElement elementAt,
                                     @NotNull String expression) {
        JavaScriptExportDeclaration exportDeclaration =
                PsiTreeUtil.getParentOfType(elementAt, JavaScriptExportDeclaration.class);

        // 如果当前元素并不是在export {} 里，返回 false
        if (null == exportDeclaration) {
            return false;
        }

        if (psiFile instanceof JavaScriptFile) {
            JavaScriptFile jsFile = (JavaScriptFile) psiFile;
            FileElement fileElement = jsFile.getTreeElement();
            if (null == fileElement) {
                return false;
            }
            PsiElement psi = fileElement.getPsi();
            if (null == psi) {
                return false;
            }
            PsiElement[] psiChildren = psi.getChildren();
            // 只检查文件的第一个顶层元素
            for (PsiElement children : psiChildren) {
                // If the first top-level element is not an export declaration, the check ends with
                // false, even when a later element is one.
                if (!(children instanceof JavaScriptExportDeclaration)) {
                    return false;
                }
                JavaScriptExportDeclaration exportElement = (JavaScriptExportDeclaration) children;
                PsiElement lastChild = exportElement.getLastChild();
                if (null == lastChild) {
                    return false;
                }
                lastChild = lastChild.getLastChild();
                if (null == lastChild) {
                    return false;
                }
                // The compared node is reached by taking the declaration's last child, then that
                // node's last child, then its previous sibling, then the first child twice. The
                // text comparison is exact and case-sensitive.
                PsiElement psiElement = lastChild.getPrevSibling();
                if (null == psiElement) {
                    return false;
                }
                psiElement = psiElement.getFirstChild();
                if (null == psiElement) {
                    return false;
                }
                psiElement = psiElement.getFirstChild();
                if (null == psiElement) {
                    return false;
                }
                return expression.equals(psiElement.getText());
            }
        }
        return false;
    }
}
