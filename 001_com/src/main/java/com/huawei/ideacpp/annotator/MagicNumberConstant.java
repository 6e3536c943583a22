/*
 * Marks numeric literals as magic numbers with a weak warning and an ExtractDefine quick fix.
 * Integer and float constants are skipped when they sit inside a declarator initializer,
 * initializer list, member initializer or enumerator. They are also skipped when their value is 0,
 * 1 or -1, or when it cannot be read.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ExtractDefine;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.mixin.CPPFloatConstantMixin;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Annotator class that marks magic number constants.
 */
public class MagicNumberConstant implements Annotator {
    public static final String ANNOTATION_MESSAGE = "Consider extracting value into a named constant";

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIntegerConstant) && !(element instanceof CPPFloatConstant)) {
            return;
        }
        // Any enclosing initializer of these kinds counts, so int size = 42; is not flagged, while
        // a bare 42 passed as a call argument is.
        if (PsiTreeUtil.getParentOfType(element, CPPInitDeclarator.class, CPPInitializerList.class,
                CPPMemInitializer.class, CPPEnumerator.class) != null) {
            return;
        }
        if (element instanceof CPPIntegerConstant) {
            Integer nInt = ((CPPIntegerConstantMixin) element).getNumber();
            // A null from getNumber means the value is not checked as a magic number, so literals
            // that cannot be read stay unflagged.
            if (nInt == null || nInt == 1 || nInt == -1 || nInt == 0) {
                return;
            }
        } else if (element instanceof CPPFloatConstantMixin) {
            Float nFloat = ((CPPFloatConstantMixin) element).getNumber();
            if (nFloat == null || nFloat == 1.0f || nFloat == -1.0f || nFloat == 0) {
                return;
            }
        } else {
            throw new IllegalStateException("Failed as the element is not an instance of CPPFloatConstantMixin.");
        }
        // The fix range is the literal's own text range, the same element that is being annotated.
        holder.newAnnotation(HighlightSeverity.WEAK_WARNING, ANNOTATION_MESSAGE).
                newFix(new ExtractDefine(element)).range(element.getTextRange()).registerFix().create();
    }
}
