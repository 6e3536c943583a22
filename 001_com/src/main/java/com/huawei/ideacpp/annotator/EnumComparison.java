/*
 * Warns when one comparison expression compares values of two different enum types. The element
 * must pass CPPPsiUtils.isComparison, the types of its first and last children must both be
 * EnumType, and the two must not be exactly the same type. The warning names both enum specifiers
 * and spans the whole comparison node.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class EnumComparison implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!CPPPsiUtils.isComparison(element)) 
        {
            return;
        }
        CPPType firstType = CPPPsiUtils.ifCPPPsiElementGetType(element.getFirstChild());
        if (!(firstType instanceof EnumType)) {
            return;
        }
        CPPType lastType = CPPPsiUtils.ifCPPPsiElementGetType(element.getLastChild());
        if (!(lastType instanceof EnumType)) {
            return;
        }
        // Two values of the same enum, such as two Color values, are accepted; only a Color
        // compared with a Shape reaches the warning.
        if (firstType.isExactly(lastType)) {
            return;
        }
        holder.newAnnotation(HighlightSeverity.WARNING, "Comparison between enum types " + ((EnumType) firstType).getSpecifier().getName() + " and " + ((EnumType) lastType).getSpecifier().getName() + " is probably a mistake")
                .range(element.getNode()).create();
    }

}
