/*
 * Reports errors on base clauses of struct, class or union declarations. A union may not have a
 * base clause at all, and each base specifier that resolves must name a struct or class that is
 * not a union. Specifiers whose reference is missing or does not resolve are passed over without a
 * message.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class ConfusedInheritance implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPBaseClause)) {
            return;
        }
        CPPStructSpecifier struct = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
        if (struct == null) {
            return;
        }
        // There is no return after the union error, so each base of the union is still checked and
        // can add its own errors.
        if (struct.isUnion()) {
            holder.newAnnotation(HighlightSeverity.ERROR, "Unions cannot have base types")
                    .range(element).create();
        }

        for (CPPBaseSpecifier base : PsiTreeUtil.getChildrenOfAnyType(element, CPPBaseSpecifier.class)) {
            // XXX: does this work right if there's a template?
            PsiReference ref = base.getReference();
            if (ref == null) {
                continue;
            }
            PsiElement baseStruct = ref.resolve();
            if (baseStruct == null) {
                continue;
            }
            // Example: a base name that resolves to anything other than a struct specifier gets
            // this error on that one specifier, and the loop moves to the next base.
            if (!(baseStruct instanceof CPPStructSpecifier)) {
                holder.newAnnotation(HighlightSeverity.ERROR, "Can only inherit from a struct or class")
                        .range(base).create();
                continue;
            }
            if (((CPPStructSpecifier) baseStruct).isUnion()) {
                holder.newAnnotation(HighlightSeverity.ERROR, ((CPPStructSpecifier) baseStruct).getName() + " is a union and so cannot be used as a base type")
                        .range(base).create();
                continue;
            }
        }
    }
}
