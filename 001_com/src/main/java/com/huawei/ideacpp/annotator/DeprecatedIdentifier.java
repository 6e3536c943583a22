/*
 * Warns on calls to the standard C functions listed in DEPRECATED_IDENTIFIERS, matching by
 * unqualified name and appending the DEPRECATED text to the message.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class DeprecatedIdentifier implements Annotator {
    /**
     * This suffix is appended to the function name, so a scanf call reads "scanf is difficult to
     * use safely; consider another approach".
     */
    public static final String DEPRECATED = " is difficult to use safely; consider another approach";
    // Standard c functions that are problematic in one way or another
    static final String[] DEPRECATED_IDENTIFIERS = {"scanf",};

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIdExpression)) {
            return;
        }
        CPPIdExpression namedElement = (CPPIdExpression) element;
        CPPRootName namespace = namedElement.getNamespace();
        CPPName cppName = namedElement.getCPPName();
        PsiElement parent = namedElement.getParent();
        // check for a standard function calls
        if (cppName != null && namespace.size() == 0 && parent instanceof CPPCallExpression) {
            // Only a name with no namespace qualifier whose parent is a call expression reaches
            // here, so a qualified `std::scanf(...)` is skipped.
            String simpleName = cppName.getSimpleName();
            if (simpleName == null) {
                return;
            }
            // The comparison is exact and case-sensitive; the first match annotates and stops the
            // search.
            for (String deprecatedIdentifier : DEPRECATED_IDENTIFIERS) {
                if (simpleName.equals(deprecatedIdentifier)) {
                    holder.newAnnotation(HighlightSeverity.WARNING, simpleName + DEPRECATED)
                            .range(element.getNode()).create();
                    return;
                }
            }
        }
    }
}
